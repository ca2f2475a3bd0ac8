/*
 * Builds a native library name carrying a CPU architecture suffix. It reads the array from
 * DeviceUtils.getCpuArchitecture, where element 1 is an Integer version and an optional element 2
 * is a String suffix.
 */
package com.dravilix.base.utils;

public class LibUtil {
    private static String LIB_NAME = "%s-%d%s";

    public static String getLibNameByCpu(String libraryName) {
        if (null == libraryName) {
            return null;
        }

        Object[] archInfos = DeviceUtils.getCpuArchitecture();
        // Returns null when the architecture can't be read.
        if (archInfos == null || archInfos.length < 2) {
            return null;
        }

        // Each branch below sets the version to 7; only the suffix differs. Version 7 keeps the
        // reported suffix (e.g. "foo-7neon" or "foo-7"), above 7 forces "foo-7neon", and below 7
        // gives "foo-7".
        Integer archVersion = 7;
        String neon = "";
        try {
            archVersion = (Integer) archInfos[1];
            if (archVersion == 7) {
                if ((archInfos.length == 3) && (null != archInfos[2])) {
                    neon = (String) archInfos[2];
                }
            } else if (archVersion > 7) {
                archVersion = 7;
                neon = "neon";
            } else {
                // older architectures fall back to the v7 library
                archVersion = 7;
            }
        } catch (Exception e) {
        }

        return String.format(LIB_NAME, libraryName, archVersion, neon);
    }

}
