package trading.yunex.com.yunex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Month strings for the monthly lists, written yyyyMM (e.g. "201907").
 */
public class DateUtil {

    /**
     * Year and month of date joined by sep, e.g. "201907" with "" or "2019-07" with "-".
     */
    public static String getDay(Date date, String sep) {
        return new SimpleDateFormat("yyyy").format(date) + sep + new SimpleDateFormat("MM").format(date);
    }

    /**
     * Milliseconds at the start of the month "yyyyMM".
     */
    public static long dateToStamp(String yyyyMM) throws ParseException {
        return new SimpleDateFormat("yyyyMM").parse(yyyyMM).getTime();
    }

    /**
     * The month before the one holding stamp, as yyyyMM; January steps back into December of the
     * year before.
     */
    public static String getPreMonthex(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyyMM").format(calendar.getTime());
    }
}
