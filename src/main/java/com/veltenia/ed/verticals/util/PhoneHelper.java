package com.veltenia.ed.verticals.util;

public class PhoneHelper {
	private final String prefix;
	private final String[] pattens;

	public PhoneHelper(String countryCode) {
		StringBuilder prefixBuilder = new StringBuilder();
		prefixBuilder.append('+');
		prefixBuilder.append(countryCode);
		prefix = prefixBuilder.toString();
		
		// Order matters: the first match wins, and the forms with a trailing "0" come first. ""
		// matches anything. With code "44", both "00441234567" and "01234567" become "+441234567".
		// The last two forms are not used for a number for another country ("+" or "00").
		pattens = new String[] {
				"00"+countryCode+"0",
				"00"+countryCode,
				"+"+countryCode+"0",
				"+"+countryCode,
				"0",
				""
		};
	}
	
	public String addCountryCode(String number) {
		// Keeps only digits and '+'. A null number becomes "".
		char[] chars = number == null ? new char[0] : number.toCharArray();
		char[] kept = new char[chars.length];
		int keptCount = 0;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= '0' && chars[i] <= '9' || chars[i] == '+') {
				kept[keptCount++] = chars[i];
			}
		}
		chars = new char[keptCount];
		System.arraycopy(kept, 0, chars, 0, keptCount);
		String result = new String(chars);
		// Numbers of six characters or fewer are returned only stripped, with no prefix.
		if (result.length() > 6) {
			for (int i = 0; i < pattens.length; i++) {
				if (result.startsWith(pattens[i]) && (i < 4 || !result.startsWith("+") && !result.startsWith("00"))) {
					StringBuilder prefixBuilder = new StringBuilder();
					prefixBuilder.append(prefix);
					prefixBuilder.append(result.substring(pattens[i].length()));
					result = prefixBuilder.toString();
					break;
				}
			}
		}
		return result;
	}
}
