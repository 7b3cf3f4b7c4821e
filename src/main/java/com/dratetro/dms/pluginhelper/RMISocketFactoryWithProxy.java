package com.dratetro.dms.pluginhelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.rmi.server.RMISocketFactory;
import java.util.List;

/**
 * An RMI socket factory that reaches the broker through the proxy that the default ProxySelector
 * chooses for the broker host, and gives up connecting after a timeout.
 */
public class RMISocketFactoryWithProxy extends RMISocketFactory
{
	private final int mConnectTimeoutMillis;
	/**
	 * Until setProxy runs, createSocket connects directly.
	 */
	private Proxy mProxy = Proxy.NO_PROXY;

	/**
	 * @param remoteHost the broker host that the factory is made for; the proxy is chosen for it
	 *                   by setProxy
	 * @param connectTimeoutMillis how long createSocket waits for a connection
	 */
	public RMISocketFactoryWithProxy(InetAddress remoteHost, int connectTimeoutMillis)
	{
		mConnectTimeoutMillis = connectTimeoutMillis;
	}

	/**
	 * Keeps the first proxy that the default ProxySelector chooses for a socket to the host, or
	 * none when it chooses none.
	 */
	public void setProxy(String host)
	{
		// The default ProxySelector gives SOCKS or DIRECT proxies for a socket URI. URI.create
		// throws IllegalArgumentException when the host does not form a valid URI.
		List<Proxy> proxies = ProxySelector.getDefault().select(URI.create("socket://" + host));
		mProxy = proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException
	{
		// Socket(Proxy) accepts only DIRECT or SOCKS proxies and throws IllegalArgumentException
		// for an HTTP one.
		Socket socket = new Socket(mProxy);
		// A timeout of zero waits without limit. Expiry throws SocketTimeoutException.
		socket.connect(new InetSocketAddress(host, port), mConnectTimeoutMillis);
		return socket;
	}

	@Override
	public ServerSocket createServerSocket(int port) throws IOException
	{
		// Server sockets ignore the proxy. Port zero takes any free port.
		return new ServerSocket(port);
	}
}
