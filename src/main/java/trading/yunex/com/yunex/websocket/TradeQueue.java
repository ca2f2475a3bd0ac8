/*
 * A first-in, first-out list of tasks: put appends at the tail, get peeks at the head without
 * removing it, and remove drops the head once it has been handled.
 */
package trading.yunex.com.yunex.websocket;

import java.util.LinkedList;

public class TradeQueue {

    private LinkedList list = new LinkedList();

    public void put(Object o) {
        list.addLast(o);
    }

    /**
     * The head is cast to SaveTask, so only SaveTask objects should be put; an empty queue returns
     * null.
     */
    public SaveTask get() {
        if (!empty()) {
            return (SaveTask) list.getFirst();
        } else {
            return null;
        }
    }

    public void remove() {
        if (!empty()) {
            list.removeFirst();
        }
    }

    public boolean empty() {
        return list.isEmpty();
    }


    @Deprecated
    public void calcelAll() {
        SaveTask s;
        while (!empty()) {
            s = (SaveTask) list.removeFirst();
            if (s != null && !s.isCancelled()) {
                s.cancel(true);
            }
        }
    }

}
