/*
 * Confirm/cancel dialog built from noti_dialog_layout_title that shows an optional title and body
 * text. The two-string constructor stores both strings before init. Init sizes and dims the
 * window, fills whichever texts are non-empty and gives the cancel view a default dismiss. The
 * confirm view gets behaviour only from setConfireBtnListener, and both setters return the dialog
 * for chaining.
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

public class NotiDialogTitle extends Dialog {
    private Context mContext;
    private LinearLayout layout;
    private TextView exitBtn;
    private TextView confireTv;
    private String title;
    private String content;

    private TextView titleTv;
    private TextView contentTv;

    public NotiDialogTitle(Context context) {
        super(context, R.style.TranDialog);
        mContext = context;
        init();
    }

    public NotiDialogTitle(Context context, String title, String content) {
        super(context, R.style.TranDialog);
        mContext = context;
        this.title = title;
        this.content = content;
        init();
    }

    public void init() {
        layout = (LinearLayout) View.inflate(mContext,
                R.layout.noti_dialog_layout_title, null);
        setContentView(layout);
        Window window = this.getWindow();
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = YunApplication.getInstrance().WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // An outside tap dismisses the dialog. Cancelability is left at the Dialog default, so the
        // back key does as well.
        this.setCanceledOnTouchOutside(true);
        titleTv = (TextView) layout.findViewById(R.id.title);
        // Title and content are applied separately, so a title can appear over the layout's
        // default body, or the reverse.
        if (!StringUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
        contentTv = (TextView) layout.findViewById(R.id.content);
        if (!StringUtil.isEmpty(content)) {
            contentTv.setText(content);
        }
        // The confirm view is looked up but given no listener here; until setConfireBtnListener
        // runs, tapping it does nothing.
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
     * Swaps out the default dismiss; afterwards a cancel tap leaves the dialog open unless the
     * callback closes it. A null callback keeps dismiss.
     */
    public NotiDialogTitle setExitBtnListener(final View.OnClickListener onClick) {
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
     * The wrapper only calls the callback and does not dismiss, so callers must close the dialog
     * themselves; null leaves confirm with no behaviour.
     */
    public NotiDialogTitle setConfireBtnListener(final View.OnClickListener onClick) {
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
