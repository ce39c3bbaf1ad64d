/*
 * Limits an EditText to a fixed set of characters and chooses its soft keyboard, based on the type
 * number given.
 */
package com.galdelin.util;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 输入限制:3 只能输入数字(手机号、验证码),6 数字和字母(密码)
 */
public class EditTextKeyListener extends NumberKeyListener {
	private static final String DIGITS = "0123456789";
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private int type;

	/**
	 * Any value other than 3 behaves the same as 6.
	 */
	public EditTextKeyListener(int type) {
		this.type = type;
	}

	@Override
	public int getInputType() {
		// 3 asks for a phone keypad; any other value asks for a text keyboard in password mode,
		// which hides what is typed.
		return type == 3 ? InputType.TYPE_CLASS_PHONE
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	}

	@Override
	protected char[] getAcceptedChars() {
		// Type 3 accepts only the ten digits; other types accept digits plus upper- and lower-case
		// Latin letters, 62 characters in all.
		return (type == 3 ? DIGITS : DIGITS + LETTERS).toCharArray();
	}
}
