// Stand-in for the publisher's SDK (com.gd.sdk, not served by any registry here): only what the app calls.
package com.gd.sdk.dto;

public class User {
	private final String sessionId;
	private final String token;
	private final String userId;

	public User(String sessionId, String token, String userId) {
		this.sessionId = sessionId;
		this.token = token;
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
