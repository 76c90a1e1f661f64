package com.veltenia.ed.domain;

/**
 * Reply of the old search and getdetails calls, which the app no longer makes. No member is read.
 */
public class SearchResponse {
}
