package com.veltenia.network;

import org.apache.http.conn.ClientConnectionManager;

/**
 * Creates the connection manager of each new HTTP client.
 */
public interface ConnectionManagerFactory {
	ClientConnectionManager createConnectionManager();
}
