/*
 * Form for adding a bank account. It shows the user's name from the intent, checks the card number
 * and account name, then sends them through ApiUtils.addBankAddr along with the stored token and a
 * device UUID used as the request id. On an ok reply, it writes the entered card number into the
 * returned data, posts that data on the default EventBus, shows a toast and closes. A reply that
 * is not ok shows the server's reason. A ProgressDialog stays up until success, error or
 * cancellation.
 */
package trading.yunex.com.yunex.tab;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AddC2CAddrResponse;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.ProgressDialog;

public class AddBankActivity extends BaseActivity {

    @BindView(id = R.id.nameTv)
    private TextView nameTv;
    @BindView(id = R.id.bankEdt)
    private EditText bankEdt;
    @BindView(id = R.id.brandEdt)
    private EditText brandEdt;
    @BindView(id = R.id.nameEdt)
    private EditText nameEdt;
    /**
     * These two views are looked up by hand in initData rather than bound by annotation. Both send
     * their clicks to this activity's onClick.
     */
    private RelativeLayout backBtn;
    private TextView subBtn;
    private IdentityResponse.IdentityData user;
    private PreferencesUtil preferencesUtil;
    ProgressDialog dialog;

    @Override
    public void setRootView() {

        // On KitKat and later the status and navigation bars are made translucent, before
        // setContentView, so the layout draws behind them. Light status bar mode is then turned
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.setStatusBarLightMode(this, false);
        setContentView(R.layout.add_bank_activity);
    }

    @Override
    public void initData() {
        super.initData();

        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        subBtn = (TextView) findViewById(R.id.subBtn);
        subBtn.setOnClickListener(this);

        // The "user" extra may be missing. In that case nameTv keeps its layout text.
        user = (IdentityResponse.IdentityData) getIntent().getSerializableExtra("user");

        preferencesUtil = new PreferencesUtil(this);

        if (user != null)
            nameTv.setText(user.name);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.subBtn:
                String bank = bankEdt.getText().toString().trim();
                String name = nameEdt.getText().toString().trim();
                String brand = brandEdt.getText().toString().trim();

                // The card number must be at least 16 characters after trimming. For example, 15
                // digits shows the card-number toast and no request is sent. The bank branch field
                // (brandEdt) is not checked and may be sent empty.
                if (StringUtil.isEmpty(bank) || bank.length() < 16) {
                    Toast.makeText(AddBankActivity.this, R.string.pls_c2c_enter_bank_idnum, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(name)) {
                    Toast.makeText(AddBankActivity.this, R.string.pls_c2c_enter_bank, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The device UUID is used as the request id, so repeated submissions from one
                // device send the same id.
                String reqId = Utils.getDeviceUUID(this);

                // A new dialog is created for each submission and shown before the request starts.
                // Every callback path below dismisses it.
                dialog = new ProgressDialog(this);
                dialog.show();

                ApiUtils.addBankAddr(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", result);
                        // If parsing returns null, no toast or finish happens, but the dialog is
                        // still dismissed below.
                        AddC2CAddrResponse pr = JSON.parseObject(result, AddC2CAddrResponse.class);
                        if (pr != null) {
                            if (pr.ok) {
                                // The number the user typed overwrites the account field of the
                                // returned data, so EventBus subscribers receive that value
                                // whatever the reply put there.
                                pr.data.account = bank;
                                EventBus.getDefault().post(pr.data);
                                Toast.makeText(AddBankActivity.this, R.string.addr_add_bank, Toast.LENGTH_SHORT).show();
                                AddBankActivity.this.finish();
                            } else {
                                Utils.showOrderToast(AddBankActivity.this, pr.reason);
                            }
                        }
                        // The dialog is dismissed after the ok and failure branches alike,
                        // including after finish() has been called.
                        if(dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if(dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        if(dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }

                    // onFinished does nothing, because dismissal is handled separately in
                    // onSuccess, onError and onCancelled.
                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), name, bank, brand, reqId);

                break;
        }
    }
}
