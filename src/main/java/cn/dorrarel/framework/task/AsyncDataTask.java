/*
 * Base for the load and commit tasks. It can show a progress dialog, runs handleBackground on the
 * first parameter off the main thread, and posts any failure as a NetException message to the
 * callback's handler. Errors never reach onPostExecute: doInBackground converts and logs them,
 * then returns null. The host and encoding are static and so are shared by every task in the
 * process, while the priority host belongs to one task.
 */
package cn.dorrarel.framework.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import cn.dorrarel.framework.net.exception.NetArgumentException;
import cn.dorrarel.framework.net.exception.NetException;
import cn.dorrarel.framework.net.exception.OccurException;
import cn.dorrarel.framework.util.Log;

/**
 * 封装对{@link DataServiceLinker}的异步访问操作
 * 
 */
abstract class AsyncDataTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    private static final String TAG = AsyncDataTask.class.getName();
    /**
     * Shared by all task instances and set through setHostName; until then, subclasses pass null
     * as the host unless a priority host is set.
     */
    protected static String mHostName;
    protected static String mEncoding = "UTF-8";
    protected String mPriorityHostName;
    private boolean mIsShowProgress;
    private boolean mIsCancelable;
    private DialogInterface.OnCancelListener mCancelListener;
    private ProgressDialog mProgress;
    protected AsyncTaskCallBack mContext;
    protected Handler mHandler;

    AsyncDataTask(AsyncTaskCallBack context, boolean isShowProgress,
            boolean cancelable) {
        mContext = context;
        mIsShowProgress = isShowProgress;
        mIsCancelable = cancelable;
        // The handler is taken once here; for AsyncTaskCallbackProxy it is the proxy's
        // ErrorHandler, which turns posted exceptions into listener calls.
        mHandler = context.getCallbackHandler();
    }

    /**
     * 设置访问的host，请在进程启动调用
     */
    public static void setHostName(String hostName) {
        mHostName = hostName;
    }

    /**
     * 设置优先级最高的host地址，设置后优先于{@link #setHostName(String)}使用 <br/>
     */
    public void setPriorityHostName(String hostName) {
        mPriorityHostName = hostName;
    }

    /**
     * 设置请求的字符编码
     */
    public static void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    protected ProgressDialog getProgressDialog() {
        Context context = mContext.getContext();
        // A dialog is created only when the context is an Activity that is not finishing; any
        // other context, null included, yields null.
        boolean regular = false;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            regular = !act.isFinishing();
        }
        return regular ? ProgressDialog.show(mContext.getContext(), null,
                getMessage()) : null;
    }

    /**
     * 获取要显示的消息
     * 
     * @return
     */
    protected String getMessage() {
        return "";
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mIsShowProgress) {
            // Removes any dialog still showing before a new one is created.
            dismiss();
            mProgress = getProgressDialog();
            // Without a dialog the task runs with no progress UI and no cancel hook.
            if (mProgress == null)
                return;
            mProgress.setCancelable(mIsCancelable);
            DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task with interruption, so sendMessage
                    // later posts nothing; then the optional listener is told.
                    AsyncDataTask.this.cancel(true);
                    if (mCancelListener != null) {
                        mCancelListener.onCancel(mProgress);
                    }
                }
            };
            mProgress.setOnCancelListener(listener);
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;
        NetException except = null;
        try {
            // An empty execute() call becomes an argument error instead of an index error; any
            // parameters after the first are ignored.
            if (params.length == 0)
                throw new NetArgumentException("params length must not be 0.");
            result = handleBackground(params[0]);
        } catch (NetException e) {// 异常处理
            except = e;
            Log.w(TAG, e);
        } catch (IllegalStateException e) {// 按参数错误处理
            except = new NetArgumentException(e.getMessage());
            Log.w(TAG, e);
        } catch (Exception e) {// ALL ... default
            except = new OccurException();
            Log.w(TAG, e);
        } finally {
            // Runs on every path, including success, where except is null and a message with a
            // null obj is still sent.
            sendMessage(except);
        }
        return result;
    }

    public void dismiss() {
        // sendMessage calls this from the background thread, as well as onPreExecute on the main
        // thread.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    protected void sendMessage(NetException except) {
        dismiss();
        // A cancelled task posts nothing; otherwise message 0 carries the exception, or null on
        // success, to the handler's thread.
        if (!isCancelled() && mHandler != null)
            mHandler.obtainMessage(0, except).sendToTarget();
    }

    protected abstract Result handleBackground(Params param)
            throws NetException;

}
