/*
 * Shows a confirmation dialog for removing a bank card, inflated from a notice layout at a fixed
 * width with the screen dimmed behind it. setBankNO fills in the message, and
 * setConfireBtnListener installs what the confirm button does. Cancel, the back key and a tap
 * outside only close the dialog.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;

/**
 * 删除银行卡确认框: names the card; confirm runs the listener and closes, cancel just closes.
 */
public class DelBankCardDialog extends Dialog {
    private Context mContext;
    private LinearLayout layout;
    private TextView titleTv;
    private TextView confireTv;
    private TextView exitBtn;

    public DelBankCardDialog(Context context) {
        super(context, R.style.TranDialog);
        mContext = context;
        init();
    }

    /**
     * This is called once from the constructor. It wires up only the cancel button, so confirm
     * does nothing until setConfireBtnListener is called.
     */
    public void init() {
        layout = (LinearLayout) View.inflate(mContext, R.layout.noti_dialog_layout, null);
        setContentView(layout);
        Window window = this.getWindow();
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from the application object's WIDTH field, and the height wraps the
        // layout.
        params.width = YunApplication.getInstrance().WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
        titleTv = (TextView) layout.findViewById(R.id.title);
        confireTv = (TextView) layout.findViewById(R.id.confireTv);
        exitBtn = (TextView) layout.findViewById(R.id.cancelTv);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setBankNO(String account) {
        // The account is substituted into the del_bank_card_tip format string through
        // String.format.
        titleTv.setText(String.format(mContext.getString(R.string.del_bank_card_tip), account));
    }

    /**
     * The caller's listener runs first and the dialog closes after it; calling this again replaces
     * the previous listener.
     */
    public void setConfireBtnListener(final View.OnClickListener onClick) {
        confireTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick(v);
                dismiss();
            }
        });
    }
}
