package trading.yunex.com.yunex.api;

/**
 * Unlike C2COrder, coinId, orderType and status are strings here, so compare them as text, not
 * numbers.
 */
public class C2Coin{

    public String coinId;    //币id
    public String orderId;    //订单编号
    public String userId;    //会员id
    public String realName;    //名字
    public String symbol;    //币种
    public String volume;    //总的币数
    public String tradeVolume;    //成交数量
    public String price;    //单价
    public String maxVolume;    //最大购买量
    public String minVolume;    //最小购买量
    public int payType;    //支付方式
    public String orderType;    //订单类型
    public String status;    //状态
    public String createTime;    //创建时间
    public String cny;    //人民币数
    public String usdt;    //应付usdt
    public String currency;    //法币
}
