package com.obvifen.x3dgame;

/**
 * Build switches.
 */
public class PlatformConfig {
	/* true in the obb build, which sells single items; false for level pay */
	public static boolean isObb = false;
}
