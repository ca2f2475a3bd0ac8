/*
 * Shows a bottom-anchored sheet for picking an image source. init() inflates the layout, sets the
 * window to the application's width, hides the local-image button, and makes the exit button
 * dismiss by default. Callers attach per-button listeners through chained setters. setToAlbum
 * builds a gallery-picking Intent and hands it to an OnStartActivityResultListener together with
 * REQUEST_CODE_ALBUM. The caller's screen then starts the activity and matches the result by that
 * code. The image path fields are plain holders that callers set and read.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;

public class SelectImageDialog extends Dialog {
    private Context mContext;
    private LinearLayout ly_select_image;
    private Button cameraBtn;
    private Button albumBtn;
    private Button localBtn;
    private Button exitBtn;
    /**
     * Request codes the caller uses to tell results apart in its activity-result handling. Each of
     * the three codes has a distinct value.
     */
    public static int REQUEST_CODE_CAMERA = 1;//相机
    public static int REQUEST_CODE_ALBUM = 2;//相册检索
    public static int REQUEST_CODE_DEAL_PIC = 3;//图片处理
    /**
     * Only these accessors read or write the two path fields.
     */
    private String imageZipPath;//压缩路径
    private String imageSrcPath;//源文件路径

    public SelectImageDialog(Context context) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    /**
     * The only constructor that takes a theme. Every other constructor uses TranDialog. All of
     * them end in the same init().
     */
    public SelectImageDialog(Context context, int theme,String strMessage) {
        super(context, theme);
        this.mContext = context;
        init();
    }

    public SelectImageDialog(Context context, String strTitle,String strMessage) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    public SelectImageDialog(Context context, String strMessage) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    public void init() {
        ly_select_image = (LinearLayout) View.inflate(mContext,R.layout.select_image_dialog_layout,null);
        setContentView(ly_select_image);
        Window dialogWindow = getWindow();
        // The input-method animation slides the sheet in from the bottom, matching the bottom
        // gravity set below.
        dialogWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width =YunApplication.getInstrance().WIDTH ;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        cameraBtn = ly_select_image.findViewById(R.id.taking_pictures);
        albumBtn = ly_select_image.findViewById(R.id.taking_img);
        localBtn = ly_select_image.findViewById(R.id.local_img);
        exitBtn = ly_select_image.findViewById(R.id.exit_img);
        // Hidden from the start. setLocalBtnListener can still attach a listener, but the button
        // is not visible to tap.
        localBtn.setVisibility(View.GONE);
        // This default only dismisses. setExitBtnListener replaces it, and the dialog then closes
        // only if the new listener dismisses it.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * 拍照
     */
    public SelectImageDialog setCameraBtnListener(final android.view.View.OnClickListener onClickListener){
        // A null listener leaves the button's current listener in place. Each setter returns this
        // so the calls can be chained.
        if (onClickListener != null) {
            cameraBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * 相册检索
     */
    public SelectImageDialog setAlbumBtnListener(final android.view.View.OnClickListener onClickListener){
        if (onClickListener != null) {
            albumBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * 本地检索（按钮已隐藏）
     */
    public SelectImageDialog setLocalBtnListener(final android.view.View.OnClickListener onClickListener){
        if (onClickListener != null) {
            localBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * 退出
     */
    public SelectImageDialog setExitBtnListener(final android.view.View.OnClickListener onClickListener) {
        // Overwrites the dismiss-only listener from init(). After this call, tapping exit runs
        // only the given listener.
        if (onClickListener != null) {
            exitBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                }
            });
        }
        return this;
    }



    public void setToCamera(OnStartActivityResultListener onStartActivityResultListener ){
    }


    /**
     * 构建相册选择的 Intent 并交给回调启动
     */
    public void setToAlbum(OnStartActivityResultListener onStartActivityResultListener){
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setType("image/*"); // 设置文件类型
        // A Dialog cannot receive activity results, so the Intent is passed out instead of started
        // here. With a null listener, nothing happens.
        if (onStartActivityResultListener != null) {
            onStartActivityResultListener.onStartActivityForResultCallBack(Intent.createChooser(intentFromGallery, "选择图片"),
                     REQUEST_CODE_ALBUM);
        }

    }

    public String getImageZipPath() {
        return imageZipPath;
    }

    public void setImageZipPath(String imageZipPath) {
        this.imageZipPath = imageZipPath;
    }

    public String getImageSrcPath() {
        return imageSrcPath;
    }

    public void setImageSrcPath(String imageSrcPath) {
        this.imageSrcPath = imageSrcPath;
    }

    /**
     * Callers implement this, typically by calling startActivityForResult with the given Intent
     * and request code.
     */
    public interface OnStartActivityResultListener {
        void onStartActivityForResultCallBack(Intent intent, int requestCode);
    }
}
