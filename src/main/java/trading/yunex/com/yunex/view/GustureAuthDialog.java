/*
 * Shows a fixed-width prompt offering gesture unlock; the back key and outside taps cannot close
 * it. Cancel dismisses it and writes false through setFirst. Confirm makes the same write, then
 * starts LockerActivity with a "type" extra of "reset". Both buttons are wired in init during
 * construction, so either setter can replace a default action before the dialog is shown.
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

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.LockerActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

public class GustureAuthDialog extends Dialog {

  private LinearLayout layout;
  private TextView titleTv,exitBtn,confireTv;
  private Context mContext;
  private String title;

  public GustureAuthDialog(Context context) {
    super(context, R.style.TranDialog);
    this.mContext  = context;
    init();
  }

  public GustureAuthDialog(Context context, String title) {
    super(context, R.style.TranDialog);
    this.mContext  = context;
    this.title  = title;
    init();
  }

  public void init() {
    // The title, confirm and cancel views are looked up in this layout. A missing id makes
    // findViewById return null and the later listener calls fail.
    layout = (LinearLayout) View.inflate(mContext, R.layout.g_dialog_layout, null);
    setContentView(layout);
    Window window = getWindow();
    window.setWindowAnimations(android.R.style.Animation_InputMethod);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = YunApplication.getInstrance().WIDTH;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    // The setCanceledOnTouchOutside(false) call below replaces this, so outside taps never close
    // the dialog.
    setCanceledOnTouchOutside(true);
    titleTv = (TextView) layout.findViewById(R.id.title);
    if(!StringUtil.isEmpty(title)){
      titleTv.setText(title);
    }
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
        // Both calls store the same value, so the second leaves the stored state unchanged.
        new PreferencesUtil(mContext).setFirst(false);
        new PreferencesUtil(mContext).setFirst(false);
        Intent intent  = new Intent(mContext,LockerActivity.class);
        // The extra is the String "reset", so LockerActivity must read "type" as a string here.
        intent.putExtra("type","reset");
        mContext.startActivity(intent);
      }
    });
  }

  /**
   * A non-null listener replaces the default dismiss and setFirst write, and the dialog then stays
   * open unless the listener dismisses it. Returns this for chaining.
   */
  public GustureAuthDialog setExitBtnListener(final View.OnClickListener onClick){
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

  public GustureAuthDialog setConfireBtnListener(final View.OnClickListener onClick){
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
