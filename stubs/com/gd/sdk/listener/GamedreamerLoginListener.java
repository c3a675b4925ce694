// Stand-in for the publisher's SDK (com.gd.sdk, not served by any registry here): only what the app calls.
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

public interface GamedreamerLoginListener {
	void onLogin(User user, Server server);
}
