package com.veltenia.network;

/**
 * Plain holder with package-private fields and no behaviour.
 */
public class HttpHeaders {

	/**
	 * value from HTTP Header Last-Modified
	 */
	String lastModified;
	

	String deviceId;
}
