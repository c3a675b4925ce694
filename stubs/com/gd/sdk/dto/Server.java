// Stand-in for the publisher's SDK (com.gd.sdk, not served by any registry here): only what the app calls.
package com.gd.sdk.dto;

public class Server {
	private final String servercode;

	public Server(String servercode) {
		this.servercode = servercode;
	}

	public String getServercode() {
		return servercode;
	}
}
