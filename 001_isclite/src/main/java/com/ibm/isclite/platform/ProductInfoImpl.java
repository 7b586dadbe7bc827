package com.ibm.isclite.platform;

/**
 * Tells which platform the console runs on: 1 is the runtime platform (com.ibm.lwi) this build is for.
 */
public class ProductInfoImpl {
	public static final int PLATFORM_LWI = 1;

	/**
	 * Always PLATFORM_LWI; no other platform is ever reported.
	 */
	public int getPlatform() {
		return PLATFORM_LWI;
	}
}
