package trading.yunex.com.yunex.utils;

import android.content.Context;

import com.dravilix.base.utils.DeviceUtils;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return DeviceUtils.dipToPX(context, dpValue);
    }
}
