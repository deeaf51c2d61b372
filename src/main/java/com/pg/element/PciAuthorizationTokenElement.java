package com.pg.element;

/**
 * The OAuth access token that a download sends as its bearer, and the account whose drives are
 * looked up.
 */
public class PciAuthorizationTokenElement {

	private String accessToken;
	private String accountId;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
