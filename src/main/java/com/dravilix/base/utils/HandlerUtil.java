/*
 * Wraps the four ways of posting a what-code to an Android Handler: with or without an object
 * payload, and with or without a delay. Each overload does nothing, rather than throwing, when the
 * handler is null.
 */
package com.dravilix.base.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {
    
    
    public static void sendMsgToHandler(Handler handler,int msg){
        if (handler != null) {
            handler.sendEmptyMessage(msg);
        }
    }
    
    
    /**
     * delayTime is in milliseconds, counted from now on the handler's uptime clock.
     */
    public static void sendMsgToHandler(Handler handler,int msg,long  delayTime){
        if (handler != null) {
            handler.sendEmptyMessageDelayed(msg, delayTime);
        }
    }
    
    public static void sendMsgToHandler(Handler handler,int msg,Object obj){
        if (handler != null) {
            // obtainMessage takes a message from the shared pool with what and obj already set.
            Message msgSend = handler.obtainMessage(msg, obj);
            msgSend.obj = obj;
            handler.sendMessage(msgSend);
            
        }
    }
   
    public static void sendMsgToHandler(Handler handler,int msg,Object obj,long delayTime){
        if (handler != null) {
            Message msgSend = handler.obtainMessage(msg, obj);
            msgSend.obj = obj;
            handler.sendMessageDelayed(msgSend, delayTime);
            
        }
    }
    
    
}
