/*
 * The kinds of connection NetworkUtil.getNetworkType returns.
 */
package com.dravilix.base.utils.network;

public enum NetworkType {
    NONE,
    WIFI,
    MOBILE,
    OTHER
}
