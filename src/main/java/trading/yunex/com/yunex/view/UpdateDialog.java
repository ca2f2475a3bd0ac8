/*
 * Shows an app-update prompt as a dimmed, full-width dialog that the back key and outside touches
 * cannot close. The constructors store the title and the forced-update flag before init() builds
 * and wires the views. Callers then fill in the content and version text and attach click
 * listeners to the confirm and redownload buttons. After that they switch states: showDownload()
 * while the download runs, showReDownload() after a failure, with getProgressbar_1() and
 * setTipText() used for progress and status.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class UpdateDialog extends Dialog {

	private LinearLayout layout;
	private LinearLayout btnLy;
	
	private TextView titleTv;
	private TextView contentTv;
	private TextView cancelBtn;
	private TextView updateBtn;
	private TextView verNameTv;
	private TextView redownloadTv;
	private ProgressBar progressbar_1;
	
	private String title;
	private Context mContext;
	private TextView tiptip;
	
	/**
	 * When true, the cancel button is hidden, so the user cannot dismiss the prompt. It is read
	 * only inside init(), so it must be set before init() runs.
	 */
	private boolean qiangzhi=false;
	
	public UpdateDialog(Context context) {
		super(context, R.style.TranDialog);
		// init() inflates views with mContext, so the context has to be stored before that call.
		mContext = context;
		init();
	}
	
	public UpdateDialog(Context context,String title) {
		super(context, R.style.TranDialog);
		mContext = context;
		// init() reads title, so it is assigned before init() runs rather than after.
		this.title=title;
		init();
	}
	
	public UpdateDialog(Context context,String title,boolean qiangzhi) {
		super(context, R.style.TranDialog);
		mContext = context;
		this.title=title;
		this.qiangzhi=qiangzhi;
		init();
	}

	public void init() {
		layout = (LinearLayout) View.inflate(mContext,
				R.layout.update_dialog_layout, null);
		setContentView(layout);
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width comes from the application-wide WIDTH value, and the height wraps the inflated
		// content.
		lp.width = YunApplication.getInstrance().WIDTH;// 宽度
		lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Together with setCancelable(false), the only way to close the dialog is the cancel
		// button, when it is shown, or the caller's own code.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		titleTv = (TextView) layout.findViewById(R.id.title);
		contentTv = (TextView) layout.findViewById(R.id.content);
		verNameTv=(TextView) layout.findViewById(R.id.verNameTv);
		progressbar_1=(ProgressBar) layout.findViewById(R.id.progressbar_1);
		btnLy=(LinearLayout) layout.findViewById(R.id.btnLy);
		tiptip=(TextView) layout.findViewById(R.id.tiptip);
		
		// A null or empty title keeps whatever title text the layout already defines.
		if (!StringUtil.isEmpty(title)) {
			titleTv.setText(title);
		}
		updateBtn = (TextView) layout.findViewById(R.id.confireTv);
		redownloadTv = (TextView) layout.findViewById(R.id.redownloadTv);
		cancelBtn = (TextView) layout.findViewById(R.id.cancelTv);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateDialog.this.dismiss();
				
			}
		});
		// Both branches style the update button the same way, so the flag only changes whether the
		// cancel button is visible.
		if(qiangzhi){
			cancelBtn.setVisibility(View.GONE);
			updateBtn.setBackgroundResource(R.drawable.white_old_btn);
			updateBtn.setTextColor(Utils.getColor(getContext(), R.color.green));
		}else{
			cancelBtn.setVisibility(View.VISIBLE);
			updateBtn.setBackgroundResource(R.drawable.white_old_btn);
			updateBtn.setTextColor(Utils.getColor(getContext(), R.color.green));
		}
	}
	
	public void setContentTv(String content) {
		contentTv.setText(content);
	}

	public void setVerNameTv(String content) {
		String name=content;
		// Inserts the given version name into the update_title format string before showing it.
		name=String.format(getContext().getString(R.string.update_title), name);
		verNameTv.setText(name);
	}
	
	/**
	 * A null listener leaves the current handler in place. Returning this lets calls be chained.
	 */
	public UpdateDialog setReDownloadBtnListener(final View.OnClickListener onClick) {
		if (onClick != null) {
			redownloadTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.onClick(v);
				}
			});
		}
		return this;
	}

	public UpdateDialog setConfireBtnListener(final View.OnClickListener onClick) {
		if (onClick != null) {
			updateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.onClick(v);
				}
			});
		}
		return this;
	}
	/**
	 * Callers update download progress directly on this bar.
	 */
	public ProgressBar getProgressbar_1() {
		return progressbar_1;
	}
	/**
	 * 更新中
	 * 
	 */
	public void showDownload() {
		progressbar_1.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the button row's space, so the dialog does not change height while the
		// progress bar is shown.
		btnLy.setVisibility(View.INVISIBLE);
	}
	/**
	 * 更新失败
	 */
	public void showReDownload() {
		// Swaps the confirm button for the redownload button and hides the content while keeping
		// its space. It also clears any tip text left from the download.
		progressbar_1.setVisibility(View.GONE);
		btnLy.setVisibility(View.VISIBLE);
		redownloadTv.setVisibility(View.VISIBLE);
		updateBtn.setVisibility(View.GONE);
		contentTv.setVisibility(View.INVISIBLE);
		tiptip.setText("");
	}

	public void setTipText(String tip) {
		tiptip.setText(tip);
	}
	
    public interface OnStartActivityResultListener {
        void onStartActivityForResultCallBack(Intent intent, int requestCode);
    }
	
	
}
