/*
 * An AsyncTask base whose isRunning and isDone flags follow its lifecycle: onPreExecute marks it
 * running and not done, and onPostExecute marks it stopped and done, so whoever holds the task can
 * poll its state.
 */
package trading.yunex.com.yunex.websocket;

import android.content.Context;
import android.os.AsyncTask;

import trading.yunex.com.yunex.tab.klineex.ExchangeAdapter;
import trading.yunex.com.yunex.utils.LogUtils;

public class SaveTask extends AsyncTask<Void, Void, Boolean> {

    ExchangeAdapter exchangeAdapter;
    boolean isSuccess = false;
    boolean isRunning = false;
    boolean isDone = false;
    private Context context;

    public SaveTask(Context mContext) {
        context = mContext;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onPreExecute() {
        isRunning = true;
        isDone = false;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // No work happens here, and nothing in this class sets isSuccess, so the result is false
        // unless a subclass overrides this method.
        return isSuccess;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        isRunning = false;
        isDone = true;
    }


    public boolean isDone() {
        return isDone;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        LogUtils.d("test", "是否被干掉了");
    }

}
