package com.veltenia.ed.verticals.util;

import com.veltenia.ed.domain.Address;
import com.veltenia.ed.verticals.database.ResultDetails;

/**
 * Address formatting of the operating company (Danish style: "Street HouseNumber, PostalCode City").
 */
public class OpCo {

    private OpCo() {
    }

    /**
     * One line from a geocoded address, leaving out missing parts. Null for a null address.
     */
    public static String getFormattedAddress(Address address) {
        if (address == null) {
            return null;
        }
        return join(", ",
                join(" ", address.getStreet(), address.getHouseNumber()),
                join(" ", address.getPostalCode(), address.getCity()));
    }

    /**
     * The listing's address on one line, or on two (street, then postal code and city) when lines
     * is 2 or more. Never null.
     */
    public static String getFormattedAddress(ResultDetails details, int lines) {
        String shortAddress = trim(details.getShortAddress());
        String longAddress = trim(details.getLongAddress());

        // The long address normally repeats the short one; otherwise the two are joined.
        String address;
        if (shortAddress.length() == 0 || longAddress.startsWith(shortAddress)) {
            address = longAddress.length() > 0 ? longAddress : shortAddress;
        } else {
            address = join(", ", shortAddress, longAddress);
        }

        if (lines > 1) {
            address = address.replaceFirst(", ", "\n");
        }
        return address;
    }

    private static String join(String separator, String first, String second) {
        first = trim(first);
        second = trim(second);
        if (first.length() == 0) {
            return second;
        }
        if (second.length() == 0) {
            return first;
        }
        return first + separator + second;
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
