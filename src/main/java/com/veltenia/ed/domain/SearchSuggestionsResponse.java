package com.veltenia.ed.domain;

/**
 * Reply of the searchsuggestions call, which the app never makes. No member is read.
 */
public class SearchSuggestionsResponse {
}
