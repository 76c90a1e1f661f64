package com.veltenia.ed.domain;

/**
 * Reply of the register call: the id given to this installation.
 */
public class RegisterResponse {
	private String applicationId;

	public String getApplicationId() {
		return applicationId;
	}
}
