/*
 * Merges one pushed trade, given as a JSON string, into a copy of the adapter's current trade list
 * off the main thread, then posts that list to a Handler. doInBackground parses the push into an
 * OrderResponse and skips it if its trade id is already listed. Otherwise it inserts the trade,
 * sorts newest first by numeric timestamp, drops the oldest entry past ten, and sends message 555
 * with the list under the key "orderResponsesList".
 */
package trading.yunex.com.yunex.websocket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import trading.yunex.com.yunex.api.OrderResponse;
import trading.yunex.com.yunex.tab.klineex.ExchangeAdapter;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.websocket.entity.TradePullData;

public class TradeTask extends SaveTask {

    ExchangeAdapter exchangeAdapter;
    /**
     * This hides the superclass field of the same name and stays false, so a merge that sends a
     * message still returns false.
     */
    boolean isSuccess = false;
    String result;
    Handler handler;
    private Context context;

    public TradeTask(Context context, String result, Handler handler, ExchangeAdapter exchangeAdapter) {
        super(context);
        this.context = context;
        this.result = result;
        this.handler = handler;
        this.exchangeAdapter = exchangeAdapter;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (exchangeAdapter != null && handler != null) {
            // Working on a copy lets the sort and trim run without reordering the adapter's own
            // list.
            List<OrderResponse> orderResponsesList = new ArrayList<>();
            List<OrderResponse> exchangeAdapterData = exchangeAdapter.getmData();
            orderResponsesList.addAll(exchangeAdapterData);
            // result must parse to a TradePullData with a non-null data, or the field reads below
            // throw.
            TradePullData tradePullData = JSON.parseObject(result, TradePullData.class);
            OrderResponse orderResponse = new OrderResponse();
            orderResponse.trade_by = tradePullData.data.trade_by;
            orderResponse.trade_id = tradePullData.data.tradeid;
            orderResponse.timestamp = tradePullData.data.timestamp;
            orderResponse.price = tradePullData.data.price;
            orderResponse.volume = tradePullData.data.volume;
            // A duplicate trade id returns false before any message is built, so a repeated push
            // changes nothing.
            for (OrderResponse orderResponse2 : orderResponsesList) {
                if (orderResponse.trade_id.equals(orderResponse2.trade_id)) {//比较id来去重
                    return false;
                }
            }

            // The sort decides the final position, not this insert: existing timestamps 300 and
            // 100 plus a new 200 end up as 300, 200, 100.
            orderResponsesList.add(0, orderResponse);
            Collections.sort(orderResponsesList, new Comparator<OrderResponse>() {
                @Override
                public int compare(OrderResponse o1, OrderResponse o2) {
                    // Timestamps must be numeric strings; a null or non-numeric one throws
                    // NumberFormatException and ends the task.
                    Long aLong = Long.parseLong(o2.timestamp);
                    Long aLong1 = Long.parseLong(o1.timestamp);
                    return aLong.compareTo(aLong1); //按时间戳降序排列
                }
            });
            // Each task adds at most one trade, so removing one entry keeps a ten-item list at
            // ten: ten existing plus one new gives eleven, and the oldest is dropped.
            if (orderResponsesList.size() > 10) {
                LogUtils.d("websocket", "推送刚移除" + orderResponsesList.get(orderResponsesList.size() - 1).volume + orderResponsesList.size());
                orderResponsesList.remove(orderResponsesList.size() - 1);
            }

            Message msg = new Message();
            msg.what = 555;
            Bundle arg = new Bundle();
            arg.putSerializable("orderResponsesList", (Serializable) orderResponsesList);
            msg.setData(arg);
            if (handler != null) {
                handler.sendMessage(msg);
            }
            return isSuccess;
        } else {
            return false;
        }
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        LogUtils.d("test", "TradeTask結束一個" + isRunning);
    }
}
