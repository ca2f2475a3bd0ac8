/*
 * A FIFO queue of strings backed by a LinkedList with no size limit.
 */
package trading.yunex.com.yunex.websocket;

import java.util.LinkedList;

public class OffLineMsgQueue {
    private LinkedList queue = new LinkedList();

    public OffLineMsgQueue() {

    }


    public void put(Object v) {
        queue.addLast(v);
        for (int i = 0; i < queue.size(); i++) {

        }
    }

    public String get() {

        // Throws NoSuchElementException when empty, so check empty() first; a non-String entry
        // throws ClassCastException.
        return (String) queue.removeFirst();

    }




    public boolean empty() {
        return queue.isEmpty();
    }



    public void removeAll() {

        if(queue!=null){
            queue.clear();
        }
    }


}
