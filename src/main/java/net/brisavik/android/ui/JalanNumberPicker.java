/*
 * A NumberPicker whose positions are indices into a label array. A parallel array of codes or
 * names is searched for a key, and the key's index becomes the selected position.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class JalanNumberPicker extends NumberPicker {
	public JalanNumberPicker(Context context) {
		super(context);
	}

	public JalanNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JalanNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 引数のsrcIntsからkeyに一致するインデックス番号を返す。一致するものが無い場合は0を返す
	public final int indexOfValue(int[] srcInts, int key) {
		for (int i = 0; i < srcInts.length; i++) {
			if (srcInts[i] == key) {
				return i;
			}
		}
		return 0;
	}

	// 引数のsrcStrsからkeyに一致するインデックス番号を返す。一致するものが無い場合は0を返す
	public final int indexOfDisplayedValue(String[] srcStrs, String key) {
		for (int i = 0; i < srcStrs.length; i++) {
			if (srcStrs[i].equals(key)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Displayed values are cleared before the range changes, so the picker never pairs the old
	 * labels with the new range. A key missing from originalValues selects position 0. Example:
	 * codes {10,20,30} with key 20 select position 1.
	 */
	public void setDisplayedValuesByCode(String[] displayedValues, int[] originalValues, int key) {
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(displayedValues.length - 1);
		setDisplayedValues(displayedValues);
		setValue(indexOfValue(originalValues, key));
	}

	/**
	 * Matches the key against originalValues with String.equals; a missing key selects position 0.
	 */
	public void setDisplayedValuesByName(String[] displayedValues, String[] originalValues, String key) {
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(displayedValues.length - 1);
		setDisplayedValues(displayedValues);
		setValue(indexOfDisplayedValue(originalValues, key));
	}
}
