/*
 * Checks under Robolectric that GetMsgService connects to a StubServer and re-sends what it
 * receives as an app broadcast. The first test stores a token and starts the service. It then
 * pushes a depth message addressed to "token:t1" until one connection takes it, and compares the
 * json extra of the depth broadcast with that message. The second test runs the service once,
 * points the "server" preference at a second StubServer, and expects one connection there from the
 * new instance.
 */
package trading.yunex.com.yunex.websocket;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;
import trading.yunex.com.yunex.ScreenTest;
import trading.yunex.com.yunex.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GetMsgServiceTest extends ScreenTest {
    private static final String DEPTH = "{\"type\":\"depth\",\"symbol\":\"btc_usdt\",\"data\":{\"bids\":[[\"9\",\"1\"]],\"asks\":[[\"10\",\"2\"]]}}";

    @Test
    public void serviceLogsInAtTheServerSettingAndBroadcastsPushes() {
        AppPrefs.putSharedString(app, "token", "t1");
        ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
        try {
            // Delivered once the connection has logged in with the token.
            idleUntil(() -> server.push.push("token:t1", DEPTH) == 1);
            idleUntil(() -> depthBroadcast() != null);
            assertEquals(DEPTH, depthBroadcast().getStringExtra("json"));
        } finally {
            service.destroy();
        }
    }

    /** As after TestActivity's switch: the service started again connects to the address now set. */
    @Test
    public void restartedServiceConnectsToTheNewAddress() throws Exception {
        // Creating and destroying one instance first makes the later create a restart rather than
        // a first start.
        Robolectric.buildService(GetMsgService.class).create().destroy();
        StubServer other = StubServer.start();
        try {
            new PreferencesUtil(app).setString("server", other.address());
            ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
            // The count has to be exactly one, so zero connections or two both keep the condition
            // false.
            idleUntil(() -> other.push.connectionCount() == 1);
            service.destroy();
        } finally {
            other.stop();
        }
    }

    /**
     * Scans every broadcast the application has sent for the depth action, returning the first
     * match, or null until one is sent.
     */
    private Intent depthBroadcast() {
        for (Intent intent : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            if ("android.intent.action.yunex.depth".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
