package trading.yunex.com.yunex.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic for prices, volumes and balances, so that doubles such as 0.1 + 0.2 add up
 * as written. Display values round half up; buy and sell quantities are cut down to the volume
 * precision, so they never exceed what the balance covers.
 */
public class BigDecimalUtils {

    public static String doubleToTextScale(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * An empty text gives "".
     */
    public static String doubleToTextScale(String v, int scale) {
        if (StringUtil.isEmpty(v)) {
            return "";
        }
        return new BigDecimal(v.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Plain text without exponent or trailing zeros, e.g. 3.0 gives "3" and 1.0E-5 "0.00001".
     */
    public static String doubleToText(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul2(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A zero divisor gives 0, e.g. a total in BTC before any BTC price is known.
     */
    public static double div(double v1, double v2, int scale) {
        if (v2 == 0) {
            return 0;
        }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String strAdd(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String strSub(String v1, String v2, int scale) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The quantity that fraction of the balance buys at price once the fee is added:
     * totalCoin × fraction / (price × (1 + feeRate)), cut to volPrecision places. With no balance,
     * no price or a zero price it is "0".
     */
    public static String bugNum(String totalCoin, String feeRate, String price, int volPrecision, double fraction) {
        if (StringUtil.isEmpty(totalCoin) || StringUtil.isEmpty(price) || ".".equals(price)) {
            return "0";
        }
        BigDecimal p = new BigDecimal(price);
        if (p.signum() == 0) {
            return "0";
        }
        BigDecimal fee = StringUtil.isEmpty(feeRate) ? BigDecimal.ZERO : new BigDecimal(feeRate);
        BigDecimal cost = p.multiply(BigDecimal.ONE.add(fee));
        return new BigDecimal(totalCoin).multiply(BigDecimal.valueOf(fraction))
                .divide(cost, volPrecision, RoundingMode.DOWN).toPlainString();
    }

    /**
     * fraction of the balance, cut to volPrecision places; "0" with no balance.
     */
    public static String saleNum(String totalCoin, int volPrecision, double fraction) {
        if (StringUtil.isEmpty(totalCoin)) {
            return "0";
        }
        return new BigDecimal(totalCoin).multiply(BigDecimal.valueOf(fraction))
                .setScale(volPrecision, RoundingMode.DOWN).toPlainString();
    }
}
