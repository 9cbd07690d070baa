/*
 * Helpers for an activity's soft keyboard and for styling short strings. The keyboard methods get
 * the InputMethodManager from the activity. The delayed variants post a Runnable on a Handler
 * created on the calling thread, so they must be called from a thread that has a Looper, such as
 * the main thread. The text methods either count a string's width, with chars above 255 counted as
 * two, or wrap it in a SpannableString with one color span or one absolute-size span over a
 * clamped range. Null or empty text gives 0 or an empty span.
 */
package com.aldetor.huixindoctor.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputTextUtils {

	private static final String TAG = InputTextUtils.class.getSimpleName();

	/**
	 * Focus is checked here and again when the Runnable runs. If no view has focus at call time,
	 * nothing is posted at all.
	 */
	public static void hideKeyboardDelayed(final Activity activity, long delayMillis) {
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && activity.getCurrentFocus() != null) {
			// The no-argument Handler binds to the Looper of the calling thread, and the Runnable
			// later runs on that thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// focus may have been lost during the delay
					View focus = activity.getCurrentFocus();
					if (focus != null) {
						imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}, delayMillis);
		}
	}

	/**
	 * Hides the keyboard at once, using the window token of the focused view. It does nothing when
	 * no view has focus.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
	 */
	public static void toggleKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Uses toggle rather than show, so if the keyboard is already visible when the delay ends, it
	 * is hidden.
	 */
	public static void showKeyboardDelayed(final Activity activity, int delayMillis) {
		final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, delayMillis);
		}
	}
	
	/**
	 * Example: "ab中" counts as 1 + 1 + 2 = 4.
	 */
	public static int countDoubleWidthChars(String text) {
		int length = 0;
		if (!TextUtils.isEmpty(text)) {
			int charCode = 0;
			char[] chars = text.toCharArray();
			
			for (int i = 0; i < chars.length; i++) {
				charCode = chars[i];
				if (charCode > 255) {
					length += 2;
				} else {
					length += 1;
				}
			}
		}
		
		return length;
	}

	/**
	 * A style of 0, 1 or 2 picks one of three fixed opaque ARGB colors. Any other value is applied
	 * directly as the color.
	 */
	public static SpannableString setTextColorSpan(String text, int start, int end, int style) {
		SpannableString spanText;
		if (TextUtils.isEmpty(text)) {
			spanText = new SpannableString("");
			return spanText;
		}
		// any other style value is used as the color itself
		int foregroundColor = style;
		switch (style) {
			case 0:
				foregroundColor = 0xFFc40000;
				break;
			case 1:
				foregroundColor = 0xFF22ac38;
				break;
			case 2:
				foregroundColor = 0xFFeb6100;
				break;
		}
		// Bad bounds fall back to the whole string. For "hello", start -1 and end 9 become 0 and
		// 5. Start 3 with end 1 keeps start 3 and moves end to 5.
		if (end > text.length() || end < start) {
			end = text.length();
		}
		if (start > text.length() || start < 0) {
			start = 0;
		}
		try {
			spanText = new SpannableString(text);
			spanText.setSpan(new ForegroundColorSpan(foregroundColor),
					start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e ) {
			e.printStackTrace();
			spanText = new SpannableString(text);
		}
		return spanText;
	}

	/**
	 * The size is in dip, because of the true flag on AbsoluteSizeSpan.
	 */
	public static SpannableString setTextSizeSpan(String text, int start, int end, int size) {
		SpannableString spanText;
		if (TextUtils.isEmpty(text)) {
			spanText = new SpannableString("");
			return spanText;
		}
		if (end > text.length()) {
			end = text.length();
		}
		try {
			// Here only start is reset. For "hello", start 4 and end 2 give a span over 0..2, and
			// end 9 is first cut to 5.
			if (end < start || start < 0) {
				start = 0;
			}
			spanText = new SpannableString(text);
			spanText.setSpan(new AbsoluteSizeSpan(size, true),
					start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		} catch (Exception e ) {
			e.printStackTrace();
			spanText = new SpannableString(text);
		}
		return spanText;
	}
}
