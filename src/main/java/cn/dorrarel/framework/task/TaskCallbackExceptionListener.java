/*
 * Combines the task-callback and connection-exception listener contracts into one type.
 */
package cn.dorrarel.framework.task;

public interface TaskCallbackExceptionListener extends AsyncTaskCallBack ,ConnectExceptionListener
{

}
