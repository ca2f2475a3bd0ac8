/*
 * Shows one C2C trade order, identified by the "orderid" intent extra, and lets the user act on it
 * from the seller side (uiType 1) or the buyer side (uiType 2). setApiData fetches the order and
 * maps trade.status and trade.payStatus onto the status text, the step indicator drawn by setStep,
 * the visible action buttons and a 900-second countdown. A java.util.Timer runs a TimerTask every
 * second that posts message 1 to handler, so shuMiao and the progress bar change on the main
 * thread. handler also opens and closes the shared progress dialog through messages 2, 3 and 4.
 * The button handlers send status changes through ApiUtils.changeC2COrderStatus, then redraw the
 * screen or reload it, while onResume and onPause send paired broadcasts carrying a SendTags for
 * this order.
 */
package trading.yunex.com.yunex.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.alibaba.fastjson.JSON;
import com.dravilix.base.utils.StringUtils;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.util.Timer;
import java.util.TimerTask;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.C2COrderDetailData;
import trading.yunex.com.yunex.api.OderDetail;
import trading.yunex.com.yunex.api.PayInfo;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.NotiDialogTitle;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.PswDialog;
import trading.yunex.com.yunex.websocket.entity.SendTags;

public class C2COrderDetailActivity extends BaseActivity {
    @BindView(id = R.id.backBtn)
    private RelativeLayout backBtn;
    @BindView(id = R.id.payBtn)
    private TextView payBtn;
    @BindView(id = R.id.userTv)
    private TextView userTv;
    @BindView(id = R.id.priceTv)
    private TextView priceTv;
    @BindView(id = R.id.numTv)
    private TextView numTv;
    @BindView(id = R.id.amountTv)
    private TextView amountTv;
    @BindView(id = R.id.statusTv)
    private TextView statusTv;
    @BindView(id = R.id.numTip)
    private TextView numTip;
    @BindView(id = R.id.onetip)
    private TextView onetip;
    @BindView(id = R.id.line1)
    private View line1;
    @BindView(id = R.id.sline2)
    private View sline2;
    @BindView(id = R.id.sline3)
    private View sline3;
    @BindView(id = R.id.copyTv)
    private TextView copyTv;
    @BindView(id = R.id.copyTv2)
    private TextView copyTv2;
    @BindView(id = R.id.cicle3)
    private View cicle3;
    @BindView(id = R.id.tip3)
    private TextView tip3;
    @BindView(id = R.id.saixuanTv)
    private RelativeLayout saixuanTv;
    @BindView(id = R.id.cpb_countdown2)
    private CircularProgressIndicator progressBar;
    @BindView(id = R.id.ordernumTv)
    private TextView orderIdTv;
    @BindView(id = R.id.img_refresh)
    private ImageView img_refresh;
    @BindView(id = R.id.payOkBtn)
    private TextView payOkBtn;
    @BindView(id = R.id.noPay)
    private TextView noPay;
    @BindView(id = R.id.usertip)
    private TextView usertip;
    @BindView(id = R.id.tnotice)
    private TextView tnotice;
    @BindView(id = R.id.nameTv)
    private TextView nameTv;
    @BindView(id = R.id.bankNum)
    private TextView bankNum;
    @BindView(id = R.id.bankName)
    private TextView bankName;
    @BindView(id = R.id.bName)
    private TextView bName;
    @BindView(id = R.id.infoName)
    private TextView infoName;
    @BindView(id = R.id.priceTip)
    private TextView priceTip;
    @BindView(id = R.id.redIcon)
    private View redIcon;
    @BindView(id = R.id.redtip)
    private TextView redtip;


