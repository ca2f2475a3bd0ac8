/*
 * Builds simple moving averages of bar closing prices. The constructors fill MAs with one value
 * per bar. The static getLastMA overloads compute only the average of the newest window. Each
 * window sums the close strings, parsed as doubles, over day consecutive bars and divides by day.
 */
package trading.yunex.com.yunex.tab.kline.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * K线均线实体类
 */
public class KMAEntity {

	private ArrayList<Float> MAs = new ArrayList<>();

	/**
	 * 存放移动平均线的集合
	 * 包含多日平均线
	 * @param list K线数据集合
	 * @param day 天数
	 */
	public KMAEntity(ArrayList<KLineBean> list, int day) {
		this(list, day, Float.NaN);
	}

	public KMAEntity(ArrayList<KLineBean> list, int day, float defaultValue) {
		// dayLen is the number of bars before the current one in a window; day=5 gives dayLen=4.
		int dayLen = day - 1;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Bars without a full window get defaultValue. With day=5, indices 0 to 3 get the
				// default and index 4 averages bars 0 through 4, so MAs always has the same size
				// as the list.
				if (i < dayLen)
					MAs.add(defaultValue);
				else
					MAs.add(getSum(i - dayLen, i, list) / day);
			}
		}
	}

	/**
	 *
	 * @param start 开始
	 * @param end 结束
	 * @return 区间内收盘价之和
	 */
	private static float getSum(Integer start, Integer end, ArrayList<KLineBean> list) {
		// The compound assignment narrows each parsed double back to float. A non-numeric close
		// throws NumberFormatException.
		float sum = 0;
		for (int i = start; i <= end; i++) {
			sum += Double.parseDouble(list.get(i).close);
		}
		return sum;
	}

	/**
	 * An ArrayList argument selects this float overload, because it is more specific than the List
	 * version below. It returns 0 when the list is null, empty or shorter than day.
	 */
	public static float getLastMA(ArrayList<KLineBean> list, int day) {
		if (list != null && list.size() > 0) {
			int size = list.size() - 1;
			int dayLen = day - 1;
			if (list.size() >= day) {
				return getSum(size - dayLen, size, list) / (float) day;
			}
		}
		return 0;
	}

	public static double getLastMA(List<KLineBean> list, int day) {
		if (list != null && list.size() > 0) {
			int size = list.size() - 1;
			int dayLen = day - 1;
			if (list.size() >= day) {
				// The window covers indices size-dayLen through size. For 10 bars and day=5, that
				// is bars 5 through 9, and their sum is divided by 5.0.
				return getSum(size - dayLen, size, list) / (double) day;
			}
		}
		return 0;
	}


	private static double getSum(Integer start, Integer end, List<KLineBean> list) {
		double sum = 0;
		for (int i = start; i <= end; i++) {
			sum += Double.parseDouble(list.get(i).close);
		}
		return sum;
	}

	public ArrayList<Float> getMAs() {
		return MAs;
	}

}
