/*
 * Keeps an ordered list of live activities and treats the most recently pushed one as current. It
 * tells one static callback when the list goes from empty to non-empty, and when it becomes empty.
 * Activities push themselves when created and pop themselves when destroyed. popAllActivity
 * finishes the listed activities later, on the handler's thread, and marks the list to be replaced
 * on the next push. The list is created by the first push, so until then every query reports
 * nothing.
 */
package com.dravilix.base.activity;

import android.app.Activity;
import android.os.Handler;

import com.dravilix.base.utils.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityManager {
    private static final String TAG = "ActivityManager";
    private static ActivityManager instance;
    /**
     * Null until the first push. Copy-on-write, so the loops below iterate over a snapshot while
     * entries are removed.
     */
    private List<Activity> activityList;
    /**
     * Static, so it is shared by every instance and survives release().
     */
    private static IActivityMgrCallback mCallback;
    /**
     * Bound to the looper of the thread that first calls getInstance; popAllActivity posts its
     * work here.
     */
    private Handler handler=new Handler();
    /**
     * Set by popAllActivity so that the next push starts a fresh list instead of adding to the one
     * being finished.
     */
    private boolean newTask = false;
    private long firstPushTime = 0;

    public interface IActivityMgrCallback{
        void notifyLastActivityRemove();
        void notifyFirstAcivityAdd();
    }
    
    /**
     * Created lazily; after release() the next call builds a new manager with no list.
     */
    public static ActivityManager getInstance(){
        if(instance == null){
            instance = new ActivityManager();
        }
        return instance;
    }
    
    public static void setCallback(IActivityMgrCallback callback){
    	mCallback = callback;
    }
    
    public void popActivity(Activity activity){
        if(activity != null && activityList != null){            
            activityList.remove(activity);
            if(activityList.isEmpty() && mCallback != null){
            	mCallback.notifyLastActivityRemove();
            }
        }
    }
    
    public Activity getCurrentActivity(){
        Activity activity = null;
        if(activityList != null && !activityList.isEmpty()){
            // The last pushed activity counts as current.
            activity = activityList.get(activityList.size() - 1);
        }
        return activity;
    }
    
    public void pushActivity(Activity activity){
        Log.d(TAG, "pushActivity activityList: " + activityList + " activity: " + activity + " this: " + this);
        if(activityList == null){
        	firstPushTime = System.currentTimeMillis();
        	Log.d(TAG, "firstPushTime:" + firstPushTime);
        }
        if(activityList == null || newTask){
            activityList = new CopyOnWriteArrayList<Activity>();
            newTask = false;
        }
        // After popAllActivity the new list is empty, so this callback fires even before the
        // posted runnable has finished the old activities.
        if(activityList.isEmpty() && mCallback != null){
        	mCallback.notifyFirstAcivityAdd();
        }
        activityList.add(activity);
    }

    public void popAllActivity(){
        // Captured so the runnable finishes exactly the activities listed now, even if a later
        // push replaces activityList.
        final List<Activity> oldActitys = activityList;
        newTask = true;
        if(oldActitys != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(oldActitys != null){
                        for(Activity activity : oldActitys){
                            activity.finish();
                            if(activityList != null){
                                // Has an effect only while activityList is still the captured
                                // list; a replaced list does not hold these entries.
                                activityList.remove(activity);
                            }
                        }
                        // Fires once after the loop, even if new activities were pushed in the
                        // meantime.
                        if(mCallback != null){
                        	mCallback.notifyLastActivityRemove();
                        }
                    }
                }
            });

        }
    }
    
    public long getFirstActivityStartTime(){
    	return firstPushTime;
    }
    
    public void release()
    {
         popAllActivity();
        instance = null;
    }

    public int getTaskSize(){
    	return activityList == null ? 0 : activityList.size();
    }
    
    public boolean containsActivity(Class<? extends Activity> clazz){
    	if(activityList != null && !activityList.isEmpty()){
    		for(Activity activity : activityList){
    		    Log.i(TAG, activity.getClass().getName() + " equals " + clazz.getName());
    			// Class names are compared exactly, so a subclass of clazz does not match.
    			if(activity.getClass().getName().equals(clazz.getName())) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
}