    /**
     * Stays 0 when the "type" extra is missing; then neither role branch runs, so usertip, tnotice
     * and userTv keep their layout text and setMaxProgress is not called.
     */
    private int uiType = 0;////1.为出售 2.购买
    private String orderid;
    private PreferencesUtil preferencesUtil;
    /**
     * A nonzero "red_num" extra makes the red chat marker visible on open; the chat broadcast can
     * also turn it on, and tapping saixuanTv turns it off.
     */
    private long redNum = 0;
    /**
     * Filled only by a successful load; trade_id is handed to ChatActivity and symbol is used in
     * the success text after "trade_finish", so both are null before the first response.
     */
    private String symbol, trade_id;
    private MyBroadcastReciver myBroadcastReciver;
    /**
     * Shared by the handler: messages 2 and 4 create and show a new dialog in this field, and
     * message 3 (sent from onFinished) dismisses whichever one it currently holds.
     */
    private ProgressDialog dialog = null;

    /**
     * Created in initData and cancelled and nulled in onDestroy; each countdown task is scheduled
     * on it with no delay and a 1000 ms period.
     */
    private Timer timer = null;
    private TimerTask task = null;

    /**
     * Length of the countdown in seconds (15 minutes); used as the progress maximum and as the
     * limit that stops the tick in handler.
     */
    int sec = 60 * 15;
    /**
     * Seconds already elapsed since the order's createTime; the bar shows sec - shuMiao, so 300
     * elapsed seconds draw 600 remaining.
     */
    int shuMiao = 0;


    @Override
    public void setRootView() {
        // The translucent status and navigation bar flags exist from API 19 on, so older devices
        // keep the default bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.setStatusBarLightMode(this, false);
        setContentView(R.layout.c2c_order_detail_activity);
    }


    @Override
    public void initData() {
        super.initData();
        // The timer must exist before setApiData, whose success path schedules the countdown on
        // it.
        timer = new Timer();
        orderid = getIntent().getStringExtra("orderid");
        uiType = getIntent().getIntExtra("type", 0);
        redNum = getIntent().getLongExtra("red_num", 0);

        // Only the presence of unread chat messages matters here; the count itself is not
        // displayed.
        if (redNum != 0) {
            redIcon.setVisibility(View.VISIBLE);
        } else {
            redIcon.setVisibility(View.GONE);
        }

        orderIdTv.setText(orderid);
        backBtn.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(this);
        payBtn.setOnClickListener(this);
        copyTv.setOnClickListener(this);
        copyTv2.setOnClickListener(this);
        saixuanTv.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        payOkBtn.setOnClickListener(this);
        noPay.setOnClickListener(this);
        findViewById(R.id.ll_telegram_link).setOnClickListener(this);

        //设置进度条文字格式
        progressBar.setProgressTextAdapter(TIME_TEXT_ADAPTER);

        if (uiType == 1) {//1.为出售 2.购买
            usertip.setText(R.string.c2c_order_saler);
            tnotice.setText(R.string.c2c_enter_fouce);

        } else if (uiType == 2) {
            usertip.setText(R.string.c2c_order_buy);
            tnotice.setText(R.string.c2c_tip);
        }


        // This task is not scheduled here; setApiData cancels it and schedules a new one, and
        // resetSendBtnStatic cancels whichever task is current, so task must be non-null before
        // either runs.
        task = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };


