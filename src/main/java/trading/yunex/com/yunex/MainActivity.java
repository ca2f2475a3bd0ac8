/*
 * Hosts the app's four-tab main screen, switching fragments through FragmentTabAdapter and
 * repainting the bottom bar's icons and labels in selTabIndex. On creation it requests a URL list
 * and update info. The update reply is parsed into updateResponse and handed to the handler, which
 * drives the dialog, download, permission check and install steps in turn. The handler is the
 * shared hub: EventBus subscribers and download callbacks post numbered messages to it rather than
 * acting directly. Tabs 2 and 3 can be gated by a stored login and by a fingerprint or gesture
 * unlock screen, whose result comes back through onActivityResult.
 */
package trading.yunex.com.yunex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import trading.yunex.com.yunex.UI.Me.TabThree;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.LoginCallBack;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.api.UpdateResponse;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.setting.FingerIdentityActivity;
import trading.yunex.com.yunex.tab.TabOne;
import trading.yunex.com.yunex.tab.TabTwo;
import trading.yunex.com.yunex.tab.TabTwoThree;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.FirstBXDialog;
import trading.yunex.com.yunex.view.UpdateDialog;
import trading.yunex.com.yunex.websocket.AppPrefs;
import trading.yunex.com.yunex.websocket.GetMsgService;

public class MainActivity extends BaseFragmentActivity {


    /**
     * Filled in onCreate in the order TabOne, TabTwo, TabTwoThree, TabThree, and handed to the
     * adapter. selTabIndex passes positions 0 to 3 to that adapter, so reordering the adds changes
     * which screen each bottom button shows.
     */
    public List<Fragment> fragments = new ArrayList<>();

    protected FragmentTabAdapter tabAdapter;
    private ImageView img1, img2, img3,img4;
    private TextView text1, text2, text3,caiwu;
    private RelativeLayout tabRl1, tabRl2, tabRl3,tabRlMoney;
    /**
     * Must equal the request code 1 that IdentityLogin passes to startActivityForResult, or unlock
     * results are skipped in onActivityResult.
     */
    private static final int REQUESTCODE = 1; // 解锁请求的requestCode
    private PreferencesUtil preferencesUtil;
    private LinearLayout mLy;
    /**
     * Stays null until getUpdate succeeds. Message 1 checks it before use, and downloadApk reads
     * its url, so the download is only reached after a parsed reply.
     */
    private UpdateResponse updateResponse = null;

    /**
     * Request code for the unknown-sources settings screen; when that screen returns,
     * onActivityResult rechecks the install grant.
     */
    public static final int REQUEST_CODE_APP_INSTALL = 9999;

