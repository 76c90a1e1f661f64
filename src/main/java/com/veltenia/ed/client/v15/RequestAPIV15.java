/*
 * Declares the operations a client can call on the service: each takes one command object holding
 * the request fields and returns a parsed response, except requestLog, which returns nothing, and
 * every one may throw IOException. Three of them, reverseGeoCode, search and getDetails, use the
 * V15 command and response types, while the rest use the shared domain types. RequestAPIV15Impl
 * implements it by extending RequestAPIImpl, so the methods it does not declare itself come from
 * that superclass.
 */
package com.veltenia.ed.client.v15;

import com.veltenia.ed.domain.GeocodeResponse;
import com.veltenia.ed.domain.GetOpcoSettingsResponse;
import com.veltenia.ed.domain.RefineSuggestionsResponse;
import com.veltenia.ed.domain.RefinementsResponse;
import com.veltenia.ed.domain.RegisterResponse;
import com.veltenia.ed.domain.SearchSuggestionsResponse;
import com.veltenia.ed.domain.SuggestionsResponse;
import com.veltenia.ed.domain.command.GeocodeCommand;
import com.veltenia.ed.domain.command.GetOpcoSettingsCommand;
import com.veltenia.ed.domain.command.LogCommand;
import com.veltenia.ed.domain.command.RefineSuggestionsCommand;
import com.veltenia.ed.domain.command.RefinementsCommand;
import com.veltenia.ed.domain.command.RegisterCommand;
import com.veltenia.ed.domain.command.SearchSuggestionsCommand;
import com.veltenia.ed.domain.command.SuggestionsCommand;
import com.veltenia.ed.domain.command.v15.GetDetailsV15Command;
import com.veltenia.ed.domain.command.v15.ReverseGeocodeV15Command;
import com.veltenia.ed.domain.command.v15.SearchV15Command;
import com.veltenia.ed.domain.response.v15.GeocodeV15Response;
import com.veltenia.ed.domain.response.v15.SearchV15Response;

import java.io.IOException;

public interface RequestAPIV15 {
	void requestLog(LogCommand logCommand) throws IOException;
	
	GeocodeV15Response reverseGeoCode(ReverseGeocodeV15Command geoCodeCommand) throws IOException;
	
	RegisterResponse register(RegisterCommand registerCommand) throws IOException;

	GetOpcoSettingsResponse getOpcoSettings(GetOpcoSettingsCommand opcoSettingsCommand) throws IOException;
	
	SuggestionsResponse getSuggestionResources(SuggestionsCommand suggestionsCommand) throws IOException;
	
	RefinementsResponse getRefinementOptions(RefinementsCommand refinementsCommand) throws IOException;

	RefineSuggestionsResponse getRefinementSuggestions(RefineSuggestionsCommand refineSuggestionsCommand) throws IOException;
	
	SearchSuggestionsResponse getSuggestions(SearchSuggestionsCommand searchSuggestionsCommand) throws IOException;
	
	GeocodeResponse geocode(GeocodeCommand geocodeCommand) throws IOException;

	SearchV15Response search(SearchV15Command searchCommand) throws IOException;
	
	/**
	 * Returns the same SearchV15Response type as search, so callers read detail results through
	 * the search response shape.
	 */
	SearchV15Response getDetails(GetDetailsV15Command getDetailsCommand) throws IOException;

}
