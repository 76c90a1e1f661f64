/*
 * Builds the text shared for a listing: getShortMessage makes a compact message checked against a
 * 140-character budget, and composeLongMessage makes a multi-line body or, for the facebook label,
 * just the detail URL. Both look up the main phone among the communications stored for the listing
 * id and format it with getFormatPhoneNumber. Both replace each '/' in names and addresses with
 * '-'.
 */
package com.veltenia.ed.verticals.util;

import android.content.Context;

import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.CommunicationTable;
import com.veltenia.ed.verticals.database.ResultDetails;

import java.util.Iterator;
import java.util.Map;

/**
 * Abstraction for building the sms and email text messages
 */
public class MessageUtil {

    private MessageUtil() {
        super();
    }


    public static String getShortMessage(VerticalApplication application, Context context, ResultDetails resultDetail, String label) {
        int maxCharacters = 140;
        int currentLength = 0;
        String message = "";

        if ("".equals(resultDetail.getQuery())) {
            message = resultDetail.getDetailUrl();
            currentLength = message.length();
        }

        String title = resultDetail.getDisplayName().replace('/', '-') + '\n';
        currentLength += title.length();

        if (currentLength < maxCharacters) {

            String mainPhone = CommunicationTable.getContactOptionValue(application.getDatabase().selectAllCommunications(resultDetail.getListingId()), CommunicationTable.MAIN_PHONE);
            String phoneNumber = getFormatPhoneNumber(context, mainPhone) + '\n';
            currentLength += phoneNumber.length(); // phone

            // If this check fails, phone and address are dropped but the title is still kept.
            if (currentLength < maxCharacters) {

                String address = OpCo.getFormattedAddress(resultDetail, 1).replace('/', '-') + '\n';

                if (address.length() + currentLength < maxCharacters) {
                    message =  address + message;
                }

                message = phoneNumber + message;
            }

            message = title + message;
        }

        return message;
    }

    /**
     * Returns "" for a null or empty number; otherwise it returns the R.string.tel text directly
     * followed by the number.
     */
    private static String getFormatPhoneNumber(Context context, String number) {
        String phoneNumber = "";
        if (number != null && number.length() > 0) {
            StringBuilder phoneNumberSb = new StringBuilder();
            phoneNumberSb.append(context.getString(R.string.tel)).append(number);
            phoneNumber = phoneNumberSb.toString();
        }
        return phoneNumber;
    }


    /**
     * buttonLabel must be non-null. "facebook" in any case yields only the URL, or "" when there
     * is none. Other labels get: email body, blank line, name, each category display name (the map
     * values, in key iteration order), address, blank line, phone, blank line, the URL plus a
     * blank line when present, and the signature.
     */
    public static String composeLongMessage(VerticalApplication application, Context context, ResultDetails resultDetail, Map<String, String> categories, String buttonLabel) {
        String shareURL = "";
        String durl = resultDetail.getDetailUrl();

        if ((durl != null) && (durl.length() != 0))
            shareURL = durl;

        // Facebook doesn't need all the other things.
        String message = shareURL;
        if (!buttonLabel.equalsIgnoreCase("facebook")) {
            StringBuffer messageSB = new StringBuffer();

            messageSB.append(context.getResources().getString(R.string.emailBody) + '\n');
            messageSB.append('\n');
            messageSB.append(resultDetail.getDisplayName().replace('/', '-'));
            messageSB.append('\n');

            if (categories.size() > 0) {
                Iterator<String> iter = categories.keySet().iterator();

                while (iter.hasNext()) {
                    String key = iter.next();
                    String displayName = categories.get(key);
                    messageSB.append(displayName.replace('/', '-'));
                    messageSB.append('\n');
                }
            }


            messageSB.append(OpCo.getFormattedAddress(resultDetail, 2).replace('/', '-'));

            messageSB.append('\n');
            messageSB.append('\n');

            String mainPhone = CommunicationTable.getContactOptionValue(application.getDatabase().selectAllCommunications(resultDetail.getListingId()), CommunicationTable.MAIN_PHONE);

            messageSB.append(getFormatPhoneNumber(context, mainPhone));

            messageSB.append('\n');
            messageSB.append('\n');

            if (!((shareURL == null) || (shareURL.length() == 0))) {
                messageSB.append(shareURL);
                messageSB.append('\n');
                messageSB.append('\n');
            }

            messageSB.append(context.getResources().getString(R.string.emailSignature));
            messageSB.append('\n');

            shareURL = messageSB.toString();
            message = shareURL;
        }
        return message;
    }
}