    /**
     * Switches the dialog to download mode and saves the APK to the same path install() reads
     * later. Success posts message 4, so the permission check and install run on the handler.
     * Failure switches the dialog to its retry button, which calls this method again.
     */
    private void downloadApk(final UpdateDialog updateDialog) {
        updateDialog.showDownload();
        String url = updateResponse.data.url;
        RequestParams mParams = new RequestParams(url);
        mParams.setSaveFilePath(Constant.SDPath.PATH_SYSTEM_ROOT + "yunex.apk");
        x.http().get(mParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Toast.makeText(MainActivity.this, "下載成功", Toast.LENGTH_SHORT).show();
                updateDialog.setTipText("下載完成");
                handler.sendEmptyMessage(4);


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure shows a centered toast built from the toast_center layout instead of a
                // plain text toast.
                Toast toast = new Toast(MainActivity.this);
                LayoutInflater li = LayoutInflater.from(MainActivity.this);
                View layout = li.inflate(R.layout.toast_center, null);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                updateDialog.showReDownload();
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

                Log.d("zwh","下載完成---------------------");

            }
            @Override
            public void onWaiting() {

            }
            @Override
            public void onStarted() {

                Log.d("zwh","開始下載---------------------");
            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.d("zwh","下載中---------------------"+total+"--"+current);
                // An unknown or zero length would make the division below throw, so progress is
                // only shown once total is positive.
                if (total <= 0) {
                    return;
                }
                // Multiplied before dividing so integer division keeps the percentage: 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                int progress = (int) (current * 100 / total);
                updateDialog.getProgressbar_1().setProgress(progress);
                updateDialog.setTipText(getString(R.string.downloading)+"("+progress+"%)");

            }

        });
    }

    /**
     * Request code matched in onRequestPermissionsResult to continue the install flow.
     */
    private int CODE_INSTALL_PERMISSION=100;
    /**
     * When the grant is missing, a permission request is made and onRequestPermissionsResult
     * carries the flow on. Otherwise install() runs at once.
     */
    private void checkIsAndroidO() {
        //android O 兼容处理,先判断当前未知应用安装权限是否开启，使用getPackageManager()的canRequestPackageInstalls方法判断，返回true表示已启用，返回false表示未启用
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
                Log.d("zwh","请求权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, CODE_INSTALL_PERMISSION);
            } else
                install();
        } else
            install();
    }

    /**
     * Created on the main thread, so every case below runs there. Message codes: 0 and 2 send the
     * user to login with different toasts, 1 checks for an update, 3 hands a GetMsgService intent
     * to Utils.startService, 4 checks the install grant, and 5 handles a login callback.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            LoginCallBack loginCallBack = null;
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(MainActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(MainActivity.this, R.string.print_psw_read_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    LogUtils.d("zwh","重启服务");
                    Intent newintent=new Intent(MainActivity.this, GetMsgService.class);
                    Utils.startService(MainActivity.this, newintent);
                    break;
                case 1:
                    // Reached after getUpdate stores the reply. The server's version_code string
                    // is parsed and compared with the installed code: installed 10 against server
                    // 12 shows the dialog, while 12 against 12 shows nothing.
                    if(updateResponse!=null&&updateResponse.data!=null){
                        final int version=Utils.getVersionCode(MainActivity.this);
                        final int serverVersion=Integer.parseInt(updateResponse.data.version_code);
                        LogUtils.d("zwh","版本號"+version+"--------"+serverVersion);
                        if(version<serverVersion){
                            String tipString=String.format(getString(R.string.yunex_update_to_xx_ver),updateResponse.data.version_name);
                            boolean must=updateResponse.data.force;
                            final UpdateDialog updateDialog=new UpdateDialog(MainActivity.this,tipString,must);
                            updateDialog.show();
                            updateDialog.setContentTv(updateResponse.data.describe);
                            updateDialog.setVerNameTv(updateResponse.data.version_name);
                            // The confirm and retry buttons both start the same download into the
                            // same dialog, so its progress bar and tip text are reused across
                            // attempts.
                            updateDialog.setConfireBtnListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //开始更新
                                    downloadApk(updateDialog);
                                }
                            });
                            updateDialog.setReDownloadBtnListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //重新下载
                                    downloadApk(updateDialog);
                                }
                            });

                        }
                    }
                    break;
                // Posted by downloadApk once the file has been saved.
                case 4:
                    checkIsAndroidO();
                    break;
                // Only a callback whose whatAcitivity is 1 moves to the tab behind tabRlMoney.
                // toTab3 itself sends what_activity 1 when it opens the login screen.
                case 5:
                    loginCallBack = (LoginCallBack) msg.obj;
                    if (loginCallBack != null && loginCallBack.whatAcitivity == 1) {
                        Log.d("zwh","切换财务了吗");
                        toTab3();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes before the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setThemeTran(this);
        setContentView(R.layout.activity_main);
        // initView binds the tab views and creates preferencesUtil, and both are used later in
        // this method, so it must come first.
        initView();
        fragments.add(new TabOne());
        fragments.add(new TabTwo());
        fragments.add(new TabTwoThree());
        fragments.add(new TabThree());

        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, null);
        String deviceid = Utils.getDeviceUUID(this);
        // The URL list reply is stored raw in preferences. Errors and cancellation are only
        // logged, so any list stored earlier stays in place.
        ApiUtils.loadUrlData(this, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh", "读取url列表onSuccess" + s);
                preferencesUtil.setUrlData(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.d("zwh", "读取url列表onError" + b);
            }

            @Override
            public void onCancelled(CancelledException e) {
                LogUtils.d("zwh", "读取url列表onCancelled" + e.toString());

            }

            @Override
            public void onFinished() {

            }
        }, deviceid);

        getUpdate();

        // Below API 26 the service starts here. On every version onResume also sends message 3,
        // which starts it again through the handler.
        if (Build.VERSION.SDK_INT < 26) {
            Intent intent = new Intent(this, GetMsgService.class);
            Utils.startService(this, intent);
        }

        // Opens on tab 1, repainting the bar over the tab-0 highlight that initView set.
        selTabIndex(1);
        // The first-use dialog appears only once, because the flag is cleared right after it is
        // shown.
        if(preferencesUtil.getFirstUSE()){
            FirstBXDialog firstBXDialog=new FirstBXDialog(this);
            firstBXDialog.show();
            preferencesUtil.setFirstUSE(false);
        }

    }


    /**
     * Sends the device id, the current language and the channel string. A successful reply is
     * parsed, cached raw under updatejson, and then message 1 decides whether to show the update
     * dialog. Errors are ignored, so no dialog appears.
     */
    private void getUpdate() {
        String deviceid = Utils.getDeviceUUID(this);
        String channel=getString(R.string.channel_yunex);
        ApiUtils.getUpdateInfo(this, new CommonCallback<String>() {


            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh", "升級信息" + s);
                updateResponse = JSON.parseObject(s, UpdateResponse.class);
                preferencesUtil.setString("updatejson",s);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, deviceid, StringUtil.getLanguageNow(this),channel);


    }

    /**
     * Static helper that opens url with a VIEW intent, usable with any context that can start
     * activities.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Each case selects the fragment and paints all four labels and icons, the chosen one green
     * and the rest gray, so no earlier highlight survives. Indexes outside 0 to 3 change nothing.
     */
    public void selTabIndex(int index) {
        switch (index) {
            case 0:
                tabAdapter.setCurrentTab(0);
                text1.setTextColor(getResources().getColor(R.color.green));
                img1.setBackgroundResource(R.mipmap.icofaxian_2x);
                text2.setTextColor(getResources().getColor(R.color.main_gray));
                text3.setTextColor(getResources().getColor(R.color.main_gray));
                img2.setBackgroundResource(R.mipmap.ico_hangqing_gray_2x);
                img3.setBackgroundResource(R.mipmap.ico_wode_gray_2x);
                caiwu.setTextColor(getResources().getColor(R.color.main_gray));
                img4.setBackgroundResource(R.mipmap.tab_caiwu);
                break;
            case 1:
                tabAdapter.setCurrentTab(1);
                text2.setTextColor(getResources().getColor(R.color.green));
                img2.setBackgroundResource(R.mipmap.ico_hangqing_sel);
                text1.setTextColor(getResources().getColor(R.color.main_gray));
                caiwu.setTextColor(getResources().getColor(R.color.main_gray));
                img1.setBackgroundResource(R.mipmap.ico_faxian_gray_2x);
                text3.setTextColor(getResources().getColor(R.color.main_gray));
                img3.setBackgroundResource(R.mipmap.ico_wode_gray_2x);
                img4.setBackgroundResource(R.mipmap.tab_caiwu);

                break;
            case 2:
                tabAdapter.setCurrentTab(2);
                text2.setTextColor(getResources().getColor(R.color.main_gray));
                img2.setBackgroundResource(R.mipmap.ico_hangqing_gray_2x);
                text1.setTextColor(getResources().getColor(R.color.main_gray));
                img1.setBackgroundResource(R.mipmap.ico_faxian_gray_2x);
                text3.setTextColor(getResources().getColor(R.color.main_gray));
                img3.setBackgroundResource(R.mipmap.ico_wode_gray_2x);
                caiwu.setTextColor(getResources().getColor(R.color.green));
                img4.setBackgroundResource(R.mipmap.tab_caiwu_sel);
                break;

            case 3:
                tabAdapter.setCurrentTab(3);
                text3.setTextColor(getResources().getColor(R.color.green));
                img3.setBackgroundResource(R.mipmap.ico_wode_2x);
                text2.setTextColor(getResources().getColor(R.color.main_gray));
                img2.setBackgroundResource(R.mipmap.ico_hangqing_gray_2x);
                text1.setTextColor(getResources().getColor(R.color.main_gray));
                img1.setBackgroundResource(R.mipmap.ico_faxian_gray_2x);
                caiwu.setTextColor(getResources().getColor(R.color.main_gray));
                img4.setBackgroundResource(R.mipmap.tab_caiwu);
                break;
        }

    }

    /**
     * Binds the bottom bar and sets its click handlers. Tab 0 also posts a refresh event and uses
     * a different theme call. Tab 1 switches directly. The money button goes through toTab3. Tab 3
     * first asks IdentityLogin whether an unlock screen was launched.
     */
    private void initView() {
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        caiwu = (TextView) findViewById(R.id.caiwu);
        text3 = (TextView) findViewById(R.id.text3);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        tabRl1 = (RelativeLayout) findViewById(R.id.tabRl1);
        tabRl2 = (RelativeLayout) findViewById(R.id.tabRl2);
        tabRl3 = (RelativeLayout) findViewById(R.id.tabRl3);
        tabRlMoney = (RelativeLayout) findViewById(R.id.tabRlMoney);
        preferencesUtil = new PreferencesUtil(this);
        mLy = (LinearLayout) findViewById(R.id.mLy);

        text1.setTextColor(getResources().getColor(R.color.green));
        img1.setBackgroundResource(R.mipmap.icofaxian_2x);
        tabRl1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selTabIndex(0);
                EventBus.getDefault().post(new EventEntity("main_tab_one_refresh"));
                Utils.setThemeTranWitheno(MainActivity.this);

            }
        });
        tabRl2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selTabIndex(1);
                Utils.setThemeTran(MainActivity.this);
            }
        });
        tabRlMoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toTab3();
            }
        });
        tabRl3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an unlock activity has been started, the switch waits for its result in
                // onActivityResult.
                if(IdentityLogin(3)){
                    return;
                }
                selTabIndex(3);
                Utils.setThemeTran(MainActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times, and EventBus rejects a second registration of the same
        // subscriber, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        sendBroadcast(new Intent("android.intent.action.yunex.exit"));
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Both events clear all stored preferences and the token on the handler's thread before
     * sending the user to login. Messages 0 and 2 differ only in the toast shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginTimeOut(EventEntity e) {
        if (e != null && e.name.equals("token_timeout")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PreferencesUtil preferencesUtil = new PreferencesUtil(MainActivity.this);
                    preferencesUtil.clear();
                    AppPrefs.putSharedString(MainActivity.this, "token", null);
                    handler.sendEmptyMessage(0);
                }
            });

        }else if(e != null && e.name.equals("psw_error_timeout")){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PreferencesUtil preferencesUtil = new PreferencesUtil(MainActivity.this);
                    preferencesUtil.clear();
                    AppPrefs.putSharedString(MainActivity.this, "token", null);
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * Returns true only when an unlock screen was launched. Fingerprint wins when both a
     * fingerprint and a gesture value are stored. Nothing is required when shouldIdentity is false
     * or neither value is stored. nextIndex travels in the intent so the result can name the tab
     * to open.
     */
    private boolean IdentityLogin(int nextIndex) {
        if(!preferencesUtil.shouldIdentity()){
            return false;
        }
        String gPsw = preferencesUtil.getString("g_psw", "");
        String finger = preferencesUtil.getString("f_psw", "");
        Intent intent;
        if (!StringUtil.isEmpty(finger)) {
            intent = new Intent(this, FingerIdentityActivity.class);
            intent.putExtra("index", nextIndex);
            startActivityForResult(intent, 1);
            return true;
        } else if (!StringUtil.isEmpty(gPsw)) {
            intent = new Intent(this, LockerActivity.class);
            intent.putExtra("index", nextIndex);
            startActivityForResult(intent, 1);
            return true;
        }else {
            return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("zwh","onActivityResult1======="+resultCode);
        if (resultCode == RESULT_OK) {
            // index falls back to 2, the money tab, when the unlock screen returns none. The tab
            // changes only when indentityOk is true.
            if (requestCode == REQUESTCODE) { // 指纹或手势解锁
                boolean isLogin = data.getBooleanExtra("indentityOk", false);
                int index = data.getIntExtra("index", 2);
                if (isLogin) {
                    selTabIndex(index);
                }
            }
        }

        // The result code is not consulted here. The grant itself is rechecked, and install
        // proceeds only if it is now on or the device is below API 26.
        if(requestCode==REQUEST_CODE_APP_INSTALL) {
            Log.d("zwh","能够安装的");
            if (Build.VERSION.SDK_INT < 26 || getPackageManager().canRequestPackageInstalls()) {
                install();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Every resume sends message 3, so GetMsgService is started again each time the screen
        // returns to the foreground.
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RestartServer(EventEntity e) {
        if (e != null && e.name.equals("restart_server")) {
            handler.sendEmptyMessage(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginCallBack(LoginCallBack e) {
        Log.d("zwh","会来这里LoginCallBack");
        if (e != null) {
            Log.d("zwh","会来这里LoginCallBack111111111111");
            Message msg=new Message();
            msg.what=5;
            msg.obj=e;
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts at 0, so the first back press always lands in the more-than-2000 ms branch and only
     * records the time.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms finishes the activity and ends the process.
            // Presses at 10,000 and 11,500 ms exit, while presses at 10,000 and 12,500 only
            // restart the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the press, so the first back press does not close the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the file downloadApk saved. From API 24 a file URI cannot be handed to another app, so
     * a FileProvider URI under packageName + ".provider" with a read grant is used instead. That
     * authority must match the provider declared in the manifest. The activity finishes after
     * handing off to the installer.
     */
    public  void install() {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File appFile = new File(Constant.SDPath.PATH_SYSTEM_ROOT + "yunex.apk");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", appFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
        }
        startActivity(install);
        finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_INSTALL_PERMISSION && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {      //权限被授权
                //安装app
                Log.d("zwh","权限同意");
                install();
            } else {                                                             //权限被拒绝
                if (shouldShowRequestPermissionRationale(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    Log.d("zwh","引导用户去打开权限");
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), REQUEST_CODE_APP_INSTALL);
                } else {
                    Log.d("zwh","引导用户去打开权限2");
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), REQUEST_CODE_APP_INSTALL);
                }
            }
        }
    }

    /**
     * Gate for the tab behind tabRlMoney, index 2. Without a stored loginuser JSON, the login
     * screen opens with what_activity 1 and a prompt. With one, IdentityLogin may defer the switch
     * to an unlock screen; otherwise the tab is shown and the theme is reset.
     */
    public void toTab3(){
        LoginData loginData = null;
        String userJson = preferencesUtil.getString("loginuser", null);
        if (userJson != null) {
            loginData = JSON.parseObject(userJson, LoginData.class);
        }
        if(loginData==null){
            Intent intent=new Intent(this, LoginActivity.class);
            intent.putExtra("what_activity",1);
            startActivity(intent);
            Toast.makeText(this, R.string.pls_login, Toast.LENGTH_SHORT).show();
            return;
        }
        if(IdentityLogin(2)){
            return;
        }
        selTabIndex(2);
        Utils.setThemeTran(MainActivity.this);
    }

}
