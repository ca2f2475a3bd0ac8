/*
 * Sends real requests through ApiUtils to the stub server of ScreenTest. Each Reply collects the
 * body, and idleUntil polls its finished flag. The token test registers this test instance on the
 * default EventBus, so every EventEntity posted during the requests lands in events by name.
 */
package trading.yunex.com.yunex.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.xutils.common.Callback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import trading.yunex.com.yunex.ScreenTest;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.EventEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpUtilsTest extends ScreenTest {
    /**
     * A copy-on-write list, because the subscriber may be called on the thread that posts the
     * event rather than on the test's thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(EventEntity event) {
        events.add(event.name);
    }

    @Test
    public void serverSettingSendsTheRequestToTheServer() {
        Reply reply = new Reply();
        // The "3" asks for three 5min bars, which is the data length checked below.
        ApiUtils.getKline(app, reply, "btc_usdt", "5min", "3", null, "hw1");
        idleUntil(() -> reply.finished);
        JSONObject json = JSON.parseObject(reply.body);
        assertTrue(reply.body, json.getBooleanValue("ok"));
        assertEquals(3, json.getJSONArray("data").size());
    }

    @Test
    public void expiredTokenReplyPostsTokenTimeoutOnlyForARequestWithAToken() {
        EventBus.getDefault().register(this);
        try {
            Reply anonymous = new Reply();
            // An empty token still gets a 401 reply but must post no event.
            ApiUtils.checkIdentity(app, anonymous, "", "hw1");
            idleUntil(() -> anonymous.finished);
            assertTrue(anonymous.body, anonymous.body.contains("401"));
            assertEquals(0, events.size());

            Reply expired = new Reply();
            ApiUtils.checkIdentity(app, expired, "expired-token", "hw1");
            idleUntil(() -> expired.finished);
            assertTrue(expired.body, expired.body.contains("401"));
            // With a token present, the same 401 posts TOKEN_TIMEOUT exactly once.
            assertEquals(Arrays.asList(Constant.Common.TOKEN_TIMEOUT), events);
        } finally {
            // Unregisters in finally, so a failed assertion does not leave this instance on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * onSuccess or onError fills body, and onFinished sets finished afterwards. Both fields are
     * volatile because the test thread reads them while polling.
     */
    static class Reply implements Callback.CommonCallback<String> {
        volatile String body;
        volatile boolean finished;

        @Override
        public void onSuccess(String result) {
            body = result;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The error is kept as text starting with "error: ", so a failing assertion prints it
            // as its message.
            body = "error: " + ex;
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            finished = true;
        }
    }
}
