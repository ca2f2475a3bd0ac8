/*
 * Shows the K-line screen for one pair. The pair details arrive as intent extras and go to a
 * KLineViewPager fragment, which is swapped for a KlineHScreenFragment whenever the configuration
 * changes and the window is not taller than it is wide. Orientation is flipped through a VHEntity
 * event, the back key and onPause, and each flip also switches the window between fullscreen and
 * forced non-fullscreen. EventBus registration runs from onStart to onDestroy, and every onResume
 * posts a restart_server EventEntity. On creation, a request made while the first-use flag and a
 * token are set can turn its response into a broadcast to a receiver in this package.
 */
package trading.yunex.com.yunex.tab.kline;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaoXiangData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.VHEntity;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class KLineActivityEx extends BaseFragmentActivity {


    /**
     * Pair details copied from the launching intent in onCreate and reused each time a fragment is
     * rebuilt in onConfigurationChanged.
     */
    private String symbol;
    private String coin_symbol;
    private int pair_id;
    private String logo;
    private String name;
    private int price_precision;
    private int volume_precision;
    /**
     * Assigned only in onCreate; the fragments created in onConfigurationChanged are not stored
     * here.
     */
    private Fragment currentFragment;
    private PreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kline);
        symbol=getIntent().getStringExtra("symbol");
        coin_symbol=getIntent().getStringExtra("coin_symbol");
        // Missing extras fall back to -1 for pair_id and 8 for both precisions, while absent
        // string extras stay null.
        pair_id=getIntent().getIntExtra("pair_id",-1);
        logo=getIntent().getStringExtra("logo");
        name=getIntent().getStringExtra("name");
        price_precision=getIntent().getIntExtra("price_precision",8);
        volume_precision=getIntent().getIntExtra("volume_precision",8);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = KLineViewPager.newInstance(symbol,coin_symbol,pair_id,name,price_precision,volume_precision,logo);
        transaction.add(R.id.fragment_container, currentFragment);
        transaction.commit();
        preferencesUtil = new PreferencesUtil(this);
        // The request goes out only while the first-use flag is still set and a non-empty token is
        // stored, so a user with no token never sends it.
        if (preferencesUtil.getFirstUSEKline()&&!StringUtil.isEmpty(preferencesUtil.getToken())){
            String uuid = Utils.getDeviceUUID(this);
            ApiUtils.getBaoxiang(this, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // setFirstUSEKline(false) runs only on success, so errors and cancellations
                    // leave that preference as it was.
                    preferencesUtil.setFirstUSEKline(false);
                    Log.d("zwh","公告弹出宝箱"+s);
                    BaoXiangData Data = JSON.parseObject(s, BaoXiangData.class);
                    // Parsing can give null or an object without data, and in either case nothing
                    // is broadcast.
                    if (Data!=null && Data.data!=null){
                        Intent mIntent = new Intent("android.intent.action.yunex.baoxiang");
                        // The explicit component names the class StaticBroadcastReceiver in this
                        // app's own package, so only that receiver gets the broadcast.
                        mIntent.setComponent(new ComponentName(getPackageName(), getPackageName()+ ".StaticBroadcastReceiver"));
                        mIntent.putExtra("result",Data.data);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(mIntent);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            }, preferencesUtil.getToken(), uuid,"into_kline_page", StringUtil.getLanguageNow(this));
        }
    }
    @Override
    public void onConfigurationChanged(  Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StringUtil.SetLanguageLocale(this);
        LogUtils.d("test", "會onConfigurationChanged？？？");


        //获取当前窗口的宽度和高度
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Only a strictly taller window picks the pager. For example, 1080 wide by 1920 high gives
        // KLineViewPager, while 1920 by 1080, or equal sides, gives KlineHScreenFragment, which is
        // not passed the logo.
        if (height > width) {
            ft.replace(R.id.fragment_container, KLineViewPager.newInstance(symbol,coin_symbol,pair_id,name,price_precision,volume_precision,logo));
        }else {
            ft.replace(R.id.fragment_container, KlineHScreenFragment.newInstance(symbol,coin_symbol,pair_id,name,price_precision,volume_precision));
        }
        // Unlike commit, commitAllowingStateLoss does not throw if the activity state has already
        // been saved; the swap is then simply not part of the saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Toggles between explicit portrait and landscape, pairing portrait with forced non-fullscreen
     * and landscape with fullscreen. While the requested orientation is UNSPECIFIED it does
     * nothing at all.
     */
    public void ChangeOrientation(){
        if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }
        if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //将画面翻成直向的方式
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //将画面翻成横向的方式
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /**
     * One-way form of ChangeOrientation run from onPause: landscape is turned back to portrait,
     * while portrait and UNSPECIFIED are left as they are.
     */
    public void PauseChangeOrientation(){
        if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }
        if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //将画面翻成直向的方式
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("zwh", "k线界面onStart");
        // onStart runs on every return to the foreground, and EventBus throws if the same object
        // registers twice, so registration is skipped when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("zwh", "k线界面onPause");
        PauseChangeOrientation();

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("zwh", "k线界面onStop");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; after this the VHEntity subscriber gets no
        // further events.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Delivered on the main thread, since it changes window flags and the requested orientation; a
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ChangeOrientation(VHEntity e){
        if(e!=null){
            ChangeOrientation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, the first one included, for whichever subscriber listens for the
        // restart_server name.
        EventBus.getDefault().post(new EventEntity("restart_server"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in all cases. With an UNSPECIFIED orientation nothing happens; in
        // landscape it only rotates to portrait. Only in portrait does it run the normal back
        // handling that leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                return true;
            }
            if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                //将画面翻成直向的方式
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                super.onBackPressed();
            }
            return true;}

        return super.onKeyDown(keyCode, event);
    }
}
