/*
 * Shows an inflated progress layout in a dialog styled with TranDialog, dimming the screen behind
 * it and letting the user close it with Back or a tap outside the window.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.tab.finger.FingerprintCore;

public class ProgressDialog extends Dialog {
    private Context mContext;
    private LinearLayout layout;
    private FingerprintCore mFingerprintCore;
    public ProgressDialog(Context context) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    public ProgressDialog(Context context, String strMessage) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    /**
     * Called from both constructors, so the layout and window flags are in place before anyone can
     * call show().
     */
    public void init() {
        layout = (LinearLayout) View.inflate(mContext,R.layout.progress_dialog_layout,null);
        setContentView(layout);
        mFingerprintCore = new FingerprintCore(mContext);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

}
