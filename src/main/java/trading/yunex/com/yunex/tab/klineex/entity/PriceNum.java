package trading.yunex.com.yunex.tab.klineex.entity;

/**
 * Price and quantity pair held as strings. The two-argument constructor leaves up_down true.
 */
public class PriceNum {

	private String price; //价格
	private String num;  //数量
	private boolean up_down= true; //价格涨跌

	public PriceNum(String price, String num) {
		super();
		this.price = price;
		this.num = num;
	}

	public PriceNum(String price, String num, boolean up_down){
		super();
		this.price = price;
		this.num = num;
		this.up_down = up_down;
	}
	
	/**
	 * @return the num
	 */
	public String getNum() {
		return num;
	}
	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}
	
	/**
	 * @return the up_down
	 */
	public boolean isUp_down() {
		return up_down;
	}
	
};
