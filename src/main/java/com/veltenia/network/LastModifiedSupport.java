package com.veltenia.network;

/**
 * Implemented by a parsed response that wants the Last-Modified header value.
 */
public interface LastModifiedSupport {
	void setLastModifiedToken(String lastModifiedToken);
}
