// Stand-in for the Elvevik host: formatting helpers.
package com.elvevik.utils;

import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Utils {

	public static String formatDate(Date date) {
		return DateFormat.getDateInstance().format(date);
	}

	public static String maskingString(String value, int visible, String mask) {
		return value == null ? "" : StringUtils.left(value, visible) + StringUtils.repeat(mask, value.length() - visible);
	}
}