        // First load passes false, so no "refresh success" toast appears on opening.
        setApiData(false);


    }

    /**
     * Loads the order and redraws the screen from it; isRefresh only controls the success toast,
     * and the request takes the device UUID, the stored token and orderid as its final arguments.
     */
    public void setApiData(final boolean isRefresh) {
        String deviceuuid = Utils.getDeviceUUID(this);
        ApiUtils.getC2cUserOrderInfo(this, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Utils.showErrorToast(C2COrderDetailActivity.this, arg0);
            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so message 3 closes any progress
                // dialog opened by message 2 or 4 whatever the outcome.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtils.d("zwh", "成交订单信息" + arg0);
                C2COrderDetailData result = JSON.parseObject(arg0, C2COrderDetailData.class);
                // When the body parses to null or has no data, nothing is redrawn and the screen
                // keeps the values from the previous load.
                if (result != null && result.data != null) {

                    if (isRefresh) {
                        Toast.makeText(C2COrderDetailActivity.this, R.string.refresh_success, Toast.LENGTH_SHORT).show();
                    }

                    // The link row is hidden first so that only the status 3 and status 5 branches
                    // show it; a reload after leaving those states hides it again.
                    findViewById(R.id.ll_telegram_link).setVisibility(View.GONE);//先隐藏电报
                    OderDetail trade = result.data.trade;
                    PayInfo info;
                    trade_id = trade.tradeId;
                    symbol = trade.symbol;

                    // Each status value picks the status text, its colour, the step colours and
                    // the tip3 text; values outside 0 to 5 change none of these, but the
                    // countdown, amounts and pay info below are still applied.
                    if (trade.status == 0) {


                        // Inside status 0 the text depends on payStatus: 0 shows unpaid, 1 shows
                        // confirm, and any other value shows c2c_order_status1.
                        if (trade.payStatus == 0) {
                            statusTv.setText(getString(R.string.unpaid));
                        } else if (trade.payStatus == 1) {
                            statusTv.setText(getString(R.string.confirm));
                        } else {
                            statusTv.setText(getString(R.string.c2c_order_status1));
                        }

                        setStep(1);
                        statusTv.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.minute_yellow));
                        //这里区分是自己卖还是自己买
                        if (uiType == 1) {//自己卖家
                            if (trade.payStatus == 0) {//当支付状态为为未支付
                                payBtn.setVisibility(View.VISIBLE);
                            } else {
                                payBtn.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                setStep(2);
                                resetSendBtnStatic();//关闭倒计时
                            }
                        }
                        if (uiType == 2) {//买方

                            // For the buyer, the confirm-receipt, red tip and noPay controls
                            // appear only after payment is marked, and the countdown bar is hidden
                            // at that point.
                            if (trade.payStatus == 0) {//当支付状态为为未支付
                                payOkBtn.setVisibility(View.GONE);
                                redtip.setVisibility(View.GONE);
                                noPay.setVisibility(View.GONE);
                            } else {
                                payOkBtn.setVisibility(View.VISIBLE);
                                redtip.setVisibility(View.VISIBLE);
                                noPay.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        tip3.setText(R.string.c2c_order_tip2);

                    } else if (trade.status == 1) {
                        statusTv.setText(getString(R.string.had_success));
                        statusTv.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
                        setStep(4);

                        // The c2c_order_tip3 resource is formatted with the upper-cased coin
                        // symbol as its argument.
                        String text = String.format(getResources().getString(R.string.c2c_order_tip3),
                                trade.symbol.toUpperCase());
                        tip3.setText(text);

                    } else if (trade.status == 2) {
                        statusTv.setText(getString(R.string.had_cancel));
                        statusTv.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.white));

                        // With status 2 and a nonzero payStatus no setStep call runs, so the step
                        // colours stay as the layout or an earlier load left them.
                        if (trade.payStatus == 0) {
                            setStep(3);
                        }

                        if (uiType == 1) {
                            tip3.setText(R.string.c2c_order_tip1);
                        } else {
                            tip3.setText(R.string.c2c_order_tip4);
                        }
                        // INVISIBLE rather than GONE keeps the button's space in the layout.
                        payBtn.setVisibility(View.INVISIBLE);
                    } else if (trade.status == 3) {//申诉中
                        statusTv.setText(getString(R.string.c2c_appeal));
                        statusTv.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.minute_yellow));

                        // The appeal state removes the buyer's confirm and noPay controls so they
                        // cannot be used again after an appeal.
                        payOkBtn.setVisibility(View.GONE);
                        redtip.setVisibility(View.GONE);
                        noPay.setVisibility(View.GONE);
                        setStep(4);
                        tip3.setText(R.string.c2c_order_tip5);
                        findViewById(R.id.ll_telegram_link).setVisibility(View.VISIBLE);

                    } else if (trade.status == 4) {
                        statusTv.setText(getString(R.string.had_cancel));
                        statusTv.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.white));

                        if (trade.payStatus == 0) {
                            setStep(3);
                        } else {
                            setStep(4);
                        }

                        if (uiType == 1) {
                            tip3.setText(R.string.c2c_order_tip1);
                        } else {
                            tip3.setText(R.string.c2c_order_tip4);
                        }
                        payBtn.setVisibility(View.INVISIBLE);
                    } else if (trade.status == 5) {

                        findViewById(R.id.ll_telegram_link).setVisibility(View.VISIBLE);

                        statusTv.setText(getString(R.string.had_success));
                        statusTv.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
                        setStep(4);

                        String text = String.format(getResources().getString(R.string.c2c_order_tip3),
                                trade.symbol.toUpperCase());
                        tip3.setText(text);

                    }

                    // createTime is read as epoch seconds and compared with the current time in
                    // seconds; a non-numeric or null value makes Long.parseLong throw
                    // NumberFormatException inside onSuccess.
                    long createTime = Long.parseLong(trade.createTime);
                    long nowTime = System.currentTimeMillis() / 1000;
                    long surplusTime = nowTime - createTime;

                    // Past 900 seconds no countdown is shown at all. Within the window, it starts
                    // only while the order is in progress (status 0) and payStatus is 0.
                    if (surplusTime > 60 * 15) {//如果当前时间减去创建时间大于15分钟
                        LogUtils.d("zwh", "订单超过15分钟了");
                        progressBar.setVisibility(View.GONE);
                    } else {
                        LogUtils.d("zwh", "订单还没超过15分钟");

                        // Example: an unpaid in-progress order created 300 s ago gives progress
                        // 600 of 900 and shuMiao 300, and the new task then ticks until shuMiao
                        // reaches 900, which takes 600 more seconds.
                        if (trade.payStatus == 0 && trade.status == 0) {
                            progressBar.setProgress(sec - surplusTime, sec);
                            shuMiao = (int) surplusTime;
                            // 一个TimerTask只能调度一次，刷新时换新的任务
                            task.cancel();
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(1);
                                }
                            };
                            // After onDestroy the timer is null, so a response that arrives late
                            // skips scheduling instead of using a cancelled Timer, which would
                            // throw IllegalStateException.
                            if (timer != null) {
                                timer.schedule(task, 0, 1000);
                            }
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }


                    // Both roles use the same 900-second maximum; they differ only in which
                    // party's real name is shown.
                    if (uiType == 1) {// 1=出售订单，2=购买订单
                        progressBar.setMaxProgress(sec);
                        userTv.setText(trade.sellerRealName);
                    } else if (uiType == 2) {
                        progressBar.setMaxProgress(sec);
                        userTv.setText(trade.buyerRealName);
                    }

                    priceTv.setText(trade.price);
                    numTv.setText(trade.volume);
                    numTip.setText(trade.symbol.toUpperCase());//显示币种
                    amountTv.setText(trade.amount);
                    onetip.setText(getString(R.string.c2c_status1) + trade.volume + trade.symbol.toUpperCase());
                    // payStatus 1 hides payBtn in either role, after the status branches have
                    // already set its visibility.
                    if (trade.payStatus != 0) {

                        if (trade.payStatus == 1) {
                            payBtn.setVisibility(View.GONE);
                        }
                    }

                    // When payInfo is absent, the payee name, account and bank fields keep their
                    // previous text.
                    if (trade.payInfo != null) {
                        info = trade.payInfo;
                        nameTv.setText(info.realName);
                        bankNum.setText(info.account);
                        bankName.setText(info.channelName);
                        bName.setText(info.info);
                        infoName.setText(info.remark);
                    }
                }

            }
        }, deviceuuid, preferencesUtil.getToken(), orderid);
    }

    /**
     * Colours the step indicator made of line1, sline2, sline3, cicle3 and tip3: 1 and 5 grey
     * everything, 2 turns the three lines green, 3 turns only the circle and tip green, 4 turns
     * everything green, and any other value changes nothing.
     */
    private void setStep(int type) {
        if (type == 1) {//未支付
            sline2.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            sline3.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            line1.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            cicle3.setBackgroundResource(R.drawable.c2c_circle_gray);
            tip3.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
        } else if (type == 2) {//已支付
            sline2.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
            sline3.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
            line1.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
            cicle3.setBackgroundResource(R.drawable.c2c_circle_gray);
            tip3.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
        } else if (type == 3) {//已取消
            sline2.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            sline3.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            line1.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            tip3.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
            cicle3.setBackgroundResource(R.drawable.c2c_circle_green);
        } else if (type == 4) {//已完成
            sline2.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
            sline3.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
            line1.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
            cicle3.setBackgroundResource(R.drawable.c2c_circle_green);
            tip3.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
        } else if (type == 5) {
            sline2.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            sline3.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            line1.setBackgroundColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
            cicle3.setBackgroundResource(R.drawable.c2c_circle_gray);
            tip3.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_font));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.backBtn:

                finish();
                break;


            case R.id.copyTv://订单号

                // Copies the text as currently displayed, so the value is whatever initData or a
                // later load put into the view.
                String orderNumber = orderIdTv.getText().toString();

                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Uses android.text.ClipboardManager, whose setText stores plain text on the
                // clipboard.
                cm.setText(orderNumber);
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();

                break;


            case R.id.copyTv2://账号地址

                // Copies the shown account number; if payInfo never arrived this is the layout's
                // text for bankNum.
                String number = bankNum.getText().toString();
                ClipboardManager cm2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm2.setText(number);
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                break;


            case R.id.img_refresh:

                // Refresh goes through message 4, which shows the progress dialog and calls
                // setApiData(true) so a success toast follows.
                handler.sendEmptyMessage(4);
                break;
            case R.id.ll_telegram_link:
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the URI from string cc72 with ACTION_VIEW; startActivity throws
                // ActivityNotFoundException when no installed app can handle it.
                Uri uri = Uri.parse(getString(R.string.cc72));
                intent.setData(uri);
                startActivity(intent);

                break;
            case R.id.noPay:

                NotiDialogTitle dialogcancel = new NotiDialogTitle(C2COrderDetailActivity.this, getString(R.string.cc69), getString(R.string.cc70));
                dialogcancel.show();
                dialogcancel.setConfireBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialogcancel.isShowing()) {
                            dialogcancel.dismiss();
                        }


                        String deviceuuid = Utils.getDeviceUUID(C2COrderDetailActivity.this);

                        // Sends the "appeal" action; on ok the screen is switched to the same
                        // appeal state that status 3 produces, then message 2 reloads the order
                        // behind a progress dialog.
                        ApiUtils.changeC2COrderStatus(C2COrderDetailActivity.this, new CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                BaseData baseData = JSON.parseObject(result, BaseData.class);
                                if (baseData.ok) {
                                    payOkBtn.setVisibility(View.GONE);
                                    redtip.setVisibility(View.GONE);
                                    noPay.setVisibility(View.GONE);
                                    statusTv.setText(getString(R.string.c2c_appeal));
                                    statusTv.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.minute_yellow));
                                    setStep(4);
                                    tip3.setText(R.string.c2c_order_tip5);
                                    findViewById(R.id.ll_telegram_link).setVisibility(View.VISIBLE);


                                    handler.sendEmptyMessage(2);

                                } else {
                                    // A rejected request leaves the screen as it was and shows the
                                    // server's reason.
                                    Utils.showOrderToast(C2COrderDetailActivity.this, baseData.reason);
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

                        }, preferencesUtil.getToken(), orderid, "appeal", deviceuuid);

                    }
                });

                break;
            case R.id.payBtn://确认付款

                NotiDialogTitle notiDialog = new NotiDialogTitle(C2COrderDetailActivity.this, getString(R.string.cc65), getString(R.string.cc66));
                notiDialog.show();
                notiDialog.setConfireBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (notiDialog.isShowing()) {
                            notiDialog.dismiss();
                        }


                        String deviceuuid = Utils.getDeviceUUID(C2COrderDetailActivity.this);

                        // Sends "pay_confirm" with an extra true flag; on ok the pay button is
                        // hidden, steps move to 2 and the countdown stops without reloading the
                        // order.
                        ApiUtils.changeC2COrderStatus(C2COrderDetailActivity.this, new CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                BaseData baseData = JSON.parseObject(result, BaseData.class);
                                if (baseData.ok) {
                                    payBtn.setVisibility(View.INVISIBLE);
                                    setStep(2);
                                    resetSendBtnStatic();
                                } else {
                                    Utils.showOrderToast(C2COrderDetailActivity.this, baseData.reason);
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

                        }, preferencesUtil.getToken(), orderid, "pay_confirm", deviceuuid, true);


                    }
                });

                break;

            case R.id.payOkBtn://确认到账


                // Confirming receipt takes two dialogs: the confirmation first, then a password
                // dialog whose OK button sends the request.
                NotiDialogTitle dialog = new NotiDialogTitle(C2COrderDetailActivity.this, getString(R.string.cc67), getString(R.string.cc68));
                dialog.show();
                dialog.setConfireBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        final PswDialog dialog1 = new PswDialog(C2COrderDetailActivity.this);
                        dialog1.show();
                        dialog1.showKeyBoard();

                        dialog1.setOKBtnListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                String passwordstr = dialog1.getpswText();
                                // An empty password shows a toast and returns, leaving the
                                // password dialog open for another try.
                                if (StringUtils.isEmpty(passwordstr)) {
                                    Toast.makeText(C2COrderDetailActivity.this, R.string.sign7, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                String deviceuuid = Utils.getDeviceUUID(C2COrderDetailActivity.this);
                                // Sends "trade_finish" with the password passed through
                                // MD5Util.getMD5 rather than as typed; on ok the completed state
                                // is drawn and message 2 reloads the order.
                                ApiUtils.changeC2COrderStatus(C2COrderDetailActivity.this, new CommonCallback<String>() {

                                    @Override
                                    public void onSuccess(String arg0) {
                                        BaseData baseData = JSON.parseObject(arg0, BaseData.class);
                                        if (baseData.ok) {
                                            payOkBtn.setVisibility(View.GONE);
                                            redtip.setVisibility(View.GONE);
                                            noPay.setVisibility(View.GONE);
                                            statusTv.setText(getString(R.string.had_success));
                                            statusTv.setTextColor(Utils.getColor(C2COrderDetailActivity.this, R.color.c2c_green));
                                            setStep(4);

                                            String tis = String.format(getResources().getString(R.string.c2c_order_tip3),
                                                    symbol.toUpperCase());
                                            tip3.setText(tis);

                                            handler.sendEmptyMessage(2);

                                        } else {
                                            Utils.showOrderToast(C2COrderDetailActivity.this, baseData.reason);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable arg0, boolean arg1) {
                                    }

                                    @Override
                                    public void onCancelled(CancelledException arg0) {
                                    }

                                    @Override
                                    public void onFinished() {
                                    }
                                }, preferencesUtil.getToken(), orderid, "trade_finish", deviceuuid, MD5Util.getMD5(passwordstr), true);


                            }
                        });

                    }
                });


                break;

            case R.id.saixuanTv:

                // The marker is cleared as the chat opens; trade_id is null if no load has
                // succeeded yet.
                redIcon.setVisibility(View.GONE);

                intent = new Intent(C2COrderDetailActivity.this, ChatActivity.class);
                intent.putExtra("trade_id", trade_id);
                intent.putExtra("type", uiType);
                startActivity(intent);
                break;


            default:
                break;

        }
    }


    /**
     * Created during activity construction, so it runs on the main thread's looper; timer tasks
     * post here instead of touching views from the Timer thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

                    // When elapsed time reaches the full 900 seconds the pay button is hidden,
                    // steps move to 2 and the task is cancelled; returning skips
                    // super.handleMessage for that tick.
                    if (shuMiao >= sec) {
                        payBtn.setVisibility(View.INVISIBLE);
                        setStep(2);
                        resetSendBtnStatic();
                        return;
                    }
                    // Progress is drawn before the increment, so a tick with shuMiao 300 shows 600
                    // and leaves 301 for the next tick.
                    progressBar.setProgress(sec - shuMiao, sec);
                    shuMiao++;
                    break;
                // Silent reload after a successful status change; no toast because isRefresh is
                // false.
                case 2://刷新订单信息
                    dialog = new ProgressDialog(C2COrderDetailActivity.this);
                    dialog.show();
                    setApiData(false);
                    break;

                case 3:

                    // Guards against a finish that arrives when no dialog was opened, as on the
                    // first load from initData.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;

                case 4:

                    dialog = new ProgressDialog(C2COrderDetailActivity.this);
                    dialog.show();
                    setApiData(true);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        // Timer.cancel also discards every task still scheduled on it, so no tick reaches the
        // handler after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and pairs with cancelDingYue in onPause, so the order's broadcast
        // is only active while the screen is in front.
        DingYue(orderid);
    }

    @Override
    public void registerBroadcast() {
        // The filter also accepts the connectivity action, but the receiver ignores it; the
        // permission argument limits delivery to senders holding
        // Constant.Action.BROADCAST_PERMISSION.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.action.yunex.system.chat.msg");
        myBroadcastReciver = new MyBroadcastReciver();
        registerReceiver(myBroadcastReciver, filter, Constant.Action.BROADCAST_PERMISSION, null);
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(final Context context, final Intent intent) {
            // Any chat broadcast lights the red marker, whatever order or content it carries.
            if (intent.getAction().equals("android.intent.action.yunex.system.chat.msg")) {

                Log.d("zwh", "这里收到推送消息---------");
                redIcon.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelDingYue(orderid);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the catch keeps a repeated pause from crashing.
        try {
            unregisterReceiver(myBroadcastReciver);
        } catch (IllegalArgumentException e) {
        }
    }


    /**
     * Formats a value in seconds as zero-padded mm:ss: 600.0 gives "10:00" and 65.0 gives "01:05".
     */
    private static final CircularProgressIndicator.ProgressTextAdapter TIME_TEXT_ADAPTER = new CircularProgressIndicator.ProgressTextAdapter() {
        @Override
        public String formatText(double time) {

            // Taking the value mod 3600 drops whole hours, so only minutes and seconds within the
            // hour are shown.
            double remainTime = time % 3600;
            int minute = (int) (remainTime / 60);
            int second = (int) (remainTime % 60);

            StringBuilder sb = new StringBuilder();
            if (minute < 10) {
                sb.append(0);
            }
            sb.append(minute);
            sb.append(":");
            if (second < 10) {
                sb.append(0);
            }
            sb.append(second);

            return sb.toString();
        }
    };


    //停止倒计时
    private void resetSendBtnStatic() {
        // Only the current task is cancelled; the timer stays alive so a later setApiData can
        // schedule a new task on it.
        task.cancel();
        shuMiao = 0;
        // INVISIBLE keeps the progress bar's space in the layout, unlike the GONE used in
        // setApiData.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 订阅该订单的消息主题
     */
    public void DingYue(String orderid) {
        // Wraps the user token and this order in a SendTags, stored under the "addtag" extra, and
        // broadcasts it with setPackage so only components in this app receive it.
        SendTags st = new SendTags(preferencesUtil.getToken());
        st.addTrade(orderid);
        Intent it = new Intent();
        it.putExtra("addtag", st);
        it.setAction("android.intent.action.yunex.addtagmsg");
        it.setPackage(getPackageName());
        sendBroadcast(it);
    }

    /**
     * 取消订阅该订单的消息主题
     */
    public void cancelDingYue(String orderid) {
        // Same action, extra key and package limit as DingYue; the only difference is cancelTrade
        // in place of addTrade on the SendTags.
        SendTags st = new SendTags(preferencesUtil.getToken());
        st.cancelTrade(orderid);
        Intent it = new Intent();
        it.putExtra("addtag", st);
        it.setAction("android.intent.action.yunex.addtagmsg");
        it.setPackage(getPackageName());
        sendBroadcast(it);
    }
}
