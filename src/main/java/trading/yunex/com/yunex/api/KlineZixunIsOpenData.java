package trading.yunex.com.yunex.api;

/**
 * Reply telling whether the news tab of a coin is open: data 1 open, else closed.
 */
public class KlineZixunIsOpenData {

    private boolean ok;
    private int data;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
