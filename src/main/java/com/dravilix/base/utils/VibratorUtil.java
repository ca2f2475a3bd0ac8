/*
 * Static helpers that vibrate once through the system Vibrator service, using a fixed pattern, a
 * single duration or the caller's pattern.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
	/**
	 * Alternating off and on times in milliseconds, starting with a 10 ms wait.
	 */
	private final static long[] VIBRATOR_PATTERN = {10, 80, 20, 80, 20, 80};
	public static void vibrator(Context context) {
		Vibrator vir = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vir.vibrate(VIBRATOR_PATTERN, -1);
	}
	
	public static void vibrator(Context context, long ms) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(new long[]{0, ms}, -1);
	}
	
	public static void vibrator(Context context, long[] pattern) {
		Vibrator vir = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vir.vibrate(pattern, -1);
	}
}
