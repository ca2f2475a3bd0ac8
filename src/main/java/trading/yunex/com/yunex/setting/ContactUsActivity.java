/*
 * Shows contact rows and a back button. Two of the rows open WebActivity with different integer
 * type extras, and back finishes the activity. Fields carry BindView annotations naming their
 * layout ids, and initData uses them directly, so they must already be bound when it runs.
 */
package trading.yunex.com.yunex.setting;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.WebActivity;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.utils.PreferencesUtil;

public class ContactUsActivity extends BaseActivity {

    @BindView(id = R.id.backBtn)
    private RelativeLayout backBtn;
    @BindView(id = R.id.tuiteRl)
    private RelativeLayout tuiteRl;
    @BindView(id = R.id.telegramRl)
    private RelativeLayout telegramRl;
    @BindView(id = R.id.emailRl)
    private RelativeLayout emailRl;
    @BindView(id = R.id.leftTv)
    private TextView title;

    private ChooseLanAdapter languageAdapter;
    private PreferencesUtil preferencesUtil;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_contact_us);
    }

    @Override
    public void initData() {
        super.initData();
        preferencesUtil = new PreferencesUtil(this);

        // These rows take the activity itself as their listener, so their clicks arrive in the
        // onClick override below. The back button uses its own listener, which only finishes the
        // activity.
        tuiteRl.setOnClickListener(this);
        telegramRl.setOnClickListener(this);
        emailRl.setOnClickListener(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.tuiteRl:
                intent = new Intent(this, WebActivity.class);
                // WebActivity is started with the extra type set to 2 here and to 3 for the
                // telegram row. No other extras are set.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.telegramRl:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
        }
    }

}
