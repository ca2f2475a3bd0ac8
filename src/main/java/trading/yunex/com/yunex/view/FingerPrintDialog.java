/*
 * Shows a dialog with cancel and confirm buttons whose content depends on a 30-second lock. On
 * creation it compares the current time with the lock time stored in preferences. While still
 * inside the window it switches to an error message with a single confirm button that dismisses.
 * The views are inflated in onCreate, so the button getters and setters work only after the dialog
 * has been shown.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.PreferencesUtil;

public class FingerPrintDialog extends Dialog {

  private int index = -1;
  private TextView closeBtn,confireTv,tvt;
  private View view;
  private Context context;
  private int currentStatus = 0;//0默认状态，1表示30秒内仍处于锁定

  public FingerPrintDialog(Context context) {
    super(context, R.style.TranDialog);
    this.context = context;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex(){
    return  this.index;
  }

  private View getView(){
    view = View.inflate(context, R.layout.dialog_fun_not_open, null);
    closeBtn = (TextView) view.findViewById(R.id.cancelTv);
    confireTv = (TextView) view.findViewById(R.id.confireTv);
    tvt = (TextView) view.findViewById(R.id.tvt);


    long currentTimeMillis = System.currentTimeMillis();
    long lockIdentityTime = new PreferencesUtil(context).getLockIdentityTime();
    // Seconds since the stored lock time, truncated by integer division. For example, 30,999 ms
    // gives 30, which is not over 30, so the dialog still counts as locked.
    long error = (currentTimeMillis - lockIdentityTime)/1000;
    //如果距离30秒过了，说明可以尝试
    if(error > 30){
      currentStatus = 0;
    }else {
      currentStatus = 1;
      set30ErrorView();
    }
    return view;
  }

  /**
   * Returns 1 only after onCreate has found the lock still active; before the first show it
   * returns the initial 0.
   */
  public int getCurrentStatus() {
    return currentStatus;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A Dialog calls onCreate once, so the lock check reflects the first show and is not repeated
    // on later shows.
    setContentView(getView());
  }

  public TextView getCloseBtn() {
    return closeBtn;
  }

  public void setCloseBtnListener(View.OnClickListener listener) {
    closeBtn.setOnClickListener(listener);
  }

  public void setConfireBtnListener(View.OnClickListener listener) {
    confireTv.setOnClickListener(listener);
  }

  class CloseListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View view) {
      dismiss();
    }
  }

  /**
   * Hides cancel, leaving confirm as the only way out, and replaces any confirm listener set
   * earlier.
   */
  public void set30ErrorView(){
    confireTv.setVisibility(View.VISIBLE);
    closeBtn.setVisibility(View.GONE);
    tvt.setText(R.string.error_match_count);
    confireTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

}
