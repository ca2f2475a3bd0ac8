/*
 * Reply shape with an int reason and one MainLog of yun_ figures. Every figure, including the
 * total, the monthly destroy and buy-back amounts and the expected bonus, is a string.
 */
package trading.yunex.com.yunex.api;

public class MainLogData {
    public class MainLog {
        public String yun_total; //发行总量
        public String yun_cost;
        public String yun_left;
        public String yun_cur_amount;
        public String trade_amount;
        public String yun_month_destroy; //月销毁情况
        public String yun_buy_back; //月回购情况
        public String yun_pre_release; //下一期预释放数量
        public String yun_bonus; //预期每枚分红数量Y
    }
    public boolean ok;

    public int reason;

    public MainLog data;
}
