/*
 * Takes the game's message and callback name; returns an immediate string.
 */
package com.obvifen.x3dgame;

/**
 * A function the game calls by name through PlatformInterfaceManager.
 */
public interface PlatformInterface {
	String PlatformFunc(String msg, String call_back);
}
