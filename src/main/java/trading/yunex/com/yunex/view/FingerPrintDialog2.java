/*
 * Runs fingerprint authentication while the dialog is visible, using a FingerprintCore supplied by
 * the caller. Setting the core registers result callbacks. On success they show a toast, store "1"
 * under "f_psw", pass false to setShouldIdentity and dismiss. A failed read shows a retry toast,
 * while errors and start results are only logged. show starts authentication, so
 * setmFingerprintCore must be called first. The button setters work only after show has inflated
 * the views.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.tab.finger.FingerprintCore;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;

public class FingerPrintDialog2 extends Dialog {

  private int index = -1;
  private TextView closeBtn,confireTv,tvt;
  private View view;
  private Context context;
  private int currentStatus = 0;//默认状态
  private FingerprintCore mFingerprintCore;

  public FingerPrintDialog2(Context context) {
    super(context, R.style.TranDialog);
    this.context = context;
  }
  public void startAuthenticate(){
    mFingerprintCore.startAuthenticate();
  }

  public void  cancelAuthenticate() {
    mFingerprintCore.cancelAuthenticate();

  }

  /**
   * Registers a listener bound to this dialog and its context. Must run before show, since show
   * calls into the stored core.
   */
  public void setmFingerprintCore(FingerprintCore mFingerprintCore) {
    this.mFingerprintCore = mFingerprintCore;
    this.mFingerprintCore.setFingerprintManager(new FingerprintCore.IFingerprintResultListener() {
      @Override
      public void onAuthenticateSuccess() {
        Toast.makeText(context,R.string.set_success,Toast.LENGTH_SHORT).show();
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        preferencesUtil.setString("f_psw","1");
        preferencesUtil.setShouldIdentity(false);
        dismiss();
      }

      @Override
      public void onAuthenticateFailed(int helpId) {
        LogUtils.d("zwh","onAuthenticateFailed");
        // Unlike success, a failed read leaves the dialog open.
        Toast.makeText(context,R.string.print_psw_read_fail_pls_re,Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onAuthenticateError(int errMsgId) {
        LogUtils.d("zwh","onAuthenticateError");
      }

      @Override
      public void onStartAuthenticateResult(boolean isSuccess) {
        LogUtils.d("zwh","onStartAuthenticateResult"+isSuccess);

      }
    });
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



    return view;
  }

  @Override
  public void show() {
    // Authentication starts only after super.show, which on first display runs onCreate and
    // inflates the buttons.
    super.show();
    startAuthenticate();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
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
   * Hides cancel and points confirm at a plain dismiss. It needs the views created in onCreate, so
   * it must be called after show.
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
