/*
 * Declares the blocking calls of the server API. Each call takes a command object holding the
 * request parameters and returns the typed payload held by the matching wrapper class of the
 * domain package, or throws IOException when the call fails. Some calls share a reply type: search
 * and getDetails both yield SearchResponse, and geocode and reverseGeoCode both yield
 * GeocodeResponse.
 */
package com.veltenia.ed.client;

import com.veltenia.ed.domain.GeocodeResponse;
import com.veltenia.ed.domain.GetOpcoSettingsResponse;
import com.veltenia.ed.domain.RefineSuggestionsResponse;
import com.veltenia.ed.domain.RefinementsResponse;
import com.veltenia.ed.domain.RegisterResponse;
import com.veltenia.ed.domain.SearchResponse;
import com.veltenia.ed.domain.SearchSuggestionsResponse;
import com.veltenia.ed.domain.SuggestionsResponse;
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

import java.io.IOException;

/**
 * Client calls of the server API (see RequestAPIImpl).
 */
public interface RequestAPI {
	RegisterResponse register(RegisterCommand registerCommand) throws IOException;

	GetOpcoSettingsResponse getOpcoSettings(GetOpcoSettingsCommand getOpcoSettingCommand) throws IOException;

	/**
	 * Fetches the suggestion lists for the command's locales and suggestion types. Don't confuse
	 * it with getSuggestions, which returns a SearchSuggestionsResponse.
	 */
	SuggestionsResponse getSuggestionResources(SuggestionsCommand getSuggestionResourceCommand) throws IOException;

	SearchSuggestionsResponse getSuggestions(SearchSuggestionsCommand getSuggestionsCommand) throws IOException;

	SearchResponse search(SearchCommand searchCommand) throws IOException;

	SearchResponse getDetails(GetDetailsCommand getDetailsCommand) throws IOException;

	/**
	 * There is no reply payload, so IOException is the only sign a log upload went wrong.
	 */
	void requestLog(LogCommand logCommand) throws IOException;

	GeocodeResponse reverseGeoCode(ReverseGeocodeCommand command) throws IOException;

	GeocodeResponse geocode(GeocodeCommand command) throws IOException;

	RefinementsResponse getRefinementOptions(RefinementsCommand command) throws IOException;

	RefineSuggestionsResponse getRefinementSuggestions(RefineSuggestionsCommand command) throws IOException;
}
