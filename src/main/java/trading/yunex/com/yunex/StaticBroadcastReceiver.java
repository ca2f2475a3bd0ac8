package trading.yunex.com.yunex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import trading.yunex.com.yunex.view.OpenBXDialog;

/**
 * Takes the "android.intent.action.yunex.baoxiang" broadcast sent when a treasure chest was drawn
 * and opens the chest screen with the chest in "result".
 */
public class StaticBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.yunex.baoxiang".equals(intent.getAction())) {
            Intent dialogIntent = new Intent(context, OpenBXDialog.class);
            dialogIntent.putExtra("result", intent.getSerializableExtra("result"));
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
        }
    }
}
