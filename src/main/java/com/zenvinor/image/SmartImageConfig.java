/*
 * Holds no state: the constructor does not keep its three flags.
 */
package com.zenvinor.image;

public class SmartImageConfig {

	public SmartImageConfig(boolean memoryCache, boolean diskCache, boolean fadeIn) {
	}
}
