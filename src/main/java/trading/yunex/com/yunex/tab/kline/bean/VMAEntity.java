/*
 * Computes moving averages of bar volume rather than close, in the same way as the close-price
 * average. Each window sums day parsed vol strings ending at the bar. Bars before the first full
 * window get defaultValue, which is NaN unless the caller passes another value.
 */
package trading.yunex.com.yunex.tab.kline.bean;

import java.util.ArrayList;

/**
 * K线成交量均线实体类
 */
public class VMAEntity {

	private ArrayList<Float> MAs = new ArrayList<>();


	public VMAEntity(ArrayList<KLineBean> list, int day) {
		this(list, day, Float.NaN);
	}

	public VMAEntity(ArrayList<KLineBean> list, int day, float defaultValue) {
		int dayLen = day - 1;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Index i below day-1 has no full window. With day=10, the first nine entries are
				// defaultValue.
				if (i < dayLen)
					MAs.add(defaultValue);
				else
					MAs.add(getSum(i - dayLen, i, list) / day);
			}
		}
	}

	private static float getSum(Integer start, Integer end, ArrayList<KLineBean> list) {
		float sum = 0;
		for (int i = start; i <= end; i++) {
			sum += Double.parseDouble(list.get(i).vol);
		}
		return sum;
	}

	public static float getLastMA(ArrayList<KLineBean> list, int day) {
		if (list != null && list.size() > 0) {
			int size = list.size() - 1;
			int dayLen = day - 1;
			if (list.size() >= day) {
				// Averages the last day volumes with float division; for example, volumes summing
				// to 50 over day=5 give 10.
				return getSum(size - dayLen, size, list) / day;
			}
		}
		// Returns NaN, not 0, for a null, empty or too-short list, so callers must test with
		// isNaN.
		return Float.NaN;
	}

	public ArrayList<Float> getMAs() {
		return MAs;
	}
	
}
