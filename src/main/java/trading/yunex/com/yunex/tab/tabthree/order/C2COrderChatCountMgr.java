package trading.yunex.com.yunex.tab.tabthree.order;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import trading.yunex.com.yunex.api.EventEntity;

/**
 * Unread chat counts of the C2C trades, keyed by trade_id. setUpdate tells the order lists, which
 * redraw their badges.
 */
public class C2COrderChatCountMgr {
    public static final String EVENT_UPDATE = "c2c_order_chat_count";

    private static C2COrderChatCountMgr instance;

    private final HashMap<String, Integer> orderChatCountMap = new HashMap<>();

    public static synchronized C2COrderChatCountMgr getInstance() {
        if (instance == null) {
            instance = new C2COrderChatCountMgr();
        }
        return instance;
    }

    public HashMap<String, Integer> getOrderChatCountMap() {
        return orderChatCountMap;
    }

    public void setUpdate() {
        EventBus.getDefault().post(new EventEntity(EVENT_UPDATE));
    }
}
