/*
 * Stand-in for the Tencent Open SDK: the host of a request could not be reached by name.
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
