/*
 * Thin wrapper over android.util.Log. Each method forwards its arguments unchanged, but only while
 * the static DEBUG flag is true; with the default false, every call is a no-op.
 */
package com.dravilix.base.utils;

@Deprecated
public class Log {
	/**
	 * This flag is public and mutable. Setting it at runtime switches output for all callers in
	 * the process at once. There is no synchronization, so another thread may see the change late.
	 */
	public static boolean DEBUG = false;

	@Deprecated
	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	@Deprecated
	public static void i(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.i(tag, msg);
		}
	}

	@Deprecated
	public static void w(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.w(tag, msg);
		}
	}

	@Deprecated
	public static void e(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}

	@Deprecated
	public static void v(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.v(tag, msg);
		}
	}

	@Deprecated
	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.d(tag, msg, tr);
		}
	}

	@Deprecated
	public static void i(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.i(tag, msg, tr);
		}
	}

	@Deprecated
	public static void v(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.v(tag, msg, tr);
		}
	}

	/**
	 * This tag-and-throwable form logs the throwable alone, with no message.
	 */
	@Deprecated
	public static void w(String tag, Throwable tr) {
		if (DEBUG) {
			android.util.Log.w(tag, tr);
		}
	}

	@Deprecated
	public static void w(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.w(tag, msg, tr);
		}
	}

	@Deprecated
	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.e(tag, msg, tr);
		}
	}
}
