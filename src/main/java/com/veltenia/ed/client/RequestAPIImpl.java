package com.veltenia.ed.client;

import com.veltenia.ed.domain.GeocodeResponse;
import com.veltenia.ed.domain.GeocodeResponseWrapper;
import com.veltenia.ed.domain.GetDetailsResponseWrapper;
import com.veltenia.ed.domain.GetOpcoSettingsResponse;
import com.veltenia.ed.domain.OpcoSettingsResponseWrapper;
import com.veltenia.ed.domain.RefineSuggestionsResponse;
import com.veltenia.ed.domain.RefineSuggestionsResponseWrapper;
import com.veltenia.ed.domain.RefinementsResponse;
import com.veltenia.ed.domain.RefinementsResponseWrapper;
import com.veltenia.ed.domain.RegisterResponse;
import com.veltenia.ed.domain.RegisterResponseWrapper;
import com.veltenia.ed.domain.SearchResponse;
import com.veltenia.ed.domain.SearchResponseWrapper;
import com.veltenia.ed.domain.SearchSuggestionsResponse;
import com.veltenia.ed.domain.SearchSuggestionsResponseWrapper;
import com.veltenia.ed.domain.SuggestionsResponse;
import com.veltenia.ed.domain.SuggestionsResponseWrapper;
import com.veltenia.ed.domain.command.GeocodeCommand;
import com.veltenia.ed.domain.command.GetDetailsCommand;
import com.veltenia.ed.domain.command.GetOpcoSettingsCommand;
import com.veltenia.ed.domain.command.LogCommand;
import com.veltenia.ed.domain.command.RefineSuggestionsCommand;
import com.veltenia.ed.domain.command.RefinementsCommand;
import com.veltenia.ed.domain.command.RegisterCommand;
import com.veltenia.ed.domain.command.ReverseGeocodeCommand;
import com.veltenia.ed.domain.command.SearchCommand;
import com.veltenia.ed.domain.command.SearchSuggestionsCommand;
import com.veltenia.ed.domain.command.SuggestionsCommand;
import com.veltenia.network.HttpClientWrapper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Main API for making JSON service calls. Responsible for taking method
 * parameters and building up the parameters to be sent in the service call.
 * Always be careful about when parameters can be null!
 */

public class RequestAPIImpl implements RequestAPI {

    /**
     * Prefix for every endpoint path. Paths are joined by plain string concatenation, so the base
     * must already end with the separator: a base ending in "/api/" gives ".../api/register".
     */
    protected String baseURL;
    /**
     * Created once in the constructor and shared by every call made on this instance.
     */
    protected HttpClientWrapper httpClientWrapper;

    // -------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------
    /**
     * Initialize the object
     *
     * @param baseURL Base URL that the service paths are appended to.
     */
    public RequestAPIImpl(String baseURL) {
        this.baseURL = baseURL;
        httpClientWrapper = new HttpClientWrapper();
    }

    // ==================================================
    // API methods
    // ==================================================
    /**
     * Submits a register request.
     *
     * @param registerCommand The parameters necessary for the request.
     * @return A RegisterResponse.
     * @throws java.io.IOException On a network error.
     */
    @Override
    public RegisterResponse register(RegisterCommand registerCommand) throws IOException {
        // Pairs go out in the order they are added, and LinkedList keeps that order.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationVersion", registerCommand.getApplicationVersion()));
        params.add(new BasicNameValuePair("applicationType", registerCommand.getApplicationType()));
        // The key here is written channelID, while log, search and getDetails send channelId. The
        // server sees each key exactly as written.
        params.add(new BasicNameValuePair("channelID", registerCommand.getChannelId()));
        params.add(new BasicNameValuePair("opco", registerCommand.getOpco()));
        // Screen sizes are converted from numbers, so they are never left out. An unset size goes
        // out as "0".
        params.add(new BasicNameValuePair("screenHeight", Integer.toString(registerCommand.getScreenHeight())));
        params.add(new BasicNameValuePair("screenWidth", Integer.toString(registerCommand.getScreenWidth())));

		RegisterResponseWrapper resp = httpClientWrapper.doPostJson(baseURL + "register", params,
                RegisterResponseWrapper.class);

        // No null check is made on the wrapper here, so a null from doPostJson would throw
        // NullPointerException instead of returning null.
        return resp.getRegisterResponse();
    }

