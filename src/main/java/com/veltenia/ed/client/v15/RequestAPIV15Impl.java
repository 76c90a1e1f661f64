/*
 * Sends V15 requests: each overridden method turns its command into a list of name/value pairs,
 * posts them to baseURL plus an endpoint name through the inherited httpClientWrapper's
 * doPostJson, which yields an instance of the given wrapper class, and returns the response held
 * inside that wrapper. The shared fields come from RequestParameters helpers and the V15-only
 * fields are appended afterwards. The overloads taking the older command types return null without
 * sending anything.
 */
package com.veltenia.ed.client.v15;

import com.veltenia.ed.client.RequestAPIImpl;
import com.veltenia.ed.client.RequestParameters;
import com.veltenia.ed.domain.GeocodeResponse;
import com.veltenia.ed.domain.SearchResponse;
import com.veltenia.ed.domain.command.GetDetailsCommand;
import com.veltenia.ed.domain.command.ReverseGeocodeCommand;
import com.veltenia.ed.domain.command.SearchCommand;
import com.veltenia.ed.domain.command.v15.GetDetailsV15Command;
import com.veltenia.ed.domain.command.v15.ReverseGeocodeV15Command;
import com.veltenia.ed.domain.command.v15.SearchV15Command;
import com.veltenia.ed.domain.response.v15.GeocodeV15Response;
import com.veltenia.ed.domain.response.v15.GeocodeV15ResponseWrapper;
import com.veltenia.ed.domain.response.v15.GetDetailsV15ResponseWrapper;
import com.veltenia.ed.domain.response.v15.SearchV15Response;
import com.veltenia.ed.domain.response.v15.SearchV15ResponseWrapper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestAPIV15Impl extends RequestAPIImpl implements RequestAPIV15 {

	/**
	 * super(baseURL) has to run first so the inherited wrapper and baseURL are ready before
	 * credentials are set. The application reads the credentials from its settings.
	 */
	public RequestAPIV15Impl(String baseURL, String username, String password) {
		super(baseURL);
		this.httpClientWrapper.setAuthorization(username, password);
	}

	@Override
	public GeocodeV15Response reverseGeoCode(ReverseGeocodeV15Command command)
			throws IOException {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// The common reverse-geocode fields are added first; locale is then appended, so it is the
		// last pair in the list.
		RequestParameters.reverseGeoCode(params, command);
    	params.add(new BasicNameValuePair("locale", command.getLocale()));
		// baseURL is joined to the endpoint name with no separator in between, so it has to end
		// with the path separator itself.
		GeocodeV15ResponseWrapper resp = httpClientWrapper.doPostJson(
				baseURL + "reversegeocode", params,
				GeocodeV15ResponseWrapper.class);
		return resp.getGeocodeResponse();
	}

	@Override
	public SearchV15Response search(SearchV15Command searchCommand) throws IOException {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		RequestParameters.search(params,searchCommand);
		// Boolean.toString sends the flag as the text true or false.
		params.add(new BasicNameValuePair("locationImproved",
				Boolean.toString(searchCommand.getLocationImproved())));
		addParams(params, "whatSuggestionSelections",
				searchCommand.getWhatSuggestionSelections());
		addParams(params, "whereSuggestionSelections",
				searchCommand.getWhereSuggestionSelections());
		// Both printouts go to standard output; the second prints the response's toString.
		System.out.println("Send post search request..");
		SearchV15ResponseWrapper res = httpClientWrapper.doPostJson(baseURL
				+ "search", params, SearchV15ResponseWrapper.class);
		System.out.println(res.getSearchResponse());
		return res.getSearchResponse();
	}
	
	@Override
	public SearchV15Response getDetails(GetDetailsV15Command command) throws IOException {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		RequestParameters.getDetails(params, command);
		GetDetailsV15ResponseWrapper resp = 
			httpClientWrapper.doPostJson(baseURL + "getdetails", params, GetDetailsV15ResponseWrapper.class);
		return resp.getGetDetailsResponse();
	}
	
	/**
	 * The three deprecated overloads accept the older command types and return null without a
	 * request, so a caller that passes one of those types gets null back.
	 */
	@Override
	@Deprecated
	public GeocodeResponse reverseGeoCode(ReverseGeocodeCommand command)
			throws IOException {
		// Is Deprecated So do nothing
		return null;
	}

	@Override
	@Deprecated
	public SearchResponse search(SearchCommand searchCommand)
			throws IOException {
		// Is Deprecated So do nothing
		return null;
	}

	@Override
	@Deprecated
	public SearchResponse getDetails(GetDetailsCommand getDetailsCommand)
			throws IOException {
		// Is Deprecated So do nothing
		return null;
	}

}
