package com.veltenia.ed.domain;

/**
 * Top-level JSON object of the register call.
 */
public class RegisterResponseWrapper {
	private RegisterResponse registerResponse;

	public RegisterResponse getRegisterResponse() {
		return registerResponse;
	}
}
