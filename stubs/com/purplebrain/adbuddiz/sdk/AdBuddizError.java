/*
 * Stand-in for the AdBuddiz SDK's error type: the one reason this stand-in gives.
 */
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	NO_MORE_AVAILABLE_ADS
}
