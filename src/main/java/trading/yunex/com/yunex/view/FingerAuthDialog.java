/*
 * Shows a fixed-width prompt that offers to turn on fingerprint unlock and cannot be cancelled
 * with the back key. Cancel dismisses the prompt and writes false through setFirst. Confirm
 * dismisses it and checks for enrolled fingerprints on a FingerprintCore made in init. With none
 * enrolled, it shows a toast and opens the system fingerprint settings. Otherwise it writes false
 * through setFirst and passes the same core to a FingerPrintDialog2, whose show starts
 * authentication; that dialog's close button cancels authentication and stores an empty "f_psw"
 * value.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.tab.finger.FingerprintCore;
import trading.yunex.com.yunex.tab.finger.FingerprintUtil;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

public class FingerAuthDialog extends Dialog {

  private LinearLayout layout;
  private TextView titleTv,exitBtn,confireTv;
  private Context mContext;
  private String title;
  /**
   * Created once in init and passed to FingerPrintDialog2, so the enrolment check and the
   * authentication use the same instance.
   */
  private FingerprintCore mFingerprintCore;

  public FingerAuthDialog(Context context) {
    super(context, R.style.TranDialog);
    this.mContext  = context;
    init();
  }

  public FingerAuthDialog(Context context, String title) {
    super(context, R.style.TranDialog);
    this.mContext  = context;
    this.title  = title;
    init();
  }

  /**
   * Both constructors call this last, so the title field is already set when it is read below. The
   * header text changes only for a non-empty title.
   */
  public void init() {
    layout = (LinearLayout) View.inflate(mContext, R.layout.f_dialog_layout, null);
    setContentView(layout);
    mFingerprintCore = new FingerprintCore(mContext);
    Window window = getWindow();
    window.setWindowAnimations(android.R.style.Animation_InputMethod);
    WindowManager.LayoutParams lp = window.getAttributes();
    // The window width comes from the application-wide WIDTH value, while the height wraps the
    // content.
    lp.width = YunApplication.getInstrance().WIDTH;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    setCanceledOnTouchOutside(true);
    titleTv = (TextView) layout.findViewById(R.id.title);
    if(!StringUtil.isEmpty(title)){
      titleTv.setText(title);
    }
    // These two calls leave the buttons as the only way to close the dialog; the false set here
    // replaces the true set above.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    confireTv = (TextView) layout.findViewById(R.id.confireTv);
    exitBtn = (TextView) layout.findViewById(R.id.cancelTv);
    exitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
        new PreferencesUtil(mContext).setFirst(false);
      }
    });

    confireTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
        if (!mFingerprintCore.isHasEnrolledFingerprints()) {
          Toast.makeText(mContext,R.string.no_print_psw_pls_set,Toast.LENGTH_SHORT).show();
          FingerprintUtil.openFingerPrintSettingPage(mContext);
        }else{
          new PreferencesUtil(mContext).setFirst(false);
          // setmFingerprintCore must run before show, because show starts authentication on that
          // core.
          final FingerPrintDialog2 dialog =  new FingerPrintDialog2(mContext);
          dialog.setmFingerprintCore(mFingerprintCore);
          dialog.show();
          dialog.setCancelable(false);
          // The close button exists only after show has run onCreate and inflated the view, so the
          // listener has to be attached after show.
          dialog.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.cancelAuthenticate();
              if(dialog.isShowing()){
                dialog.dismiss();
              }
              new PreferencesUtil(mContext).setString("f_psw","");
            }
          });
        }
      }
    });
  }

  /**
   * A non-null listener replaces the built-in cancel action, including its setFirst write; null
   * keeps the default. Returns this for chaining.
   */
  public FingerAuthDialog setExitBtnListener(final View.OnClickListener onClick){
    if(onClick != null){
      exitBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onClick.onClick(view);
        }
      });
    }
    return this;
  }

  public FingerAuthDialog setConfireBtnListener(final View.OnClickListener onClick){
    if(onClick != null){
      confireTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onClick.onClick(view);
        }
      });
    }
    return this;
  }

  public interface OnStartActivityResultListener {
    void onStartActivityForResultCallBack(Intent data, int requestCode);
  }



}
