/*
 * Holds a reply made of an ok flag, a reason string and a nested DataBean of five counters, each
 * reached through a getter and setter pair. Check isOk before getData: data stays null until
 * setData runs, and the sample pairs ok true with reason success and a filled data object.
 */
package trading.yunex.com.yunex.api;

public class MainLogDataEx {

    /**
     * ok : true
     * data : {"bonus_yunt_1wyun":"6958.870000000000000000","release_yunt_today":"2800","buyback_yunt_today":"49.2806","buyback_yunt_total":"132152.736","release_yunt_total":"268400"}
     * reason : success
     */

    private DataBean data;
    private String reason;
    /**
     * ok defaults to false, so an instance whose setOk was never called reads as failed through
     * isOk.
     */
    private boolean ok;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * Static nested, so a DataBean can be built without an outer MainLogDataEx and then attached
     * with setData.
     */
    public static class DataBean {
        /**
         * bonus_yunt_1wyun : 6958.870000000000000000
         * release_yunt_today : 2800
         * buyback_yunt_today : 49.2806
         * buyback_yunt_total : 132152.736
         * release_yunt_total : 268400
         */

        private String bonus_yunt_1wyun;
        /**
         * Counters are kept as text, so long decimal tails like the sample bonus value are not
         * rounded; parse them before any arithmetic.
         */
        private String release_yunt_today;
        private String buyback_yunt_today;
        private String buyback_yunt_total;
        private String release_yunt_total;

        public String getBonus_yunt_1wyun() {
            return bonus_yunt_1wyun;
        }

        public void setBonus_yunt_1wyun(String bonus_yunt_1wyun) {
            this.bonus_yunt_1wyun = bonus_yunt_1wyun;
        }

        public String getRelease_yunt_today() {
            return release_yunt_today;
        }

        public void setRelease_yunt_today(String release_yunt_today) {
            this.release_yunt_today = release_yunt_today;
        }

        public String getRelease_yunt_total() {
            return release_yunt_total;
        }

        public void setRelease_yunt_total(String release_yunt_total) {
            this.release_yunt_total = release_yunt_total;
        }

        public String getBuyback_yunt_today() {
            return buyback_yunt_today;
        }

        public void setBuyback_yunt_today(String buyback_yunt_today) {
            this.buyback_yunt_today = buyback_yunt_today;
        }

        public String getBuyback_yunt_total() {
            return buyback_yunt_total;
        }

        public void setBuyback_yunt_total(String buyback_yunt_total) {
            this.buyback_yunt_total = buyback_yunt_total;
        }
    }
}
