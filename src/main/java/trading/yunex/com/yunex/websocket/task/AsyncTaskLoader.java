/*
 * Mirrors AsyncTaskCommitter but wraps the framework's load task: each constructor passes its
 * callback and flags unchanged to the matching superclass constructor.
 */
package trading.yunex.com.yunex.websocket.task;

import android.app.ProgressDialog;

import cn.dorrarel.framework.task.AsyncLoadTask;
import cn.dorrarel.framework.task.AsyncTaskCallBack;

public class AsyncTaskLoader extends AsyncLoadTask {

    public AsyncTaskLoader(AsyncTaskCallBack callback) {
        super(callback);
    }

    public AsyncTaskLoader(AsyncTaskCallBack callback, boolean progress) {
        super(callback, progress);
    }

    public AsyncTaskLoader(AsyncTaskCallBack callback, boolean progress,
                           boolean hintErrorMsg) {
        super(callback, progress, hintErrorMsg);
    }

    /**
     * The override only returns the superclass's dialog, so the result is exactly the parent's.
     * Change this body to supply a different ProgressDialog.
     */
    @Override
    protected ProgressDialog getProgressDialog() {
        return super.getProgressDialog();
    }

}
