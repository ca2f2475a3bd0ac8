/*
 * Shows a password entry panel at the bottom of the screen. init() inflates the layout, sets the
 * window to the application's width, and wires the close control to dismiss. Callers chain
 * setExitBtnListener and setOKBtnListener to react to the close and confirm controls. They read
 * the typed value with getpswText and can call showKeyBoard to focus the field with the soft
 * keyboard. Both listener wrappers hide the keyboard before passing the click on, but only the
 * confirm wrapper also dismisses the dialog.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.KeyboardUtil;

public class PswDialog extends Dialog {
    private Context mContext;
    private RelativeLayout layout;
    private RelativeLayout exitBtn;
    private EditText pswEdt;
    private TextView confireTv;

    public PswDialog(Context context) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    public void init() {
        layout = (RelativeLayout) View.inflate(mContext, R.layout.layout_pswdialog, null);
        setContentView(layout);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width comes from the application's WIDTH value and the height wraps the content.
        // Bottom gravity anchors the panel to the screen's lower edge.
        lp.width =YunApplication.getInstrance().WIDTH ;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        confireTv = layout.findViewById(R.id.confireTv);
        exitBtn = (RelativeLayout) layout.findViewById(R.id.closeImgRl);
        pswEdt = layout.findViewById(R.id.pswEdt);
        // This default only dismisses the dialog. setExitBtnListener replaces it.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Requires init() to have run so pswEdt exists. The constructor guarantees this.
     */
    public void showKeyBoard(){
        KeyboardUtil.openKeyboard(mContext,pswEdt);
    }

    /**
     * Trims the input, so leading and trailing spaces never reach the caller. An empty field
     * yields an empty string.
     */
    public String getpswText(){
        return  pswEdt.getText().toString().trim();
    }

    /**
     * Replaces the dismiss-only listener from init(). Once a listener is set, the dialog stays
     * open unless that listener dismisses it. A null argument keeps the current behaviour. Returns
     * this for chaining.
     */
    public PswDialog setExitBtnListener(final View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtil.hideKeyboard(mContext,pswEdt);
                    onClickListener.onClick(v);
                }
            });
        }
        return this;
    }


    /**
     * The wrapper dismisses first, then hides the keyboard, then calls the listener. Dismissing
     * does not clear pswEdt, so the listener can still read getpswText. Until this is called, the
     * confirm control has no listener set by this class.
     */
    public PswDialog setOKBtnListener(final View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            confireTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                   KeyboardUtil.hideKeyboard(mContext,pswEdt);
                    onClickListener.onClick(v);
                }
            });
        }
        return this;
    }


    public interface OnStartActivityResultListener {
        void onStartActivityForResultCallBack(Intent intent, int requestCode);
    }
}
