/*
 * Shows a plain dialog from the noti_dialog layout, dimmed behind and sized to the application
 * WIDTH. Its cancel view or an outside tap closes it. Unlike the other dialogs here, it offers no
 * way to replace that close behaviour.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;

public class NoPickCoinDialog extends Dialog {
    private Context mContext;
    private RelativeLayout layout;
    private TextView exitBtn;

    public NoPickCoinDialog(Context context) {
        super(context, R.style.TranDialog);
        mContext = context;
        init();
    }

    public void init() {
        // The cast needs noti_dialog's root to be a RelativeLayout; otherwise construction throws
        // ClassCastException.
        layout = (RelativeLayout) View.inflate(mContext,
                R.layout.noti_dialog, null);
        setContentView(layout);
        Window window = this.getWindow();
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = YunApplication.getInstrance().WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
        // The layout must contain a TextView with id cancelTv; tapping it simply dismisses the
        // dialog.
        exitBtn = (TextView) layout
                .findViewById(R.id.cancelTv);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
