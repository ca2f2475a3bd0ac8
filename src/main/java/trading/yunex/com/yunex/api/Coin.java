package trading.yunex.com.yunex.api;

import java.io.Serializable;
import java.util.Map;

/**
 * Amounts are strings and precision gives their decimal places; int fields default to 0 when
 * absent.
 */
public class Coin implements Serializable {
	public String addr_ex_key; //交易所 标签/备注 key
	public String addr_ex_value; //交易所 标签/备注 value
	public boolean allow_deposit; //是否充值
	public boolean allow_inner_transfer; //是否内转
	public boolean allow_withdraw; //是否提现
	public boolean allow_withdraw_free_fee; //是否校验白名单系统地址，不校验时提币不收提币费用
	public Map<String, String> block_types; //支持公链 明细 address: 地址充币 addr_ex_value交易所 标签,中心化交易所使用 address_ex_key:地址备注/标签,中心化交易所使用
	public String c2c; //c2c
	public int coin_id; //币种id
	public String freezed; //不可用
	public int id;
	public String logo; //图标
	public String max_give; //最大内转
	public String max_withdraw; //最大提币
	public String min_give; //最小内转
	public String min_withdraw; //最小提币
	public String name; //全称
	public int precision; //小数位
	public String symbol; //（缩写）
	public String total; //总资产
	public String usable; //可用
	public String withdraw_fee; //flat类型提币费
	public String withdraw_fee_rate; //rate类型提币费百分比
	/**
	 * viewpage_index and _index are plain ints like id, starting at 0.
	 */
	public int viewpage_index;
	public int _index;
}
