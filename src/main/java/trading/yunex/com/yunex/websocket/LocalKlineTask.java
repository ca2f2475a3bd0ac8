/*
 * A background task that replays a k-line bean stored as JSON. It parses the result straight into
 * a KLineBean and sends it as message 101 with the caller's chartType, using the same keys as
 * KlineTask, so one handler branch receives both live and stored data. A null parse result returns
 * false without sending.
 */
package trading.yunex.com.yunex.websocket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import trading.yunex.com.yunex.tab.kline.bean.KLineBean;
import trading.yunex.com.yunex.utils.LogUtils;

/**任务对列中保存的数据对象
 */
public class LocalKlineTask extends SaveTask {
    private Context context;
    private String result;
    private Handler handler;
    private String symbol;
    private int chartType;

    public LocalKlineTask(Context context, String result, Handler handler, String symbol, int chartType) {
        super(context);
        this.context = context;
        this.result = result;
        this.handler = handler;
        this.symbol = symbol;
        this.chartType = chartType;
    }

    boolean isSuccess = false;

    @Override
    protected Boolean doInBackground(Void... voids) {
        KLineBean mKLineDetail = JSON.parseObject(result, KLineBean.class);
        if (null == mKLineDetail) {
            return false;
        }
        Message message = new Message();
        message.what = 101;
        Bundle bundle = new Bundle();
        // Unlike KlineTask, no symbol filter is applied, and chartType is passed through
        // unchanged.
        bundle.putSerializable("kLineData", mKLineDetail);
        bundle.putInt("chartType", chartType);
        message.setData(bundle);
        handler.sendMessage(message);
        return isSuccess;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        LogUtils.d("test", "是否被干掉了kline-queue");
    }
}
