/*
 * Opens the contacts app on an insert screen through the ContactsContract API, prefilled from a
 * listing. It passes the listing's display name, its main phone with the country code added by the
 * application's PhoneHelper, its stored email and its long address.
 */
package com.veltenia.ed.verticals.util;

import android.content.Context;
import android.content.Intent;

import com.veltenia.ed.domain.response.v15.CommunicationOption;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.CommunicationTable;
import com.veltenia.ed.verticals.database.ResultDetails;

import java.util.List;

public class NewVersionContactManager implements IContactManager{

	@Override
	public void saveContact(VerticalApplication application, Context context, ResultDetails resultDetail) {
		Intent intent = new Intent(Intent.ACTION_INSERT,
              android.provider.ContactsContract.Contacts.CONTENT_URI);
          intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME,
              resultDetail.getDisplayName());

          // Reads the listing's communications once and uses that list for both the phone and the
          // email lookups.
          List<CommunicationOption> communications = application.getDatabase().selectAllCommunications(resultDetail.getListingId());

          String mainPhone = CommunicationTable.getContactOptionValue(communications, CommunicationTable.MAIN_PHONE);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, application.getPhoneHelper().addCountryCode(mainPhone));
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, CommunicationTable.getContactOptionValue(communications, CommunicationTable.EMAIL));

			intent.putExtra(android.provider.ContactsContract.Intents.Insert.POSTAL, resultDetail.getLongAddress());
          // Needed because context may not be an Activity, and starting an activity from a
          // non-Activity context without this flag fails.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
	}

}
