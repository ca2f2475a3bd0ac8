/*
 * Confirm/cancel dialog built from noti_dialog_layout, with an optional title. The constructors
 * store the context and title, then init sizes and dims the window, fills in the title and gives
 * the cancel view a default dismiss. The confirm view has no handler until setConfireBtnListener
 * is called. Both setters return the dialog for chaining.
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
import trading.yunex.com.yunex.utils.StringUtil;

public class NotiDialog extends Dialog {
    private Context mContext;
    private LinearLayout layout;
    private TextView exitBtn;
    private TextView confireTv;
    private String title;

    private TextView titleTv;

    public NotiDialog(Context context) {
        super(context, R.style.TranDialog);
        mContext = context;
        init();
    }

    public NotiDialog(Context context, String title) {
        super(context, R.style.TranDialog);
        mContext = context;
        // The title is set before init, which reads it.
        this.title = title;
        init();
    }

    public void init() {
        layout = (LinearLayout) View.inflate(mContext,
                R.layout.noti_dialog_layout, null);
        setContentView(layout);
        Window window = this.getWindow();
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = YunApplication.getInstrance().WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Tapping outside dismisses the dialog. setCancelable is never changed, so the back key
        // does too.
        this.setCanceledOnTouchOutside(true);
        titleTv = (TextView) layout.findViewById(R.id.title);
        if (!StringUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
        // The confirm view is looked up but given no listener here, so it does nothing until a
        // caller supplies one.
        confireTv = (TextView) layout.findViewById(R.id.confireTv);
        exitBtn = (TextView) layout
                .findViewById(R.id.cancelTv);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Overrides the default dismiss; after a cancel tap the dialog stays open unless the callback
     * dismisses it. A null callback keeps the default.
     */
    public NotiDialog setExitBtnListener(final View.OnClickListener onClick) {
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

    /**
     * Unlike the cancel path, this wrapper does not dismiss, so the callback must close the dialog
     * if that is wanted; null leaves confirm inert.
     */
    public NotiDialog setConfireBtnListener(final View.OnClickListener onClick) {
        if (onClick != null) {
            confireTv.setOnClickListener(new View.OnClickListener() {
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
