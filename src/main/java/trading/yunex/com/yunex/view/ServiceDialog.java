/*
 * Shows a dialog that the user cannot close with Back or an outside tap. It displays a title and a
 * line giving a start and an end time. Each constructor stores its arguments before calling
 * init(), because init() reads title, sTime and eTime to fill the views. Constructors without
 * times leave sTime and eTime null when init() formats them.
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

public class ServiceDialog extends Dialog {
    private Context mContext;
    private LinearLayout layout;
    private TextView titleTv;
    private TextView tiptip;
    private String title;
    private String sTime,eTime;
    private boolean qiangzhi=false;

    public ServiceDialog(Context context) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }
    public ServiceDialog(Context context,String title) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        this.title = title;
        init();
    }
    public ServiceDialog(Context context,String title,boolean qiangzhi) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        this.title = title;
        this.qiangzhi = qiangzhi;
        init();
    }

    /**
     * The time strings are assigned before init(), since the time line is built only once, inside
     * init().
     */
    public ServiceDialog(Context context,String title,String  sTime,String  eTime) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        this.title = title;
        this.sTime = sTime;
        this.eTime = eTime;


        init();
    }

    public void init() {
        layout = (LinearLayout) View.inflate(mContext, R.layout.service_dialog_layout, null);
        setContentView(layout);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = YunApplication.getInstrance().WIDTH;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Both flags are false, so neither Back nor a tap outside closes the dialog. The shown
        // code adds no close control of its own.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        titleTv = layout.findViewById(R.id.title);
        tiptip = layout.findViewById(R.id.tiptip);
        // Formats both times with the same helper and joins them with "----" into a single line.
        tiptip.setText(StringUtil.formatYYYYMMDDMM(sTime)+"----"+StringUtil.formatYYYYMMDDMM(eTime));
        // The title is replaced only when it is non-empty. Otherwise the layout's own title text
        // stays.
        if (!StringUtil.isEmpty(title)) {
            titleTv.setText(title);
        }


    }

    public interface OnStartActivityResultListener {
        void onStartActivityForResultCallBack(Intent intent, int requestCode);
    }
}
