/*
 * Serializable host and port pair for one proxy that can be turned into a socket address.
 */
package com.evvonor.api.data;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * 一个代理地址 host:port
 */
public class ProxyInfo extends ApiData {

	private static final long serialVersionUID = 5076414163296018367L;

	private String host;
	private int port;

	public ProxyInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public SocketAddress getSocketAddress() {
		// A new InetSocketAddress is built on each call, which tries to resolve the host name at
		// that moment.
		return new InetSocketAddress(host, port);
	}
}
