/*
 * Switches the app between the nei and wai modes, stored as the boolean preference "isWai" with
 * true as default, and restarts the app to apply the choice. Checking either radio button writes
 * the preference at once. okBtn then copies it into YunApplication's isWai field, stops
 * GetMsgService and starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TASK.
 */
package trading.yunex.com.yunex.setting;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.websocket.GetMsgService;

public class TestActivity extends BaseActivity {

    private RadioButton neiBtn;
    private RadioButton waiBtn;
    private TextView okBtn;
    private PreferencesUtil preferencesUtil;

    @Override
    public void setRootView() {
        setContentView(R.layout.test_activity);
    }

    @Override
    public void initData() {
        super.initData();
        neiBtn = findViewById(R.id.neiBtn);
        waiBtn = findViewById(R.id.waiBtn);
        preferencesUtil = new PreferencesUtil(this);

        // The buttons are checked before their listeners are attached, so opening the screen does
        // not rewrite the preference.
        boolean isWai = preferencesUtil.getBoolean("isWai", true);

        if(isWai){
            waiBtn.setChecked(true);
        }else {
            neiBtn.setChecked(true);
        }
        okBtn = findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the preference rather than the buttons, so the value saved by the last
                // checked button is the one applied.
                YunApplication.getInstrance().isWai = preferencesUtil.getBoolean("isWai", true);
                stopService(new Intent(TestActivity.this, GetMsgService.class));
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            }
        });

        neiBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener unchecks the other button so one stays checked; the other listener
                // then gets isChecked false and writes nothing.
                if(isChecked){
                    preferencesUtil.setBoolean("isWai", false);
                    waiBtn.setChecked(false);
                }
            }
        });
        waiBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    preferencesUtil.setBoolean("isWai", true);
                    neiBtn.setChecked(false);
                }
            }
        });


        findViewById(R.id.tv_test_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
