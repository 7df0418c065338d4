/*
 * Extends BaseResult with a token string and a userVerifyStatus string; both stay null until set,
 * and neither is checked here.
 */
package com.pelnevan.app.cld.result;

public class LoginResult extends BaseResult{

	private String token;
	
	private String userVerifyStatus;

	public String getUserVerifyStatus() {
		return userVerifyStatus;
	}

	public void setUserVerifyStatus(String userVerifyStatus) {
		this.userVerifyStatus = userVerifyStatus;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}	
}
