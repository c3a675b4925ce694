/*
 * Formats login and logout news for the game's callback object.
 */
package com.obvifen.x3dgame;

import android.text.TextUtils;

import com.obvifen.base_lib.CallbackToGame;

/**
 * Tells the game of logins and logouts.
 */
public class PlatformHelper {
	/**
	 * The game gets state, the three strings and the key/value pairs, joined by "|".
	 */
	public static void loginResult(int state, String uin, String name, String token, String[] keyValues) {
		// Parts are not escaped; for example, state 1 with empty uin, name and token and pairs
		// {"a","b"} gives "1||||a|b".
		CallbackToGame.send("LoginResult", state + "|" + uin + "|" + name + "|" + token + "|" + TextUtils.join("|", keyValues));
	}

	public static void logoutCallback() {
		CallbackToGame.send("LogoutCallback", "");
	}
}
