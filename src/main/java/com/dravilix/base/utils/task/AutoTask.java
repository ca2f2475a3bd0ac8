/*
 * Holds a retry counter, a retry limit that defaults to three, and an attached tag object.
 */
package com.dravilix.base.utils.task;

public class AutoTask {
    public static final int DEFAULT_RETRY_MAX_COUNT = 3;

    public int currentRetryCount;

    public int maxRetryCount = DEFAULT_RETRY_MAX_COUNT;

    public Object tag;
}
