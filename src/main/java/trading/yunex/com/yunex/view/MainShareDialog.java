/*
 * Shows a news item full-screen, captures its scroll content as an image right after showing, and
 * opens the system share chooser with it. onCreate inflates the view and fills the texts from the
 * NewsData passed in. When a token is stored, it also requests a box reward from the server. A
 * non-empty reply is forwarded by an explicit broadcast to the app's StaticBroadcastReceiver. show
 * resizes the view to the application-wide size and posts a handler message. The handler takes the
 * screenshot, writes it to a file and launches the chooser. Tapping any of four areas dismisses
 * the dialog.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;

import org.xutils.common.Callback;

import java.io.File;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaoXiangData;
import trading.yunex.com.yunex.api.NewsData;
import trading.yunex.com.yunex.utils.BitmapUtil;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class MainShareDialog extends Dialog{

    private int index = -1;
    private ScrollView scrollView;
    private TextView contentTv,markTv,timeTv,name;
    private View view;
    private Context context;
    private PreferencesUtil preferencesUtil;
    /**
     * Null when the one-argument constructor is used; getView then leaves the texts as the layout
     * defines them.
     */
    private NewsData data;
    private LinearLayout picLy,timeLy,bottomLy;
    private RoundedImageView topImg;

    public MainShareDialog(Context context) {
        super(context, R.style.TranDialogAllScreen);
        this.context = context;
    }

    public MainShareDialog(Context context, NewsData data) {
        super(context, R.style.TranDialogAllScreen);
        this.context = context;
        this.data = data;
    }

    private View getView() {
        view = View.inflate(context, R.layout.dialog_main_share, null);
        topImg = (RoundedImageView) view.findViewById(R.id.t_icon);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        picLy = (LinearLayout) view.findViewById(R.id.picLy);
        bottomLy = (LinearLayout) view.findViewById(R.id.bottomLy);
        timeLy = (LinearLayout) view.findViewById(R.id.timeLy);
        contentTv = (TextView) view.findViewById(R.id.contentTv);
        name = (TextView) view.findViewById(R.id.name);
        markTv = (TextView) view.findViewById(R.id.markTv);
        timeTv = (TextView) view.findViewById(R.id.timeTv);
        preferencesUtil = new PreferencesUtil(context);
        if(data != null) {
            // Language code 2 sets letter spacing to zero; setLetterSpacing exists only from API
            // 21, hence the version check.
            if (StringUtil.getLanguageNow(context) == 2){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    contentTv.setLetterSpacing(0.0f);
                    name.setLetterSpacing(0.0f);
                }
            }
            timeTv.setText(StringUtil.formatYYYYMMDDMM(data.pubTime));
            markTv.setText(data.source);
            name.setText(data.title);
            contentTv.setText(data.content);
        }
        contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        timeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        bottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        topImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The request runs only when the stored token is non-empty. It sends the token, the device
        // UUID, the fixed tag "share_fastnews" and the current language code.
        if(!StringUtil.isEmpty(preferencesUtil.getToken())) {
            //获取宝箱
            String deviceUUID = Utils.getDeviceUUID(context);
            ApiUtils.getBaoxiang(context, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Log.d("zwh","公告弹出宝箱" + result);
                    // This local variable shadows the NewsData field. Nothing is broadcast when
                    // parsing gives null or the parsed object's data is null.
                    BaoXiangData data = JSON.parseObject(result, BaoXiangData.class);
                    if(data != null && data.data != null){
                        Intent dtbxReceiver = new Intent("android.intent.action.yunex.baoxiang");
                        // The component names the receiver class inside this package explicitly,
                        // so delivery does not depend on an intent filter matching the action.
                        dtbxReceiver.setComponent(new ComponentName(context.getPackageName(),
                                context.getPackageName() + ".StaticBroadcastReceiver"));
                        dtbxReceiver.putExtra("result", data.data);
                        dtbxReceiver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.sendBroadcast(dtbxReceiver);
                    }

                }

                // Errors, cancellation and completion are all ignored, so the display and share
                // flow do not wait for or depend on this request.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            }, preferencesUtil.getToken(), deviceUUID, "share_fastnews", StringUtil.getLanguageNow(context));
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getView());
        // The decor view's drawing cache is enabled and built once, right after the content view
        // is set.
        getWindow().getDecorView().setDrawingCacheEnabled(true);
        getWindow().getDecorView().buildDrawingCache();
    }

    public void show() {
        super.show();
        // Sizing comes after super.show, because only then has onCreate placed the view in the
        // window with FrameLayout parameters; the cast relies on that parent type.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = YunApplication.getInstrance().WIDTH;
        layoutParams.height = YunApplication.getInstrance().HEIGHT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);
        // Even with zero delay, the message goes through the main looper's queue, so the capture
        // runs after show returns rather than inside it.
        handler.sendEmptyMessageDelayed(0,0);

    }

    /**
     * Bound to the looper of the thread that constructs the dialog. Every message, whatever its
     * what value, triggers one capture-and-share.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            saveMyBitmap();
        }
    };

    //分享Bitmap
    private void shareBitmap(Bitmap bitmap) {
        if(bitmap != null){
            // The millisecond timestamp in the file name means repeated shares normally write new
            // files instead of overwriting one.
            String path = Constant.SDPath.PATH_SYSTEM_IMG+System.currentTimeMillis()+".jpg";
            BitmapUtil.saveBitmapToSDCard(bitmap,path);
            File file = new File(path);
            Uri imgUri = null;
            // From API 24, a file URI cannot be handed to another app, so a FileProvider URI with
            // the authority of the package name plus ".provider" is used. Earlier versions use a
            // plain file URI only if the file was written; otherwise the stream extra is null.
            if (Build.VERSION.SDK_INT >= 24) {
                imgUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+".provider",file);
            }else{
                if (file.exists()) {
                    imgUri = Uri.fromFile(file);
                }
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_to)));

        }
    }

    /**
     * Called from the handler after show. It captures the whole scroll view and passes the result
     * straight to shareBitmap.
     */
    public void saveMyBitmap() {
        Bitmap bitmap = shotScrollView(scrollView);
        shareBitmap(bitmap);
    }

    /**
     * 将scrollview的全部内容截取为Bitmap
     */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        // The height is the sum of the children's heights, not the visible height. For example,
        // one child 2400 px tall in a 1080 px wide view gives a 1080 by 2400 image. Each child is
        // painted white first, so uncovered areas do not stay the new bitmap's black; the change
        // persists on the shown view. A zero width or height, as before layout, makes createBitmap
        // throw.
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollview实际长度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }





}
