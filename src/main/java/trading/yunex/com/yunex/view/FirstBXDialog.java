/*
 * Shows a full-screen promotion dialog with a close icon and an open button; the back key and
 * outside taps cannot close it. The layout is inflated and wired in the constructor, so the setter
 * can be used before show. By default, open starts InvateWebActivity with a type of 5 and leaves
 * the dialog up, while the close icon only dismisses. show then stretches the content to the
 * application-wide WIDTH and HEIGHT.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.R;

public class FirstBXDialog extends Dialog {

  private RelativeLayout layout;
  private ImageView cancelBtn ;
  private Button openBtn;
  private Context mContext;

  public FirstBXDialog(Context context) {
    super(context, R.style.TranDialogAllScreen);
    this.mContext  = context;
    init();
  }

  public void init() {
    layout = (RelativeLayout) View.inflate(mContext, R.layout.first_baoxiang_dialog, null);
    setContentView(layout);
    Window window = getWindow();
    window.setWindowAnimations(android.R.style.Animation_InputMethod);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = YunApplication.getInstrance().WIDTH;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    // With both calls false, only the close icon, or a replacement open listener that dismisses,
    // can end the dialog.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    openBtn = (Button) layout.findViewById(R.id.openBtn);
    cancelBtn = (ImageView) layout.findViewById(R.id.cancelTv);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    openBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //跳转宝箱邀请
        Intent intent = new Intent(mContext,InvateWebActivity.class);
        // The extra is stored as an int, so the receiving activity must read it as one.
        intent.putExtra("type",5);
        mContext.startActivity(intent);
      }
    });
  }

  @Override
  public void show() {
    super.show();
    // The cast assumes the content view's parent is a FrameLayout. Setting the size after
    // super.show applies it to the view once it is attached to the window.
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
    layoutParams.width = YunApplication.getInstrance().WIDTH;
    layoutParams.height = YunApplication.getInstrance().HEIGHT;
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    layout.setLayoutParams(layoutParams);
  }

  /**
   * A non-null listener replaces the default launch of InvateWebActivity; null keeps it. Returns
   * this for chaining.
   */
  public FirstBXDialog setConfireBtnListener(final View.OnClickListener onClick){
    if(onClick != null){
      openBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onClick.onClick(view);
        }
      });
    }
    return this;
  }


}
