/*
 * Wraps the framework's commit task with no added behaviour: each constructor passes its callback
 * and flags unchanged to the matching superclass constructor.
 */
package trading.yunex.com.yunex.websocket.task;

import android.app.ProgressDialog;

import cn.dorrarel.framework.task.AsyncCommitTask;
import cn.dorrarel.framework.task.AsyncTaskCallBack;

public class AsyncTaskCommitter extends AsyncCommitTask {

    public AsyncTaskCommitter(AsyncTaskCallBack callback) {
        super(callback);
    }

    public AsyncTaskCommitter(AsyncTaskCallBack callback, boolean progress) {
        super(callback, progress);
    }

    public AsyncTaskCommitter(AsyncTaskCallBack callback, boolean progress,
                           boolean hintErrorMsg) {
        super(callback, progress, hintErrorMsg);
    }

    /**
     * The override only returns the superclass's dialog, so the result is exactly the parent's.
     * Replace this body to supply a different ProgressDialog.
     */
    @Override
    protected ProgressDialog getProgressDialog() {
        return super.getProgressDialog();
    }

}
