/*
 * Feeds connectivity and Wi-Fi broadcasts through Robolectric to NetworkChangeMonitor and
 * WiFiMonitor and checks the callbacks they produce. Each test sets the active network on the
 * shadow ConnectivityManager before the broadcast, because the reported type is expected to follow
 * that setting. Each test ends with one more broadcast after release or stopListen; it must reach
 * no callback, proving the receiver was unregistered.
 */
package com.dravilix.base.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Makes a connected NetworkInfo of the given type, with subtype 0 and marked available, the
     * active network of the shadow service.
     */
    private void setActiveNetwork(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Broadcasts are delivered on the main looper; idling it runs the receivers before returning,
     * so the assertions see their effects.
     */
    private void send(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkChangeMonitorReportsTheActiveType() {
        final List<NetworkType> types = new ArrayList<>();
        NetworkChangeMonitor monitor = new NetworkChangeMonitor(context);
        monitor.setReceiver(new NetworkChangeMonitor.NetworkChangeReceiver() {
            @Override
            public void onNetworkChange(NetworkType type) {
                types.add(type);
            }
        });
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After release, the third broadcast must not arrive, leaving 2 events rather than 3.
        monitor.release();
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(2, types.size());
        assertEquals(NetworkType.WIFI, types.get(0));
        assertEquals(NetworkType.MOBILE, types.get(1));
    }

    @Test
    public void wifiMonitorTurnsBroadcastsIntoEvents() {
        final List<WiFiEvent> events = new ArrayList<>();
        WiFiMonitor monitor = new WiFiMonitor() {
            @Override
            public void onNetworkEvent(Context ctx, WiFiEvent ev) {
                events.add(ev);
            }
        };
        // Listens in MODE_WIFI_STATE; the test expects this mode to report the Wi-Fi state
        // broadcasts as well as a connectivity broadcast on Wi-Fi.
        monitor.listen(context, WiFiMonitor.MODE_WIFI_STATE);
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        monitor.stopListen(context);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Three events: enable, disable, then connected; the broadcast sent after stopListen adds
        // none.
        assertEquals(3, events.size());
        assertEquals(WiFiEvent.Event.EV_WIFI_ENABLE, events.get(0).event);
        // firstEvent is set on the first event after listen and cleared on the one after.
        assertTrue(events.get(0).firstEvent);
        assertEquals(WiFiEvent.Event.EV_WIFI_DISABLE, events.get(1).event);
        assertFalse(events.get(1).firstEvent);
        assertEquals(WiFiEvent.Event.EV_WIFI_CONNECTED, events.get(2).event);
    }
}
