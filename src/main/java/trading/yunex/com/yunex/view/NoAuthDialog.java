/*
 * Shows a dimmed dialog at the application's WIDTH, built from no_auth_dialog_layout, with one
 * exit view that closes it. The constructor applies the TranDialog style and runs init, which
 * inflates the layout, sizes the window and wires the exit view. setExitBtnListener can then swap
 * in caller behaviour and returns the dialog for chaining.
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
import trading.yunex.com.yunex.R;

public class NoAuthDialog extends Dialog {
    private Context mContext;
    private LinearLayout layout;
    private TextView exitBtn;

    public NoAuthDialog(Context context) {
        super(context, R.style.TranDialog);
        mContext = context;
        init();
    }

    public void init() {
        // The layout is inflated with a null parent, so the root's own layout params are dropped;
        // the window attributes below set the real size.
        layout = (LinearLayout) View.inflate(mContext,
                R.layout.no_auth_dialog_layout, null);
        setContentView(layout);
        Window window = this.getWindow();
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width comes from the application-wide WIDTH value, while height wraps the content.
        params.width = YunApplication.getInstrance().WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
        exitBtn = (TextView) layout
                .findViewById(R.id.exit_img);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the default dismiss handler, so the exit view no longer closes the dialog unless
     * the callback does; a null callback keeps the default.
     */
    public NoAuthDialog setExitBtnListener(final View.OnClickListener onClick) {
        if (onClick != null) {
            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onClick(v);
                }
            });
        }
        return this;
    }

    public interface OnStartActivityResultListener {
        public void onStartActivityForResultCallBack(Intent data, int requestCode);
    }
}