    /**
     * Submits a request for getOpcoSettings for application.
     *
     * @param getOpcoSettingCommand the command parameters.
     * @return a GetOpcoSettingsResponse object.
     * @throws java.io.IOException
     */
    @Override
    @Deprecated
    public GetOpcoSettingsResponse getOpcoSettings(GetOpcoSettingsCommand getOpcoSettingCommand) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationId", getOpcoSettingCommand.getApplicationId()));
        params.add(new BasicNameValuePair("applicationType", getOpcoSettingCommand.getApplicationType()));
        params.add(new BasicNameValuePair("opco", getOpcoSettingCommand.getOpco()));

		OpcoSettingsResponseWrapper resp = httpClientWrapper.doPostJson(baseURL + "getopcosettings", params,
                OpcoSettingsResponseWrapper.class);

        return resp.getGetOpcoSettingsResponse();
    }

    // ==================================================
    // Resource methods
    // ==================================================
    /**
     * Performs a "getSuggestionResources" call and returns the result.
     *
     * @param getSuggestionResourceCommand The command object containing all the
     *            command parameters.
     * @return SuggestionsResponse Resource data, or null if there was no response
     * @throws IOException
     */
    @Override
    public SuggestionsResponse getSuggestionResources(SuggestionsCommand getSuggestionResourceCommand)
            throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationId", getSuggestionResourceCommand.getApplicationId()));
        params.add(new BasicNameValuePair("applicationType", getSuggestionResourceCommand.getApplicationType()));
        // String fields are added even when null, as a pair with a null value. Only the array
        // fields that follow can be absent.
        params.add(new BasicNameValuePair("ifModifiedSince", getSuggestionResourceCommand.getIfModifiedSince()));
        // Each array element becomes its own "locales" pair. A null array adds none.
        addParams(params, "locales", getSuggestionResourceCommand.getLocales());
        addParams(params, "suggestionTypes", getSuggestionResourceCommand.getSuggestionTypes());

		SuggestionsResponseWrapper resp = httpClientWrapper.doPostJson(baseURL + "resources/suggestions", params,
                SuggestionsResponseWrapper.class);
        // Only this method and getRefinementSuggestions accept a null wrapper, and they return
        // null to the caller instead of throwing.
        return resp == null ? null : resp.getSuggestionsResponse();
    }

    //==================================================
    // searchSuggestions
    //==================================================
    /**
     * Performs a search suggestion call and returns the result.
     *
     * @param getSuggestionsCommand The command object containing all the
     *            command parameters.
     * @return SearchSuggestionsResponse List of SearchSuggestion values
     * @throws IOException
     */
    @Override
    public SearchSuggestionsResponse getSuggestions(SearchSuggestionsCommand getSuggestionsCommand) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("locale", getSuggestionsCommand.getLocale()));
        params.add(new BasicNameValuePair("searchString", getSuggestionsCommand.getSearchString()));
        params.add(new BasicNameValuePair("suggestionType", getSuggestionsCommand.getSuggestionType()));
        // Always sent, even when zero, as "0".
        params.add(new BasicNameValuePair("numberOfSuggestions", Integer.toString(getSuggestionsCommand
                .getNumberOfSuggestions())));

		SearchSuggestionsResponseWrapper resp = httpClientWrapper.doPostJson(baseURL + "searchsuggestions", params,
                SearchSuggestionsResponseWrapper.class);
        return resp.getSearchSuggestionsResponse();
    }

    // ==================================================
    // search
    // ==================================================
    /**
     * Performs a search call and returns the result.
     *
     * @param searchCommand The command object containing all the command
     *            parameters.
     * @return SearchResponse object containing all search result information.
     * @throws IOException
     */
    @Override
    public SearchResponse search(SearchCommand searchCommand) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The field mapping lives in the static RequestParameters builder, so it needs no instance
        // of this class.
        RequestParameters.search(params, searchCommand);

		System.out.println("Send post search request..");
		SearchResponseWrapper res = httpClientWrapper.doPostJson(baseURL + "search", params,
                SearchResponseWrapper.class);
		System.out.println(res.getSearchResponse());

		return res.getSearchResponse();
    }

    // ==================================================
    // getDetails
    // ==================================================
    /**
     * Performs a getDetails call and returns the result.
     *
     * @param getDetailsCommand The command object containing all the command
     *            parameters.
     * @return SearchResponse object containing the details information.
     * @throws IOException
     */
    @Override
    public SearchResponse getDetails(GetDetailsCommand getDetailsCommand) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        RequestParameters.getDetails(params, getDetailsCommand);

		// getdetails replies with its own wrapper type, but the payload is a SearchResponse, the
		// same type that search returns.
		GetDetailsResponseWrapper details = httpClientWrapper.doPostJson(baseURL + "getdetails", params,
                GetDetailsResponseWrapper.class);

        return details.getGetDetailsResponse();
    }

    // ==================================================
    // log
    // ==================================================
    /**
     * Performs a write log request.
     *
     * @param logCommand a LogCommand containing the command parameters.
     * @throws IOException
     */
    @Override
    public void requestLog(LogCommand logCommand) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationId", logCommand.getApplicationId()));
        params.add(new BasicNameValuePair("applicationVersion", logCommand.getApplicationVersion()));
        params.add(new BasicNameValuePair("applicationType", logCommand.getApplicationType()));
        params.add(new BasicNameValuePair("channelId", logCommand.getChannelId()));
        params.add(new BasicNameValuePair("opco", logCommand.getOpco()));
        addParams(params, "latitudes", logCommand.getLatitudes());
        addParams(params, "longitudes", logCommand.getLongitudes());
        addParams(params, "locales", logCommand.getLocales());
        addParams(params, "sessionIds", logCommand.getSessionIds());
        addParams(params, "actionIds", logCommand.getActionIds());
        addParams(params, "times", logCommand.getTimes());
        // getExtraParameters() is not null-checked, unlike the arrays handed to addParams, so a
        // null there throws NullPointerException. Row i goes out under the name "extraParameters"
        // + i: row 0 as repeated extraParameters0 pairs, row 1 as extraParameters1, and so on. An
        // empty row adds nothing, so its index is simply absent from the request.
        for (int i = 0; i < logCommand.getExtraParameters().length; i++) {
            addParams(params, "extraParameters" + i, logCommand.getExtraParameters()[i]);
        }

		// post is used instead of doPostJson, so no response body is parsed and nothing is
		// returned.
		httpClientWrapper.post(baseURL + "log", params);
    }

    // ==================================================
    // reversegeocode
    // ==================================================
    /**
     * Performs a reverse geocode call and returns the result.
     *
     * @param command The command object containing all the command parameters.
     * @return GeocodeResponse object containing the result information.
     * @throws IOException
     */
    @Override
    public GeocodeResponse reverseGeoCode(ReverseGeocodeCommand command) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The mapping is shared with nothing else: reverse geocode fields come only from
        // RequestParameters.reverseGeoCode.
        RequestParameters.reverseGeoCode(params, command);

		GeocodeResponseWrapper resp = httpClientWrapper.doPostJson(baseURL + "reversegeocode", params,
                GeocodeResponseWrapper.class);

        return resp.getGeocodeResponse();
    }

    // ==================================================
    // geocode
    // ==================================================
    /**
     * Performs a geocode call and returns the result.
     *
     * @param command The command object containing all the command parameters.
     * @return GeocodeResponse object containing the result information.
     * @throws IOException
     */
    @Override
    public GeocodeResponse geocode(GeocodeCommand command) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        RequestParameters.geocode(params, command);

		// geocode and reverseGeoCode read the same wrapper type. Only the path and the parameters
		// differ.
		GeocodeResponseWrapper resp = httpClientWrapper.doPostJson(baseURL + "geocode", params,
                GeocodeResponseWrapper.class);

        return resp.getGeocodeResponse();
    }

    // ==================================================
    // Refine methods
    // ==================================================
    /**
     * Get refinement options for search.
     *
     * @param command The command object containing all the command parameters.
     * @return RefinementsResponse object.
     * @throws IOException
     */
    @Override
    public RefinementsResponse getRefinementOptions(RefinementsCommand command) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationId", command.getApplicationId()));
        params.add(new BasicNameValuePair("applicationType", command.getApplicationType()));
        // iconSize is a string and is passed through without conversion.
        params.add(new BasicNameValuePair("iconSize", command.getIconSize()));
        params.add(new BasicNameValuePair("ifModifiedSince", command.getIfModifiedSince()));
        params.add(new BasicNameValuePair("opco", command.getOpco()));
        addParams(params, "verticalHeaderIds", command.getVerticalHeaderIds());

		RefinementsResponseWrapper resp = httpClientWrapper.doPostJson(baseURL + "resources/refinements", params,
                RefinementsResponseWrapper.class);

        return resp.getRefinementsResponse();
    }

    /**
     * Get refinement suggestions for search.
     *
     * @param command The command object containing all the command parameters.
     * @return RefineSuggestionsResponse object, or null if there was no response.
     * @throws IOException
     */
    @Override
    public RefineSuggestionsResponse getRefinementSuggestions(RefineSuggestionsCommand command) throws IOException {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("applicationId", command.getApplicationId()));
        params.add(new BasicNameValuePair("applicationType", command.getApplicationType()));
        params.add(new BasicNameValuePair("ifModifiedSince", command.getIfModifiedSince()));
        addParams(params, "locales", command.getLocales());
        addParams(params, "headerIds", command.getHeaderIds());

		// This path is nested under resources/suggestions. It is distinct from the plain
		// suggestions path used by getSuggestionResources.
		RefineSuggestionsResponseWrapper resp = httpClientWrapper.doPostJson(baseURL + "resources/suggestions/refine",
                params, RefineSuggestionsResponseWrapper.class);

        return resp == null ? null : resp.getRefineSuggestionsResponse();
    }

    // ==================================================
    // Getters and setters
    // ==================================================
    public String getBaseURL() {
        return baseURL;
    }

    /**
     * Takes effect on the next call, because each method reads baseURL when it builds its URL.
     */
    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    // ==================================================
    // Helper methods
    // ==================================================

    /**
     * Add all values to the argument parameter list with the argument name.
     *
     * @param params A list of strings as parameter representation in an HTTP
     *            request.
     * @param name The name of the argument.
     * @param values The values to be added.
     */
    protected void addParams(List<NameValuePair> params, String name, String[] values) {
        // The name is repeated once per element, in array order. For example, ("locales",
        // {"en","fr"}) adds locales=en and then locales=fr. A null array and an empty array both
        // add nothing. A null element is still added, with a null value.
        if (values == null) {
            return;
        }
        for (String value : values) {
            params.add(new BasicNameValuePair(name, value));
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
    protected void addParams(List<NameValuePair> params, String name, int[] values) {
        // Each int is turned into text with Integer.toString. For example, {3, 17} under
        // "headerIds" adds headerIds=3 and then headerIds=17. A null array adds nothing.
        if (values == null) {
            return;
        }
        for (int value : values) {
            params.add(new BasicNameValuePair(name, Integer.toString(value)));
        }
    }
}
