/*
 * Static helpers that report device facts. They parse /proc/cpuinfo line by line, and they read
 * the SDK level and display metrics from the platform or from WindowHelper.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.os.Build;

import com.dravilix.base.widget.WindowHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Reads /proc/cpuinfo: [0] the processor name, [1] the Integer ARM architecture version and,
     * when the CPU has NEON (asimd on 64 bit), [2] "neon". Without an architecture line the array
     * holds the name only.
     */
    public static Object[] getCpuArchitecture() {
        String name = null;
        Integer arch = null;
        String neon = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // Only the first name line counts; ARM kernels label it Processor and x86 kernels
                // label it model name.
                if (name == null && ("Processor".equals(key) || "model name".equals(key))) {
                    name = value;
                } else if (arch == null && "CPU architecture".equals(key)) {
                    // Keeps only the leading digits of the value: "7" gives 7, while "AArch64" has
                    // none and falls back to 8.
                    String digits = value.replaceAll("^(\\d*).*$", "$1");
                    arch = digits.length() > 0 ? Integer.valueOf(digits) : 8;
                } else if ("Features".equals(key) && (value.contains("neon") || value.contains("asimd"))) {
                    neon = "neon";
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getCpuArchitecture: " + e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // A failed read leaves arch null, so the result is a one-element array that may hold a
        // null name.
        if (arch == null) {
            return new Object[]{name};
        }
        return neon == null ? new Object[]{name, arch} : new Object[]{name, arch, neon};
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getStatusBarHeight(Context context) {
        return WindowHelper.getStatusBarHeight(context);
    }

    public static int dipToPX(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
        // 4.5 + 0.5, which is 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
