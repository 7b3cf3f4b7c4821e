/*
 * Round-trips one byte, 42, between a client socket from createSocket and a server socket from
 * createServerSocket. The server sits on a port the system picks (port 0), the proxy is chosen for
 * localhost, and the connect timeout is 10 seconds.
 */
package com.dratetro.dms.pluginhelper;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;

public class RMISocketFactoryWithProxyTest {
	@Test
	public void connectsDirectlyWhenNoProxyIsChosen() throws Exception {
		RMISocketFactoryWithProxy fac = new RMISocketFactoryWithProxy(InetAddress.getLoopbackAddress(), 10000);
		fac.setProxy("localhost");
		try (ServerSocket server = fac.createServerSocket(0);
				Socket client = fac.createSocket("localhost", server.getLocalPort());
				Socket accepted = server.accept()) {
			client.getOutputStream().write(42);
			assertEquals(42, accepted.getInputStream().read());
		}
	}
}
