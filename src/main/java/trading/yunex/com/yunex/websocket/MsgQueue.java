/*
 * A FIFO queue of tasks backed by a LinkedList: put appends, while get and remove take from the
 * head, returning null or doing nothing when empty.
 */
package trading.yunex.com.yunex.websocket;

import java.util.LinkedList;

public class MsgQueue {
    private LinkedList queue = new LinkedList();

    public MsgQueue() {
    }

    public void put(Object v) {
        queue.addLast(v);
    }

    /**
     * Entries are cast to SaveTask, so anything other than a SaveTask passed to put makes get
     * throw ClassCastException.
     */
    public SaveTask get() {
        if (!empty()) {
            return (SaveTask) queue.removeFirst();

        } else {
            return null;
        }
    }

    public void remove() {
        if (!empty()) {
            queue.removeFirst();

        }
    }

    public boolean empty() {
        return queue.isEmpty();
    }


    // 慎用
    @Deprecated
    public void calcelAll() {
        while (!empty()) {
            SaveTask t = (SaveTask) queue.removeFirst();
            if (t != null && !t.isCancelled()) {
                t.cancel(true);
            }

        }
    }


}
