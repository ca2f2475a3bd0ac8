/*
 * Runs briefly as a foreground service, then ends itself. On Android O and later it creates the
 * low-importance channel "xxx", calls startForeground with notification 999 and removes it at once
 * with stopForeground(true). GetMsgService starts it from its own onStartCommand with the same
 * channel and id.
 */
package trading.yunex.com.yunex.websocket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class GrayInnerService extends BaseService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("xxx", "xxx", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this, "xxx").setAutoCancel(true).setCategory("service").setOngoing(true).setPriority(NotificationCompat.PRIORITY_MAX).build();
                startForeground(999, notification);
                stopForeground(true);
            }
        }
        // stopSelf runs on every version before returning, so each start ends the service.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
