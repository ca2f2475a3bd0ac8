/*
 * Opens the system SMS compose screen addressed to one recipient, with the body prefilled; it does
 * not send the message itself.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MessageUtil {
    private static final String SMS_BODY ="sms_body";  
    private static final String SMS_MUNBER ="smsto";  
    /**
     * 调用发送短信界面
     */
    public  static void callSendMsgUi(Context context,String msgTo,String msgBody){  
        if(context==null){
            return;
        }
        // The recipient goes into an "smsto:" URI, which ACTION_SENDTO routes to messaging apps;
        // the body travels in the "sms_body" extra.
        Uri uri = Uri.parse(SMS_MUNBER+":"+msgTo);                
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);                
        it.putExtra(SMS_BODY, msgBody);                
        context.startActivity(it);
    }

}
