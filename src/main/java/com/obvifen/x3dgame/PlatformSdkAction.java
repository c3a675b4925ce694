/*
 * Fills a mutable static map once, at class load, from statistic type names to op codes; any other
 * type is absent and gets null.
 */
package com.obvifen.x3dgame;

import java.util.HashMap;

/**
 * The statistic types that PlatformSdk._QdSendStatistic handles by op code.
 */
public class PlatformSdkAction {
	public static final HashMap<String, Integer> sHashMap = new HashMap<String, Integer>();

	static {
		sHashMap.put("Role_Create_Time", 4);
		sHashMap.put("Anti_Addiction_Notice", 9);
		sHashMap.put("Level_Change_Action", 12);
		sHashMap.put("Info_Message", 13);
	}
}
