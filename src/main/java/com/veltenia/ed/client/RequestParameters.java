package com.veltenia.ed.client;

import com.veltenia.ed.domain.command.GeocodeCommand;
import com.veltenia.ed.domain.command.GetDetailsCommand;
import com.veltenia.ed.domain.command.ReverseGeocodeCommand;
import com.veltenia.ed.domain.command.SearchCommand;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless builders. Each method only appends to the list it is given and never clears it, so any
 * pairs the caller put there first stay ahead of these.
 */
public class RequestParameters {
    /**
     * Encapsulates how the command parameters are transformed into HTTP
     * parameters to be used in the request.
     *
     * @param params The list of parameters into which the command parameters are
     *            added.
     * @param command The command parameters provided to the API call.
     */
    public static void geocode(List<NameValuePair> params, GeocodeCommand command) {
        params.add(new BasicNameValuePair("applicationId", command.getApplicationId()));
        params.add(new BasicNameValuePair("applicationType", command.getApplicationType()));
        params.add(new BasicNameValuePair("freeText", command.getFreeText()));
        params.add(new BasicNameValuePair("opco", command.getOpco()));
        // Always sent. An unset maximum goes out as "0".
        params.add(new BasicNameValuePair("maxNumberOfAddresses", Integer.toString(command.getMaxNumberOfAddresses())));
    }

    /**
     * Encapsulates how the command parameters are transformed into HTTP
     * parameters to be used in the request.
     *
     * @param params The list of parameters into which the command parameters are
     *            added.
     * @param command The command parameters provided to the API call.
     */
    public static void reverseGeoCode(List<NameValuePair> params, ReverseGeocodeCommand command) {
        params.add(new BasicNameValuePair("applicationId", command.getApplicationId()));
        params.add(new BasicNameValuePair("applicationType", command.getApplicationType()));
        params.add(new BasicNameValuePair("opco", command.getOpco()));
        // Coordinates and radius are strings and are passed through as given. No formatting or
        // range check is done here.
        params.add(new BasicNameValuePair("latitude", command.getLatitude()));
        params.add(new BasicNameValuePair("longitude", command.getLongitude()));
        params.add(new BasicNameValuePair("radius", command.getRadius()));
        params.add(new BasicNameValuePair("maxNumberOfAddresses", Integer.toString(command.getMaxNumberOfAddresses())));
    }

    /**
     * Encapsulates how the command parameters are transformed into HTTP
     * parameters to be used in the request.
     *
     * @param params The list of parameters into which the command parameters are
     *            added.
     * @param searchCommand The command parameters provided to the API call.
     */
    public static void search(List<NameValuePair> params, SearchCommand searchCommand) {
        // String fields are added even when null, as pairs with a null value. Only the array
        // fields further down can be absent entirely.
        params.add(new BasicNameValuePair("applicationId", searchCommand.getApplicationId()));
        params.add(new BasicNameValuePair("applicationType", searchCommand.getApplicationType()));
        params.add(new BasicNameValuePair("applicationVersion", searchCommand.getApplicationVersion()));
        params.add(new BasicNameValuePair("channelId", searchCommand.getChannelId()));
        params.add(new BasicNameValuePair("clientTime", searchCommand.getClientTime()));
        params.add(new BasicNameValuePair("context", searchCommand.getContext()));
        params.add(new BasicNameValuePair("latitude", searchCommand.getLatitude()));
        params.add(new BasicNameValuePair("locale", searchCommand.getLocale()));
        params.add(new BasicNameValuePair("longitude", searchCommand.getLongitude()));
        params.add(new BasicNameValuePair("opco", searchCommand.getOpco()));
        params.add(new BasicNameValuePair("searchType", searchCommand.getSearchType()));
        params.add(new BasicNameValuePair("sessionId", searchCommand.getSessionId()));
        params.add(new BasicNameValuePair("showInView", searchCommand.getShowInView()));
        params.add(new BasicNameValuePair("showSearchType", searchCommand.getShowSearchType()));
        params.add(new BasicNameValuePair("bbNwLatitude", searchCommand.getBbNwLatitude()));
        params.add(new BasicNameValuePair("bbNwLongitude", searchCommand.getBbNwLongitude()));
        params.add(new BasicNameValuePair("bbSeLatitude", searchCommand.getBbSeLatitude()));
        params.add(new BasicNameValuePair("bbSeLongitude", searchCommand.getBbSeLongitude()));
        // Numeric fields are never skipped, so zero is sent as "0". searchRadius is a long and is
        // converted with Long.toString, so 5000 goes out as "5000".
        params.add(new BasicNameValuePair("attributeSetVersion", Integer.toString(searchCommand.getAttributeSetVersion())));
        params.add(new BasicNameValuePair("detailScreenWidth", Integer.toString(searchCommand.getDetailScreenWidth())));
        params.add(new BasicNameValuePair("detailScrollbarWidth", Integer.toString(searchCommand.getDetailScrollbarWidth())));
        params.add(new BasicNameValuePair("pageNumber", Integer.toString(searchCommand.getPageNumber())));
        params.add(new BasicNameValuePair("resultsPerPage", Integer.toString(searchCommand.getResultsPerPage())));
        params.add(new BasicNameValuePair("searchRadius", Long.toString(searchCommand.getSearchRadius())));
        params.add(new BasicNameValuePair("deviceLatitude", searchCommand.getDeviceLatitude()));
        params.add(new BasicNameValuePair("deviceLongitude", searchCommand.getDeviceLongitude()));
        // Each array field adds one pair per element under a repeated name. A null array adds
        // nothing. Element order within an array is kept.
        addParams(params, "verticalHeaderIds", searchCommand.getVerticalHeaderIds());
        addParams(params, "attributeValues", searchCommand.getAttributeValues());
        addParams(params, "categoryKeys", searchCommand.getCategoryKeys());
        addParams(params, "keywords", searchCommand.getKeywords());
        addParams(params, "locations", searchCommand.getLocations());
        addParams(params, "locationKeys", searchCommand.getLocationKeys());
        addParams(params, "refineOptionIds", searchCommand.getRefineOptionIds());
        addParams(params, "refineTexts", searchCommand.getRefineTexts());
    }

