// Stand-in for the publisher's SDK (com.gd.sdk, not served by any registry here): only what the app calls.
package com.gd.sdk.listener;

public interface GamedreamerMemberListener {
	void onLogout();
}
