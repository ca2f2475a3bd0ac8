/*
 * Lets the user pick an app language from a list, applies it to the app's resources and restarts
 * the app from its launch activity. initData sets a ChooseLanAdapter on the list and attaches
 * LanguageOnItemListener. On a tap, the listener maps the row position to a Locale, saves the
 * position through saveLanguageStats, updates the resource configuration, refreshes the list and
 * starts the launch intent again.
 */
package trading.yunex.com.yunex.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;

public class activity_language_choose extends BaseActivity {
    private final String TAG = activity_language_choose.class.getSimpleName();
    private PreferencesUtil preferencesUtil;
    private ChooseLanAdapter languageAdapter;
    @BindView(id = R.id.backBtn)
    private RelativeLayout backBtn;
    @BindView(id = R.id.lv_language)
    private ListView lv_language;
    @BindView(id = R.id.leftTv)
    private TextView title;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_language_choose);
    }
    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.LanguageChoose));

        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        languageAdapter  =new ChooseLanAdapter(this);
        lv_language.setAdapter(languageAdapter);
        // A transparent selector keeps a tapped row from flashing the default list highlight
        // before the app restarts.
        lv_language.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lv_language.setOnItemClickListener(new LanguageOnItemListener());

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void multi_select_mode_change(View view) {

    }

    /**
     * Handles a tap on a language row. The row index alone chooses the locale, so the list's row
     * order must match the cases below.
     */
    class LanguageOnItemListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Resources resources = getResources();//获得res资源对象

            DisplayMetrics metrics = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
            Configuration config = resources.getConfiguration();//获得设置对象

            // For example, position 2 sets Locale.ENGLISH. A position above 5 matches no case, so
            // config.locale keeps its current value, but that position is still saved.
            switch (position) {
                case 0:
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case 1:
                    config.locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case 2:
                    config.locale = Locale.ENGLISH;
                    break;
                case 3:
                    config.locale = Locale.JAPANESE;
                    break;
                case 4:
                    config.locale = Locale.FRANCE;
                    break;
                case 5:
                    config.locale = Locale.GERMAN;
                    break;
            }

            // The preference stores the row index, not a locale, so any code that reads "Language"
            // has to use the same position numbering.
            saveLanguageStats(position);
            // updateConfiguration only changes this process's resources, so the screens are
            // restarted below to reload their strings under the new locale.
            resources.updateConfiguration(config, metrics);
            languageAdapter.notifyDataSetChanged();
            //自动重启
            Intent intent = activity_language_choose.this.getPackageManager()
                    .getLaunchIntentForPackage(activity_language_choose.this.getPackageName());
            // The package's launch intent is started with FLAG_ACTIVITY_CLEAR_TASK added, so the
            // app comes back up from its entry screen under the updated configuration.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }


    /**
     * Builds a fresh PreferencesUtil on each call and writes the tapped row index under the key
     * "Language".
     */
    private void saveLanguageStats(int position){
        LogUtils.d("test","设置语言"+ position);
        preferencesUtil = new PreferencesUtil(this);
        preferencesUtil.setInt("Language", position);


    }

}