    /**
     * Encapsulates how the command parameters are transformed into HTTP
     * parameters to be used in the request.
     *
     * @param params The list of parameters into which the command parameters are
     *            added.
     * @param command The command parameters provided to the API call.
     */
    public static void getDetails(List<NameValuePair> params, GetDetailsCommand command) {
        // Every field is sent as a single pair. This method has no array fields, so the request
        // always carries all of these keys.
        params.add(new BasicNameValuePair("advertType", command.getAdvertType()));
        params.add(new BasicNameValuePair("applicationId", command.getApplicationId()));
        params.add(new BasicNameValuePair("applicationType", command.getApplicationType()));
        params.add(new BasicNameValuePair("applicationVersion", command.getApplicationVersion()));
        params.add(new BasicNameValuePair("channelId", command.getChannelId()));
        params.add(new BasicNameValuePair("clientTime", command.getClientTime()));
        params.add(new BasicNameValuePair("context", command.getContext()));
        // The widths are converted the same way as in search, so 0 goes out as "0".
        params.add(new BasicNameValuePair("detailScreenWidth", Integer.toString(command.getDetailScreenWidth())));
        params.add(new BasicNameValuePair("detailScrollbarWidth", Integer.toString(command.getDetailScrollbarWidth())));
        params.add(new BasicNameValuePair("detailsId", command.getDetailsId()));
        params.add(new BasicNameValuePair("locale", command.getLocale()));
        params.add(new BasicNameValuePair("deviceLatitude", command.getDeviceLatitude()));
        params.add(new BasicNameValuePair("deviceLongitude", command.getDeviceLongitude()));
        params.add(new BasicNameValuePair("opco", command.getOpco()));
        params.add(new BasicNameValuePair("ranking", command.getRanking()));
        params.add(new BasicNameValuePair("searchType", command.getSearchType()));
        params.add(new BasicNameValuePair("sessionId", command.getSessionId()));
        params.add(new BasicNameValuePair("userAgent", command.getUserAgent()));
    }

    /**
     * Add all values to the argument parameter list with the argument name.
     *
     * @param params A list of strings as parameter representation in an HTTP
     *            request.
     * @param name The name of the argument.
     * @param values The values to be added.
     */
    private static void addParams(List<NameValuePair> params, String name, int[] values) {
        // This is a private static copy of the RequestAPIImpl helper. It is needed because that
        // helper is an instance method and these builders are static, so the two must be kept
        // behaving alike.
        if (values == null) {
            return;
        }
        for (int value : values) {
            params.add(new BasicNameValuePair(name, Integer.toString(value)));
        }
    }

    /**
     * Add all values to the argument parameter list with the argument name.
     *
     * @param params A list of strings as parameter representation in an HTTP
     *            request.
     * @param name The name of the argument.
     * @param values The values to be added.
     */
    private static void addParams(List<NameValuePair> params, String name, String[] values) {
        // A null array and an empty array add nothing. A null element is added with a null value.
        // The order of the array is kept.
        if (values == null) {
            return;
        }
        for (String value : values) {
            params.add(new BasicNameValuePair(name, value));
        }
    }
}
