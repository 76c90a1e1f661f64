package com.veltenia.ed.domain;

/**
 * Reply of the (deprecated, never called) getopcosettings call. No member is read.
 */
public class GetOpcoSettingsResponse {
}
