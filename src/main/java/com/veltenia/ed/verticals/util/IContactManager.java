/*
 * Contract for saving one result's details as a contact, given the application and an application
 * context.
 */
package com.veltenia.ed.verticals.util;

import android.content.Context;

import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.ResultDetails;

/**
 * Used to save contact in various implementations.
 */
public interface IContactManager {

    public void saveContact(VerticalApplication application, Context applicationContext, ResultDetails resultDetails);

}
