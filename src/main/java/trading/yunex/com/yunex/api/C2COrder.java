/*
 * One C2C order record, Serializable so it can be passed as a whole. Amounts and prices are
 * strings, while the coin, payment, status and type codes are ints whose meanings are listed
 * beside each field.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class C2COrder implements Serializable{

    public String orderId;    //记录id
    public int coinId;    //币种id
    public String symbol;    //币种简称
    public String volume;    //总量(保留6位小数)
    public String tradeVolume;    //已交易数量(保留6位小数)
    public String price;    //价格(usdt)
    public String currency;    //法币归属
    public int payType;    //支付方式
    public int status;    //订单状态,1进行中，2部分成功，3已完成，4已撤销，5异常
    public int type;    //订单查询类型,0买入1卖出，
    public int payStatus;    //打款状态,1未打款,2已打款,3超时未打款，打款状态，当type=1时，buy_user_id表示c2c_type=1买入用户id，sell_user_id表示c2c_type=2卖出用户id，用户角色以此为准
    public int orderType;    //订单类型，0交易中心订单，1币币兑换，2c2c
    public String createTime;    //创建时间戳
    public String tradeId;
}
