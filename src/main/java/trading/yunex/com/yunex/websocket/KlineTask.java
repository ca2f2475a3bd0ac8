/*
 * A background task that converts one pushed k-line update into a KLineBean for the chart of one
 * symbol. Updates that fail to parse, or whose coin_pair differs from symbol, are dropped with
 * false. Accepted updates go to the Handler as message 101, with the bean under "kLineData" and
 * the chart type, derived from the update's tag, under "chartType".
 */
package trading.yunex.com.yunex.websocket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import trading.yunex.com.yunex.api.KLineData;
import trading.yunex.com.yunex.tab.kline.bean.KLineBean;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.websocket.entity.KLinePullData;

/**任务对列中保存的数据对象
 */
public class KlineTask extends SaveTask {
    private Context context;
    private String result;
    private Handler handler;
    private String symbol;
    private KLineData data;

    public KlineTask(Context context, String result, Handler handler, String symbol, KLineData data) {
        super(context);
        this.context = context;
        this.result = result;
        this.handler = handler;
        this.symbol = symbol;
        this.data = data;
    }

    boolean isSuccess = false;

    @Override
    protected Boolean doInBackground(Void... voids) {
        KLinePullData lineMiniteData = JSON.parseObject(result, KLinePullData.class);
        if (null == lineMiniteData) {
            return false;
        }
        if (null == lineMiniteData.data) {
            return false;
        }
        // symbol must not be null, since equals is called on it.
        if (!symbol.equals(lineMiniteData.data.coin_pair)) {
            return false;
        }
        KLineBean kLineBean = new KLineBean();
        kLineBean.date = StringUtil.formatDate(lineMiniteData.data.ts);
        kLineBean.dateEx = lineMiniteData.data.ts;
        // v must hold at least five values in the order open, close, high, low, volume; for
        // example, v = [10, 12, 13, 9, 500] gives open 10, close 12, high 13, low 9 and vol 500.
        // Fewer values make get throw.
        kLineBean.open = lineMiniteData.data.v.get(0);
        kLineBean.close = lineMiniteData.data.v.get(1);
        kLineBean.high = lineMiniteData.data.v.get(2);
        kLineBean.low = lineMiniteData.data.v.get(3);
        kLineBean.vol = lineMiniteData.data.v.get(4);
        kLineBean.ts = lineMiniteData.data.ts;
        // ts ends up as the current time in milliseconds; the pushed timestamp stays in date and
        // dateEx.
        kLineBean.ts = "" + System.currentTimeMillis();
        int klinType = StringUtil.getKlinType(lineMiniteData.data.tag);
        Message message = new Message();
        message.what = 101;
        Bundle bundle = new Bundle();
        bundle.putSerializable("kLineData", kLineBean);
        bundle.putInt("chartType", klinType);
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
