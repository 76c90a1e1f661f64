package com.veltenia.network;

/**
 * Result of an HTTP call: status code, headers, body (raw or parsed) and error text.
 */
public class Response<T> {

	/**
	 * -1 when the call failed with an IOException.
	 */
	private int httpStatusCode;
	private HttpHeaders httpHeaders;
	private T jsonResponse;
	private String errorMessage;

	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
	public HttpHeaders getHttpHeaders() {
		return httpHeaders;
	}
	public void setHttpHeaders(HttpHeaders httpHeaders) {
		this.httpHeaders = httpHeaders;
	}
	public T getJsonResponse() {
		return jsonResponse;
	}
	public void setJsonResponse(T jsonResponse) {
		this.jsonResponse = jsonResponse;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
