/*
 * Non-cancellable dialog built from no_id_dialog_layout that offers to open IdentityActivity.
 * Either constructor stores the context and an optional title, then calls init. Init builds the
 * window and applies the title. It wires a cancel view that dismisses, and a confirm view that
 * dismisses and then starts IdentityActivity. The two setters let callers replace those handlers
 * and return the dialog for chaining.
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
import trading.yunex.com.yunex.setting.IdentityActivity;
import trading.yunex.com.yunex.tab.finger.FingerprintCore;
import trading.yunex.com.yunex.utils.StringUtil;

public class NoIdAuthDialog extends Dialog {
    private Context mContext;
    private LinearLayout layout;
    private TextView exitBtn;
    private TextView confireTv;
    private String title;

    private TextView titleTv;
    private FingerprintCore mFingerprintCore;

    public NoIdAuthDialog(Context context) {
        super(context, R.style.TranDialog);
        mContext = context;
        init();
    }

    public NoIdAuthDialog(Context context, String title) {
        super(context, R.style.TranDialog);
        mContext = context;
        // The title must be stored before init runs, because init reads it to fill the title view.
        this.title = title;
        init();
    }

    public void init() {
        layout = (LinearLayout) View.inflate(mContext,
                R.layout.no_id_dialog_layout, null);
        setContentView(layout);

        mFingerprintCore = new FingerprintCore(mContext);

        Window window = this.getWindow();
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = YunApplication.getInstrance().WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
        titleTv = (TextView) layout.findViewById(R.id.title);
        // When StringUtil.isEmpty reports the title empty, the layout's own title text stays.
        if (!StringUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
        // These two calls override the earlier setCanceledOnTouchOutside(true), so neither the
        // back key nor an outside tap closes this dialog; only its two views do.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        confireTv = (TextView) layout.findViewById(R.id.confireTv);
        exitBtn = (TextView) layout
                .findViewById(R.id.cancelTv);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confireTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and only then is IdentityActivity started, with
                // status 0 and an empty reson extra.
                dismiss();
                Intent intent = new Intent(mContext, IdentityActivity.class);
                intent.putExtra("status", 0);
                intent.putExtra("reson", "");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Replaces the cancel view's dismiss handler; after that the dialog stays open unless the
     * callback closes it. A null callback keeps the default.
     */
    public NoIdAuthDialog setExitBtnListener(final View.OnClickListener onClick) {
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
     * Replaces the confirm handler, so IdentityActivity is no longer started; the wrapper still
     * dismisses before the callback runs. A null callback keeps the default.
     */
    public NoIdAuthDialog setConfireBtnListener(final View.OnClickListener onClick) {
        if (onClick != null) {
            confireTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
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
