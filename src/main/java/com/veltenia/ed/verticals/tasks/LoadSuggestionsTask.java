/*
 * Fills the local suggestion tables for every configured locale, either from bundled raw resources
 * or from the server. tryInBackground picks the path from isLoadDatabase. The file path seeds a
 * table only when no stored timestamp exists. The network path sends the stored timestamp as an
 * if-modified-since value. On both paths "where" lists are always loaded, "what" lists only for
 * classic verticals, and refine lists only when refine is supported. Every loader reads the stored
 * timestamp through getSuggestionLastUpdate, which reads the LastModified column of the stored
 * list.
 */
package com.veltenia.ed.verticals.tasks;

import android.database.Cursor;
import android.util.Log;

import com.veltenia.ed.domain.RefineSuggestionList;
import com.veltenia.ed.domain.RefineSuggestionsResponse;
import com.veltenia.ed.domain.RefineSuggestionsResponseWrapper;
import com.veltenia.ed.domain.SuggestionList;
import com.veltenia.ed.domain.SuggestionsResponse;
import com.veltenia.ed.domain.SuggestionsResponseWrapper;
import com.veltenia.ed.domain.command.RefineSuggestionsCommand;
import com.veltenia.ed.domain.command.SuggestionsCommand;
import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.Database;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class LoadSuggestionsTask extends ErrorCheckingTask<Void> {

    /**
     * Used as the suggestion type both for the database lookup and for the raw resource names, so
     * the bundled files must be named refine_<locale> and refine_<locale>_headers.
     */
    public static final String TYPE_REFINE = "refine";

    private static final String LOG_TAG = LoadSuggestionsTask.class.getSimpleName();
    private VerticalApplication application;
    /**
     * True seeds the tables from the bundled raw files; false asks the server for lists changed
     * since the stored timestamp.
     */
    private boolean isLoadDatabase;

    public LoadSuggestionsTask(VerticalApplication application, boolean isLoadDatabase) {
        this.application = application;
        this.isLoadDatabase = isLoadDatabase;
    }

    @Override
    public Void tryInBackground() throws IOException {
        Log.i(LOG_TAG, "starting suggestions load");

        // Each locale is loaded separately, so N locales give up to 3N loads or requests.
        String[] locales = application.getResources().getStringArray(R.array.locales);
        Database database = application.getDatabase();

        if(isLoadDatabase) {
            for(String locale : locales) {
                loadSuggestionsFromFile(database, locale, "where");

                // loading `what` suggestions for classic only
                if(application.isVerticalClassic()) {
                    loadSuggestionsFromFile(database, locale, "what");
                }

                // loading refine suggestions when supported
                if(application.isRefineSupport()) {
                    loadRefineSuggestionsFromFile(database, locale, TYPE_REFINE);
                }
            }
        }
        else {
            for(String locale : locales) {
                loadSuggestionList(database, locale, "where");

                // loading `what` suggestions for classic only
                if(application.isVerticalClassic()) {
                    loadSuggestionList(database, locale, "what");
                }

                // loading refine suggestions when supported
                if(application.isRefineSupport()) {
                    loadRefineSuggestionList(database, locale, TYPE_REFINE);
                }
            }
        }

        Log.i(LOG_TAG, "finished suggestions load");
        return null;
    }

    private void loadSuggestionList(Database database, String locale, String suggestionType)
            throws IOException {

        // Comes back as 0 when no list is stored yet, and is then sent as "0".
        long lastUpdated = getSuggestionLastUpdate(database, locale, suggestionType);

        SuggestionsCommand suggestionsCommand = new SuggestionsCommand();
        suggestionsCommand.setApplicationId(application.getApplicationId());
        suggestionsCommand.setApplicationType(application.getApplicationType());
        suggestionsCommand.setLocales(new String[] { locale });
        suggestionsCommand.setSuggestionTypes(new String[] { suggestionType });
        suggestionsCommand.setIfModifiedSince(String.valueOf(lastUpdated));

       SuggestionsResponse suggestionsResponse = application.getRequestAPI().getSuggestionResources(suggestionsCommand);

        if(suggestionsResponse != null && suggestionsResponse.getSuggestionLists() != null) {
            for(SuggestionList suggestionList : suggestionsResponse.getSuggestionLists()) {
                // Each list is stored with its own lastModified value from the response, so the
                // next request asks only for newer data.
                database.insertSuggestionList(suggestionList, suggestionList.lastModified());
            }
        }
    }

    private void loadRefineSuggestionList(Database database, String locale, String suggestionType)
            throws IOException {

        // Refine lists are sent the vertical header ids rather than a suggestion type, but their
        // stored timestamp is still looked up under suggestionType.
        long lastUpdated = getSuggestionLastUpdate(database, locale, suggestionType);

        RefineSuggestionsCommand suggestionsCommand = new RefineSuggestionsCommand();
        suggestionsCommand.setApplicationId(application.getApplicationId());
        suggestionsCommand.setApplicationType(application.getApplicationType());
        suggestionsCommand.setLocales(new String[] { locale });
        suggestionsCommand.setHeaderIds(application.getVerticalHeaderIds());
        suggestionsCommand.setIfModifiedSince(String.valueOf(lastUpdated));

        RefineSuggestionsResponse refineSuggestionResponse = application.getRequestAPI().getRefinementSuggestions(suggestionsCommand);

        if(refineSuggestionResponse != null && refineSuggestionResponse.getRefineSuggestionLists() != null) {
            for(RefineSuggestionList suggestionList : refineSuggestionResponse.getRefineSuggestionLists()) {
                // Refine lists are stored with the timestamp read before the request, not with a
                // value from the response.
                database.insertSuggestionList(suggestionList, lastUpdated);
            }
        }
    }

    /**
     * Follows the same steps as loadSuggestionsFromFile, but any exception is caught and dropped.
     * A missing raw resource or an unreadable file therefore leaves the refine suggestions
     * unloaded without failing the task.
     */
    private void loadRefineSuggestionsFromFile(Database database, String locale, String type) {

        try {
            long lastUpdated = getSuggestionLastUpdate(database, locale, type);

            // Seeding happens only when nothing is stored (0 from an empty lookup), so later runs
            // do not insert the bundled data again.
            if(lastUpdated <= 0) {

                // The resource id is found by reflection on R.raw. For example, type "where" and
                // locale "en" look up the field where_en_headers. A missing field throws
                // NoSuchFieldException.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(application.getApplicationContext().getResources()
                        .openRawResource(R.raw.class.getField(type + "_" + locale + "_headers").getInt(null))));
                String line;

                // Example: the line "Last-Modified:1500" splits into ["Last-Modified", "1500"],
                // giving 1500. "Last-Modified: 1500" yields " 1500", which fails parseLong and
                // keeps the earlier value. When several lines match, the last one that parses
                // wins.
                while((line = bufferedReader.readLine()) != null) {
                    if(line.contains("Last-Modified")) {
                        String[] formatedLine = line.split(":");
                        if(formatedLine.length > 1) {
                            try {
                                lastUpdated = Long.parseLong(formatedLine[1]);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
                bufferedReader.close();

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                // If no header line parsed, lastUpdated is still the value from the database
                // lookup, which is 0 or less.
                insertRefineSuggestion(database, locale, type, lastUpdated, gson);
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Reads the header file for the timestamp, then the JSON body. Any failure is rethrown as a
     * RuntimeException and escapes tryInBackground, unlike the refine variant.
     */
    private void loadSuggestionsFromFile(Database database, String locale, String type) {

        try {
            long lastUpdated = getSuggestionLastUpdate(database, locale, type);

            if(lastUpdated <= 0) {

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(application.getApplicationContext().getResources()
                        .openRawResource(R.raw.class.getField(type + "_" + locale + "_headers").getInt(null))));
                String line;

                while((line = bufferedReader.readLine()) != null) {
                    if(line.contains("Last-Modified")) {
                        String[] formatedLine = line.split(":");
                        if(formatedLine.length > 1) {
                            try {
                                lastUpdated = Long.parseLong(formatedLine[1]);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
                bufferedReader.close();

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                insertSuggestion(database, locale, type, lastUpdated, gson);
            }
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The body resource has the same name without the "_headers" suffix, for example where_en.
     * Gson parses it into a holder whose field must match the top-level JSON key. The null checks
     * skip whatever part of the parsed result is absent.
     */
    private void insertSuggestion(Database database, String locale, String type, long lastUpdated, Gson gson)
            throws IllegalAccessException, NoSuchFieldException, IOException {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(application.getApplicationContext().getResources()
                .openRawResource(R.raw.class.getField(type + "_" + locale).getInt(null))));

        SuggestionsResponseHolder suggestionsResponseHolder = gson.fromJson(
                bufferedReader,
                SuggestionsResponseHolder.class);

        bufferedReader.close();

        if(suggestionsResponseHolder != null) {
            SuggestionsResponse suggestionsResponse = suggestionsResponseHolder.getSuggestionsResponse();

            if(suggestionsResponse != null && suggestionsResponse.getSuggestionLists() != null) {
                for(SuggestionList suggestionList : suggestionsResponse.getSuggestionLists()) {
                    // Every list gets the timestamp from the header file, so a later network load
                    // sends it as its if-modified-since value.
                    database.insertSuggestionList(suggestionList, lastUpdated);
                }
            }
        }
    }

    /**
     * Same steps as insertSuggestion, but the JSON is parsed into RefineSuggestionHolder and
     * RefineSuggestionList entries.
     */
    private void insertRefineSuggestion(Database database, String locale, String type, long lastUpdated, Gson gson)
            throws IllegalAccessException, NoSuchFieldException, IOException {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(application.getApplicationContext().getResources()
                .openRawResource(R.raw.class.getField(type + "_" + locale).getInt(null))));

        RefineSuggestionHolder suggestionsResponseHolder = gson.fromJson(
                bufferedReader,
                RefineSuggestionHolder.class);

        bufferedReader.close();

        if(suggestionsResponseHolder != null) {
            RefineSuggestionsResponse suggestionsResponse = suggestionsResponseHolder.getRefineSuggestionsResponse();

            if(suggestionsResponse != null && suggestionsResponse.getRefineSuggestionLists() != null) {
                for(RefineSuggestionList suggestionList : suggestionsResponse.getRefineSuggestionLists()) {
                    database.insertSuggestionList(suggestionList, lastUpdated);
                }
            }
        }
    }

    /**
     * Returns the LastModified value of the first matching row, or 0 when there is none. The
     * cursor is closed before returning in both cases.
     */
    private long getSuggestionLastUpdate(Database database, String locale, String suggestionType) {
        long lastUpdated = 0;

        Cursor oldSuggestionList = database.selectSuggestionList(suggestionType, locale, -1);

        if(oldSuggestionList.moveToFirst()) {
            lastUpdated = oldSuggestionList.getLong(oldSuggestionList.getColumnIndex("LastModified"));
        }

        oldSuggestionList.close();

        return lastUpdated;
    }

    /**
     * Gson maps the top-level JSON key onto the wrapper's field by name, so renaming the field breaks
     * parsing.
     */
    public static class SuggestionsResponseHolder extends SuggestionsResponseWrapper {
    }

    /**
     * The JSON key must be refineSuggestionsResponse to match the wrapper's field.
     */
    public static class RefineSuggestionHolder extends RefineSuggestionsResponseWrapper {
    }
}
