/*
 * Runs the same contact-insert flow as the ContactsContract version, but through the older
 * android.provider.Contacts API with Contacts.People as the target. The listing's name, main phone
 * with country code, email and long address are passed as insert extras.
 */
package com.veltenia.ed.verticals.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Contacts;

import com.veltenia.ed.domain.response.v15.CommunicationOption;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.CommunicationTable;
import com.veltenia.ed.verticals.database.ResultDetails;

import java.util.List;

public class OldVersionContactManager implements IContactManager {

    @Override
    public void saveContact(VerticalApplication application, Context context, ResultDetails resultDetail) {
        Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
        intent.putExtra(Contacts.Intents.Insert.NAME,
          resultDetail.getDisplayName());

        List<CommunicationOption> communications = application.getDatabase().selectAllCommunications(resultDetail.getListingId());

        String mainPhone = CommunicationTable.getContactOptionValue(communications, CommunicationTable.MAIN_PHONE);
        // addCountryCode keeps only digits and '+', adding the country code once more than six
        // remain. A null number from the lookup becomes an empty string.
        intent.putExtra(Contacts.Intents.Insert.PHONE, application.getPhoneHelper().addCountryCode(mainPhone));
        intent.putExtra(Contacts.Intents.Insert.EMAIL, CommunicationTable.getContactOptionValue(communications, CommunicationTable.EMAIL));

        intent.putExtra(Contacts.Intents.Insert.POSTAL, resultDetail.getLongAddress());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
