/*
 * Collects a label, an address and an optional memo for one coin and submits them to the server as
 * a new saved address. The caller passes the coin, a type and a block type, which together set the
 * title, the memo rule and the request fields. The address can be typed, taken from a QR scan
 * returned to onActivityResult, or filled from a Barcode event on EventBus. On success the
 * returned data, with the sent address set on it, is posted on EventBus before the screen closes.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AddAddressResponse;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.Barcode;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.DelEditText;
import trading.yunex.com.yunex.view.ProgressDialog;

public class AddAddrActivity extends BaseActivity {
    RelativeLayout backBtn;
    private DelEditText infoEdt,addrEdt,memoEdt;
    private TextView confireTv,memoTv,titleTv,xuantian;
    ProgressDialog dialog;
    private PreferencesUtil pre;
    private String token;
    /**
     * Read from the intent, default 0. Type 0 uses the add_pick_coin_addr title, and any other
     * value uses add_send_adr and hides xuantian. Sent to the server as a string.
     */
    private int type=0;
    private Coin CoinData;
    private RelativeLayout qrBtn;
    private LinearLayout memoLy;
    /**
     * May be null. When present it appears upper-cased in brackets in the title, e.g. "erc20"
     * becomes "(ERC20)", and it is also sent with the request.
     */
    private String blockType;

    @Override
    public void initData() {
        super.initData();


    }

    /**
     * All view binding and intent reading happen here; initData only calls super.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.addaddr_activity);
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        infoEdt = (DelEditText) findViewById(R.id.infoEdt);
        addrEdt = (DelEditText) findViewById(R.id.addrEdt);
        confireTv= (TextView) findViewById(R.id.confireTv);
        memoTv= (TextView) findViewById(R.id.memoTv);
        memoLy= (LinearLayout) findViewById(R.id.memoLy);
        memoEdt= (DelEditText) findViewById(R.id.memoEdt);
        titleTv= (TextView) findViewById(R.id.titleTv);
        xuantian= (TextView) findViewById(R.id.xuantian);
        qrBtn= (RelativeLayout) findViewById(R.id.qrBtn);
        qrBtn.setOnClickListener(this);
        confireTv.setOnClickListener(this);
        pre = new PreferencesUtil(this);
        token = pre.getString("token",null);
        type = getIntent().getIntExtra("type",0);
        CoinData = (Coin) getIntent().getSerializableExtra("CoinData");
        blockType = getIntent().getStringExtra("BlockType");
        String upperType = "";
        if(blockType!=null)
        {
            upperType = "("+blockType.toUpperCase()+")";
        }
        if(CoinData!=null)
        {
            if(type==0)
                titleTv.setText(CoinData.symbol.toUpperCase()+upperType+getString(R.string.add_pick_coin_addr));
            else{
                titleTv.setText(CoinData.symbol.toUpperCase()+upperType+getString(R.string.add_send_adr));
                xuantian.setVisibility(View.GONE);
            }
            // A non-empty addr_ex_key marks a coin that takes a memo: the row is shown and that
            // text becomes its label.
            if(!StringUtil.isEmpty(CoinData.addr_ex_key)){
                memoLy.setVisibility(View.VISIBLE);
                memoTv.setText(CoinData.addr_ex_key);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the address from a Barcode posted on the bus. It runs on the main thread, so the view
     * can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetBarCode(Barcode code){
        if(code!=null)
        {
            addrEdt.setText(code.barcode);
        }
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.backBtn:
                finish();
                break;
            case R.id.qrBtn:  //创建扫二维码
                // Starts the scanner for every barcode format with rotation allowed. The scanned
                // text comes back through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("");
                integrator.setOrientationLocked(false);
                integrator.setCaptureActivity(CaptureActivity.class);
                integrator.initiateScan();
                break;
            case R.id.confireTv:
                /*
                    获取所有的选项
                 */
                String info = infoEdt.getText().toString().trim();
                String addr = addrEdt.getText().toString().trim();
                String memo = memoEdt.getText().toString().trim();
                // Length is checked before emptiness. A 21-character label gets the too-long
                // message, while an empty one passes here and is caught by the next check.
                if(info.length()>20)
                {
                    Toast.makeText(this, R.string.backup_cant_long_20_char, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(StringUtil.isEmpty(info))
                {
                    Toast.makeText(this, R.string.input_backup_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtil.isEmpty(addr))
                {
                    Toast.makeText(this, R.string.input_pick_coin_addr, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The memo is required only for type 1 with a coin that has addr_ex_key. In all
                // other cases it is sent as typed, even if empty.
                if(CoinData!=null && !StringUtil.isEmpty(CoinData.addr_ex_key)&& type==1)
                {
                    if(StringUtil.isEmpty(memo))
                    {
                        Toast.makeText(this, R.string.pls_input_memo_addr, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                /*
                    获取唯一的标示
                 */
                String key = Utils.getDeviceUUID(this);
                // The progress dialog is closed in onCancelled, in onError and at the end of
                // onSuccess; onFinished does nothing.
                dialog = new ProgressDialog(this);
                dialog.show();
                ApiUtils.addCoinAddress(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {
                        if(dialog!=null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        if(dialog!=null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Utils.showErrorToast(AddAddrActivity.this, arg0);

                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtils.d("zwh", arg0);
                        AddAddressResponse temp = JSON.parseObject(arg0, AddAddressResponse.class);
                        if(temp!=null)
                        {
                            if(temp.ok) //表示成功
                            {
                                // addr is the value captured when confirm was pressed, not the
                                // field's current text, so subscribers get the address that was
                                // actually sent.
                                temp.data.address = addr;  //存取一个值进行操作
                                EventBus.getDefault().post(temp.data);
                                Toast.makeText(AddAddrActivity.this, R.string.addr_add_success, Toast.LENGTH_SHORT).show();
                                finish();
                            }else
                            {
                                // A refusal from the server shows its reason and keeps the screen
                                // open for edits.
                                Utils.showOrderToast(AddAddrActivity.this,temp.reason);
                            }

                        }
                        if(dialog!=null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                },pre.getToken(),addr,info,""+CoinData.coin_id,key,memo,""+type,blockType);

                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获取解析结果
        LogUtils.d("zwh","扫描二维码回来");
        // parseActivityResult returns null for results that don't come from the scanner, and those
        // go to the base class. Null contents mean the scan ended without a result.
        IntentResult result = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                LogUtils.d("zwh","扫描二维码回来null");
            } else {

                String qrcodeStr = result.getContents();
                LogUtils.d("zwh","扫描二维码回来"+qrcodeStr);
                addrEdt.setText(qrcodeStr);
            }
        } else {
            LogUtils.d("zwh","扫描二维码回来onActivityResult");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
