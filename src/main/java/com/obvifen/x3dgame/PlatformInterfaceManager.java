/*
 * Keeps one process-wide map from names to handlers: code registers a handler, the game invokes it
 * by name and gets its immediate string, and a handler can answer later by passing the call_back
 * name to CallScriptFunc.
 */
package com.obvifen.x3dgame;

import android.util.Log;

import com.obvifen.base_lib.CallbackToGame;

import java.util.HashMap;
import java.util.Map;

/**
 * The script functions by name: the game calls them with CallPlatformFunc, and their asynchronous
 * results go back to it with CallScriptFunc.
 */
public class PlatformInterfaceManager {
	private static final String TAG = "PlatformInterfaceManager";
	private static PlatformInterfaceManager sInstance = null;
	private final Map<String, PlatformInterface> mFuncs = new HashMap<String, PlatformInterface>();

	public static synchronized PlatformInterfaceManager Instance() {
		if (sInstance == null) {
			sInstance = new PlatformInterfaceManager();
		}
		return sInstance;
	}

	public void RegistPlatformFunc(String name, PlatformInterface func) {
		// Registering a name again replaces the earlier handler.
		mFuncs.put(name, func);
	}

	/**
	 * Runs the function registered under name; "" when there is none.
	 */
	public String CallPlatformFunc(String name, String msg, String call_back) {
		PlatformInterface func = mFuncs.get(name);
		if (func == null) {
			Log.e(TAG, "no platform function " + name);
			// Unknown names also give an empty string, so callers cannot tell them from a handler
			// that returns one.
			return "";
		}
		return func.PlatformFunc(msg, call_back);
	}

	/**
	 * Hands result to the game's script function call_back.
	 */
	public void CallScriptFunc(String call_back, String result) {
		CallbackToGame.send(call_back, result);
	}
}
