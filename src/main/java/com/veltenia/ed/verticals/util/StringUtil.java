/*
 * Small string helpers: a blank check, HTML styling through Android's Html parser, and joining a
 * list with HTML line breaks.
 */
package com.veltenia.ed.verticals.util;

import android.text.Html;
import android.text.Spanned;

import java.util.List;

public class StringUtil {

    private StringUtil() {
        super();
    }

    public static boolean isNotEmptyString(String value) {
        return value != null && value.trim().length() != 0;
    }

    /**
     * Bits 0x01, 0x02 and 0x04 add bold, italic and underline tags in that order, each outside the
     * last: format 3 gives <i><b>text</b></i>.
     */
    public static Spanned toHtml(String text, int format) {
        StringBuilder sb = new StringBuilder(text);

        if ((format & 0x01) > 0) {
            sb.insert(0, "<b>");
            sb.insert(sb.length(), "</b>");
        }
        if ((format & 0x02) > 0) {
            sb.insert(0, "<i>");
            sb.insert(sb.length(), "</i>");
        }
        if ((format & 0x04) > 0) {
            sb.insert(0, "<u>");
            sb.insert(sb.length(), "</u>");
        }

        return Html.fromHtml(sb.toString());
    }

    /**
     * A null or empty list gives "". Items are separated by two <br> tags, with none after the
     * last item.
     */
    public static String toString(List<String> list) {
        StringBuilder result = new StringBuilder();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                result.append(list.get(i));
                if (i != size-1) {
                    result.append("<br><br>");
                }
            }
        }
        return result.toString();
    }
}
