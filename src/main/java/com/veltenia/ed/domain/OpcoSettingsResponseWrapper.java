package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the getopcosettings call.
 */
public class OpcoSettingsResponseWrapper {
	private GetOpcoSettingsResponse getOpcoSettingsResponse;

	public GetOpcoSettingsResponse getGetOpcoSettingsResponse() {
		return getOpcoSettingsResponse;
	}
}
