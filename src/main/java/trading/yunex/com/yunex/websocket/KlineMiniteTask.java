/*
 * A background task that turns a complete k-line response into chart data for one tab and hands it
 * to a Handler. doInBackground parses the result as KLineData only to check that its data list is
 * non-empty. DataParse then parses the same text for tabPosition, builds line data, and is sent as
 * message 100 under the key "DataParse".
 */
package trading.yunex.com.yunex.websocket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import trading.yunex.com.yunex.api.KLineData;
import trading.yunex.com.yunex.tab.kline.bean.DataParse;
import trading.yunex.com.yunex.utils.LogUtils;

/**任务对列中保存的数据对象
 */
public class KlineMiniteTask extends SaveTask {


    private Context context;
    private String result;
    private Handler handler;
    boolean isSuccess = false;
    private int tabPosition;

    public KlineMiniteTask(Context context, String result, Handler handler, int tabPosition) {
        super(context);
        this.context = context;
        this.result = result;
        this.handler = handler;
        this.tabPosition = tabPosition;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        LogUtils.d("zwh","k线图结果"+result);
        KLineData kLineMiniteData = JSON.parseObject(result, KLineData.class);
        // A null parse result, null data or an empty list sends no message.
        if (null != kLineMiniteData && null != kLineMiniteData.data && kLineMiniteData.data.size() > 0) {
            DataParse parse = new DataParse();
            parse.parseKLineEx(result, tabPosition);
            // initLineDatas must come after parseKLineEx, because it consumes the list that the
            // parse produced.
            parse.initLineDatas(parse.getKLineDatas(),context);
            Message message = new Message();
            message.what = 100;
            Bundle bundle = new Bundle();
            bundle.putSerializable("DataParse",parse);
            message.setData(bundle);
            handler.sendMessage(message);
        }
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
