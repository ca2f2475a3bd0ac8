/*
 * Activity styled as a dialog for opening a treasure box. onCreate sets the layout, and init
 * colours the tip by locale, freezes the GIF and reads the BaoXiangData.BX extra named result.
 * From it, init fills in the amount and keeps the event id. Tapping open sends that id, the stored
 * token and a device UUID through ApiUtils.openBaoxiang. An ok reply replays the GIF, and one
 * second later the handler reveals the result and turns the button into a confirm that finishes
 * the activity.
 */
package trading.yunex.com.yunex.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaoXiangData;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 开宝箱
 */
public class OpenBXDialog extends Activity {

    private ImageView cancelBtn;
    private Button openBtn;
    private TextView moneyTv;
    private TextView moneyDocTv;
    private TextView tip;
    private GifImageView gifImageView;
    private PreferencesUtil preferencesUtil;
    /**
     * Stays null until init copies it from the intent extra; while it is empty, the open button
     * sends no request.
     */
    private String eventId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_baoxiang_dialog);

        
        init();
    }

    public void init() {
        Window window = this.getWindow();
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = YunApplication.getInstrance().WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        openBtn = (Button) findViewById(R.id.openBtn);
        moneyTv = (TextView) findViewById(R.id.moneyTv);
        moneyDocTv = (TextView) findViewById(R.id.moneyDoc);
        tip = (TextView) findViewById(R.id.tip);
        String tipStr = getResources().getString(R.string.baoxiao_tip);
        SpannableStringBuilder spannable = new SpannableStringBuilder(tipStr);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Utils.getColor(this, R.color.white));
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(Utils.getColor(this, R.color.minute_yellow));
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Utils.getColor(this, R.color.white));
        // Locale codes 0 and 1 get three spans: white 0–1, yellow 2–10 and white 10 to the end.
        // Any other code gets white 0–15 and yellow 16 to the end. The offsets are fixed, so each
        // translation of baoxiao_tip must be long enough, or setSpan throws
        // IndexOutOfBoundsException.
        int local = StringUtil.SetLanguageLocaleI(this);
        if (local == 1 || local == 0) {
            spannable.setSpan(fcs, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(fcs1, 2, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(fcs2, 10, tipStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spannable.setSpan(fcs, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(fcs1, 16, tipStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tip.setText(spannable);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);

        // The drawable must be a GifDrawable. Pausing it and seeking to 1 ms shows a still frame
        // until the server accepts the opening.
        GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
        gifDrawable.pause();
        gifDrawable.seekTo(1);
        cancelBtn = (ImageView) findViewById(R.id.cancelTv);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBXDialog.this.finish();
            }
        });
        preferencesUtil = new PreferencesUtil(this);
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label holds the state: once the handler has set it to the confire
                // string, the next tap only finishes the activity and does not call the server
                // again.
                if (openBtn.getText().toString().equals(getResources().getString(R.string.confire))) {
                    OpenBXDialog.this.finish();
                } else {
                    if (!StringUtil.isEmpty(eventId)) {
                        String deviceId = Utils.getDeviceUUID(OpenBXDialog.this);
                        ApiUtils.openBaoxiang(OpenBXDialog.this, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                Log.d("OpenBXDialog", "打开宝箱" + result);
                                BaseData baseData = JSON.parseObject(result, BaseData.class);
                                // Only an ok reply animates. A non-ok reply shows its reason as a
                                // toast, and a null parse does neither, so the button stays ready
                                // for another try.
                                if (baseData != null && baseData.ok) {
                                    GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
                                    gifDrawable.reset();
                                    gifDrawable.start();
                                    // The one-second delay lets the restarted GIF play before the
                                    // result views appear; the handler does not check message code
                                    // 1.
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                }
                                if (baseData != null && !baseData.ok) {
                                    Utils.showOrderToast(OpenBXDialog.this, baseData.reason);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        }, preferencesUtil.getToken(), deviceId, eventId);
                    }
                }
            }
        });
        // The launching code must put a BaoXiangData.BX under result; without it, this dereference
        // throws during onCreate.
        BaoXiangData.BX baoXiangInfo = (BaoXiangData.BX) getIntent().getSerializableExtra("result");
        // The label joins coin_volume and coin_name directly; for example, volume 5 and name ABC
        // give 5ABC.
        setMoneyTv(baoXiangInfo.doc, baoXiangInfo.coin_volume + baoXiangInfo.coin_name, baoXiangInfo.event_id);
        setMoneyTv1(baoXiangInfo.doc);
    }

    /**
     * Runs on the main thread after the delay. It shows the tip, amount and doc views, hides the
     * close icon, replaces the doc text with the congratulation string and relabels the open
     * button as confirm.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            tip.setVisibility(View.VISIBLE);
            moneyTv.setVisibility(View.VISIBLE);
            moneyDocTv.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.INVISIBLE);
            moneyDocTv.setText(OpenBXDialog.this.getResources().getString(R.string.congratulation));
            openBtn.setText(R.string.confire);
        }
    };


    /**
     * Shows the amount label and stores the event id that the open request later sends.
     */
    public void setMoneyTv(String doc, String moneyStr, String eventId) {
        moneyTv.setText(moneyStr);
        this.eventId = eventId;

    }

    public void setMoneyTv1(String doc) {
        moneyDocTv.setText(doc);
    }

    /**
     * Replaces the whole open/confirm handler, so neither the label check nor the server request
     * runs any more; a null callback keeps the default.
     */
    public OpenBXDialog setConfireBtnListener(final View.OnClickListener onClick) {
        if (onClick != null) {
            openBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onClick(v);
                }
            });
        }
        return this;
    }

}
