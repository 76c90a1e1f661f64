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
		char[] n = number == null ? new char[0] : number.toCharArray();
		char[] nn = new char[n.length];
		int j = 0;
		for (int i = 0; i < n.length; i++) {
			if (n[i] >= '0' && n[i] <= '9' || n[i] == '+') {
				nn[j++] = n[i];
			}
		}
		n = new char[j];
		System.arraycopy(nn, 0, n, 0, j);
		String r = new String(n);
		// Numbers of six characters or fewer are returned only stripped, with no prefix.
		if (r.length() > 6) {
			for (int i = 0; i < pattens.length; i++) {
				if (r.startsWith(pattens[i]) && (i < 4 || !r.startsWith("+") && !r.startsWith("00"))) {
					StringBuilder prefixBuilder = new StringBuilder();
					prefixBuilder.append(prefix);
					prefixBuilder.append(r.substring(pattens[i].length()));
					r = prefixBuilder.toString();
					break;
				}
			}
		}
		return r;
	}
}
