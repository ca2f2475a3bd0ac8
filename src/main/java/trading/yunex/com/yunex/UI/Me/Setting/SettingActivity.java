/*
 * Runs the settings screen: language, contact, logout, a version check with in-app APK download
 * and install, and zipping the log folder for sharing. Network callbacks and a worker thread
 * report back through the handler, whose message codes 1 to 4 mean update info arrived, log zip
 * ready, zip failed and APK downloaded. Fetched update info is kept in updateResponse and cached
 * in preferences under "updatejson", which initData reads on a later launch to show the
 * new-version dot. A single progress dialog field is shared by logout, update check and log
 * upload, and each of these replaces it before starting work.
 */
package trading.yunex.com.yunex.UI.Me.Setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.UpdateResponse;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.setting.ContactUsActivity;
import trading.yunex.com.yunex.setting.activity_language_choose;
import trading.yunex.com.yunex.utils.CompressUtil;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.FileUtils;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.NetUtil;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.UpdateDialog;
import trading.yunex.com.yunex.websocket.AppPrefs;

public class SettingActivity extends BaseActivity {

    @BindView(id = R.id.backBtn)
    private RelativeLayout backBtn;
    @BindView(id=R.id.languageRl)
    private RelativeLayout languageRl;
    @BindView(id=R.id.contactRl)
    private RelativeLayout contactRl;
    @BindView(id=R.id.uploadRl)
    private RelativeLayout uploadRl;
    @BindView(id = R.id.updateRl)
    private RelativeLayout updateRl;
    @BindView(id = R.id.logoutBtn)
    private TextView logoutBtn;
    /**
     * Created in initData, which also registers the click listeners, so it exists before onClick
     * can use it.
     */
    private PreferencesUtil preferencesUtil;
    @BindView(id=R.id.languageTv)
    private TextView languageTv;
    @BindView(id = R.id.updateTv)
    private TextView updateTv;
    @BindView(id=R.id.red_circle)
    private ImageView red_circle;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setting);
    }
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to retry
     * the install.
     */
    public final static int REQUEST_CODE_APP_INSTALL = 9999;
    /**
     * Request code sent with the install permission request and checked in
     * onRequestPermissionsResult.
     */
    private int CODE_INSTALL_PERMISSION = 100;
    /**
     * Created on the activity's thread, so messages posted from the zip worker thread run their
     * cases on the UI thread, where views and dialogs may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Update info fetched: close the progress dialog and compare versions.
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dealUpdate();
                    break;
                // Log zip succeeded: offer log.zip to any app that accepts ACTION_SEND with a zip
                // stream.
                case 2:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
                    share_intent.addCategory(Intent.CATEGORY_DEFAULT);
                    File shareFile = new File(Constant.SDPath.PATH_SYSTEM_ROOT + "log.zip");
                    Uri contentUri ;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        //通过FileProvider创建一个content类型的Uri
                        contentUri = FileProvider.getUriForFile(SettingActivity.this, getApplicationContext().getPackageName() + ".provider", shareFile);
                    }else {
                        contentUri = Uri.fromFile(shareFile);
                    }
                    share_intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    share_intent.setType("application/zip");// 设置分享内容的类型
                    // The chooser lets the user pick the target app; a failure to start it is only
                    // logged.
                    try {
                        startActivity(Intent.createChooser(share_intent, shareFile.getName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Zip failed: close the dialog and show a failure toast.
                case 3:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(SettingActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
                    break;
                // APK download finished: check the install permission before installing.
                case 4:

                    checkIsAndroidO();

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Latest update info from the server; null until getUpdate succeeds, after which update clicks
     * reuse it without another request.
     */
    UpdateResponse updateResponse;
    /**
     * Opens the update dialog only when the server version code is higher than the installed one;
     * e.g. server 12 against installed 11 shows the red dot and the new version name and opens the
     * dialog. Equal codes give an "already newest" toast, and a lower server code, missing data or
     * an empty version_code does nothing.
     */
    private void dealUpdate() {
        if (updateResponse != null) {
            if (updateResponse.data != null) {
                if(!StringUtil.isEmpty(updateResponse.data.version_code)) {
                    // version_code arrives as a string and is parsed here; a non-numeric value
                    // makes parseInt throw NumberFormatException.
                    int resCode = Integer.parseInt(updateResponse.data.version_code);
                    int curCode = Utils.getVersionCode(SettingActivity.this);
                    if (resCode > curCode) {
                        red_circle.setVisibility(View.VISIBLE);
                        updateTv.setText(updateResponse.data.version_name);
                        String str = String.format(getString(R.string.yunex_update_to_xx_ver), updateResponse.data.version_name);
                        UpdateDialog dialog1 = new UpdateDialog(SettingActivity.this, str, updateResponse.data.force);
                        dialog1.show();
                        dialog1.setContentTv(updateResponse.data.describe);
                        dialog1.setVerNameTv(updateResponse.data.version_name);
                        // The force flag goes to UpdateDialog unchanged; the confirm and
                        // re-download buttons both start the same download into this dialog.
                        dialog1.setConfireBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadApk(dialog1);
                            }
                        });

                        dialog1.setReDownloadBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadApk(dialog1);
                            }
                        });


                    } else if (resCode == curCode) {
                        Toast.makeText(SettingActivity.this, R.string.alread_new, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    /**
     * Registers this activity as the click listener for every row and shows the installed version
     * name, which is replaced below when a cached newer version exists.
     */
    @Override
    public void initData() {
        super.initData();
        logoutBtn.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(SettingActivity.this);
        backBtn.setOnClickListener(this);
        languageRl.setOnClickListener(this);
        contactRl.setOnClickListener(this);
        updateRl.setOnClickListener(this);
        uploadRl.setOnClickListener(this);
        String currentversion = Utils.getVerName(SettingActivity.this);
        updateTv.setText(currentversion);
        // Reads the response saved by getUpdate, so the red dot and the newer version name appear
        // without a network call; it uses the same higher-code test as dealUpdate but opens no
        // dialog.
        String json = preferencesUtil.getString("updatejson",null);
        if (json != null) {
            UpdateResponse respo = JSON.parseObject(json, UpdateResponse.class);
            if (respo != null) {
                if (respo.data != null) {
                    if(!StringUtil.isEmpty(respo.data.version_code)) {
                        int resCode = Integer.parseInt(respo.data.version_code);
                        int curCode = Utils.getVersionCode(SettingActivity.this);
                        if (resCode > curCode) {
                            red_circle.setVisibility(View.VISIBLE);
                            updateTv.setText(respo.data.version_name);
                        }
                    }

                }
            }
        }
        // Logout is offered only while a token is stored.
        String token = preferencesUtil.getToken();
        if (StringUtil.isEmpty(token)) {
            logoutBtn.setVisibility(View.GONE);
        } else {
            logoutBtn.setVisibility(View.VISIBLE);
        }
        // Index 0 shows the language_zh label, 2 shows language_en, and 1 or any other value shows
        // language_hk.
        int lang = StringUtil.getLanguageNow(SettingActivity.this);
        LogUtils.d("test", "当前语言"+lang);
        switch (lang) {
            case 0:
                languageTv.setText(R.string.language_zh);
                break;
            case 2:
                languageTv.setText(R.string.language_en);
                break;
            case 1:
                languageTv.setText(R.string.language_hk);
                break;
            default:
                languageTv.setText(R.string.language_hk);
                break;
        }
    }


    /**
     * Sends the device id, the current language index and the channel string; on success the raw
     * JSON is parsed into updateResponse, saved under "updatejson", and message 1 hands the rest
     * to the handler. On error or cancel it only closes the progress dialog and leaves
     * updateResponse as it was, so a null value means the next click fetches again.
     */
    private void getUpdate() {
        final String unique_id =Utils.getDeviceUUID(SettingActivity.this);
        final String channel = getString(R.string.channel_yunex);
        ApiUtils.getUpdateInfo(SettingActivity.this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "升級信息" + result);
                updateResponse = JSON.parseObject(result, UpdateResponse.class);
                preferencesUtil.setString("updatejson",result);
                handler.sendEmptyMessage(1);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFinished() {

            }
        }, unique_id, StringUtil.getLanguageNow(this),channel);

    }
    /**
     * Shared by logout, update check and log upload; each creates a new one, and the handler or
     * the callbacks dismiss whichever is current.
     */
    ProgressDialog dialog;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.languageRl:
                startActivity(new Intent(SettingActivity.this, activity_language_choose.class));
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.logoutBtn:
                // Logout needs the network; without it only a toast is shown and no dialog opens.
                if (!NetUtil.hasNetEx(this)) {
                    Toast.makeText(SettingActivity.this, R.string.no_net_pls_check, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog = new ProgressDialog(this);
                dialog.show();
                String unique_id = Utils.getDeviceUUID(SettingActivity.this);
                // Sends the stored token and the device id; on an ok reply all preferences are
                // cleared, the shared token is set to null and the screen closes. A reply without
                // ok only closes the dialog.
                ApiUtils.LogOutUser(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("teset", result);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        BaseData data = JSON.parseObject(result, BaseData.class);
                        if (data != null) {
                            if (data.ok) {
                                preferencesUtil.clear();
                                AppPrefs.putSharedString(SettingActivity.this, "token", null);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), unique_id);
                break;
            case R.id.contactRl:
                startActivity(new Intent(SettingActivity.this,
                        ContactUsActivity.class));
                break;
            case R.id.updateRl:
                // Reuses fetched update info when present; otherwise it shows a progress dialog
                // and fetches, and dealUpdate then runs from handler message 1.
                if (updateResponse != null) {
                    dealUpdate();
                } else {
                    dialog = new ProgressDialog(this);
                    dialog.show();
                    getUpdate();
                }

                break;
            case R.id.uploadRl:
                dialog = new ProgressDialog(this);
                dialog.show();
                // Zipping runs off the UI thread; the log directory is created first so the source
                // path exists, and the result is posted as message 2 on success or 3 on failure.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.makeDir(Constant.SDPath.PATH_LOG);
                        boolean zipped = CompressUtil.zip(Constant.SDPath.PATH_LOG, Constant.SDPath.PATH_SYSTEM_ROOT+"log.zip", "YOUR_ZIP_PASSWORD");
                        handler.sendEmptyMessage(zipped ? 2 : 3);
                    }
                }).start();
                break;
            default:
                break;
        }
    }
    /**
     * Static helper that hands url to whichever app handles ACTION_VIEW, started from the given
     * context.
     */
    public static void openBrowser(Context context, final String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Switches dialog1 to its download view and fetches updateResponse.data.url with xUtils into
     * the APK path under PATH_SYSTEM_ROOT, which install later reads. updateResponse and its data
     * must be set, which holds for calls from the dialog that dealUpdate opens.
     */
    private void downloadApk(final UpdateDialog dialog1) {
        dialog1.showDownload();
        String url = updateResponse.data.url;
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(Constant.SDPath.PATH_SYSTEM_ROOT + "yunex.apk");//设置保存路径
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Toast.makeText(SettingActivity.this, "下載成功", Toast.LENGTH_SHORT).show();
                dialog1.setTipText("下載完成");
                // The install goes through message 4 and checkIsAndroidO, so the permission check
                // runs first.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure a centered custom toast is shown and the dialog switches to its
                // re-download state, whose button calls downloadApk again.
                Toast toast = new Toast(SettingActivity.this);
                View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.toast_center, null);

                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                //下载失败逻辑
                dialog1.showReDownload();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.d("zwh", "下載完成" + "---------------------");

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                Log.d("zwh", "開始下載" + "---------------------");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.d("zwh", "下載中" + "---------------------" + total + "--" + current);
                // Updates are skipped while the total size is unknown or zero, which would
                // otherwise divide by zero.
                if (total <= 0) {
                    return;
                }
                // The percentage is computed in long before the cast, so large byte counts don't
                // overflow; e.g. 512000 of 2048000 bytes gives 25.
                int percent = (int) (current * 100 / total);
                dialog1.getProgressbar_1().setProgress(percent);
                dialog1.setTipText(getString(R.string.downloading) + "(" + percent + "%)");
            }
        });
    }

    /**
     * Returns false for a null context; otherwise it asks the package manager, a call that exists
     * only from Android O, which the version test in onActivityResult checks first.
     */
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Opens the unknown-sources settings screen for a result; context must be an Activity because
     * it is cast to one.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    /**
     * From Android O, installing needs the unknown-sources grant: when it is missing, the
     * permission is requested and the answer arrives in onRequestPermissionsResult; otherwise, and
     * on older versions, install runs at once.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
                Log.d("zwh", "请求权限");
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, CODE_INSTALL_PERMISSION);


            }else {
                install();
            }
        } else {
            install();
        }

    }

    /**
     * Opens the system installer on the downloaded APK and then closes this screen; on N and later
     * the content Uri carries FLAG_GRANT_READ_URI_PERMISSION so the installer can read a file it
     * does not own.
     */
    public void install() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(Constant.SDPath.PATH_SYSTEM_ROOT + "yunex.apk");
        Uri contentUri ;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//数据是只读的
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentUri = Uri.fromFile(file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
            finish();
    }

    /**
     * Handles only the install permission request: a grant installs at once, and both denial paths
     * open the unknown-sources settings screen, whose return is handled in onActivityResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_INSTALL_PERMISSION && permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) { //安装权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//点击了同意
                Log.d("zwh", "权限同意");
                install();
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.REQUEST_INSTALL_PACKAGES)) { //未勾选禁止后
                    Log.d("zwh", "引导用户去打开权限");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
                } else { //勾选禁止后
                    //引导用户去打开权限
                    Log.d("zwh", "引导用户去打开权限2");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
                }
            }
        }

    }

    /**
     * Back from the unknown-sources screen, install runs only below Android O or when the grant is
     * now present; otherwise the user stays here with no further prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("zwh", "onActivityResult1=======" + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_APP_INSTALL:
                Log.d("zwh", "能够安装的");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isHasInstallPermissionWithO(this)) {
                    install();
                }
                break;
        }
    }

}
