/*
 * Opens a client socket to a host on the port that the protocol selects, wraps it in a
 * TcpConnection that reports back to this dispatcher, and keeps that connection for later sends.
 * connect queues a ConnectEvent before calling start on the connection. On any failure it returns
 * false instead of throwing.
 */
package com.wellevel.net.events;

import com.wellevel.pool.math.ButtonLabel;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public abstract class TcpNetClient extends NetEventDispatcher {
	private static final Integer connectTimeout = 5000;
	
	private TcpConnection connection;
	
	public TcpNetClient() {
		this.connection = null;
	}

	public Boolean connect(ButtonLabel.ProtocolType protocol, String remoteHost) {
		Integer remotePort = null;
		Boolean lowLatency = true;
		
		switch(protocol) {
		case PROTO_NORMAL:
			remotePort = ButtonLabel.PORT_NORMAL;
			lowLatency = true;
			break;
		case PROTO_V3:
			remotePort = ButtonLabel.PORT_V3;
			lowLatency = true;
			break;
		case PROTO_3G:
			remotePort = ButtonLabel.PORT_3G;
			lowLatency = false;
			break;
		default:
			remotePort = null;
			lowLatency = null;
			break;
		}
		// The system property wellevel.server.port overrides the protocol's port when it is set to
		// a number; otherwise the port chosen above is kept.
		remotePort = Integer.getInteger("wellevel.server.port", remotePort);
		
		try {
			InetSocketAddress socketAddress = new InetSocketAddress(remoteHost, remotePort);
			Socket socket = new Socket();
			socket.setTcpNoDelay(lowLatency);
			// Relative weights: latency (2) ranks above bandwidth (1), and connection time (0)
			// ranks lowest.
			socket.setPerformancePreferences(0, 2, 1);
			socket.connect(socketAddress, connectTimeout);
			this.connection = new TcpConnection(protocol, socket, this, false);
			// Queued before start is called, so the ConnectEvent comes ahead of any event queued
			// from then on.
			this.postConnect(this.connection);
			this.connection.start();
			return true;
		} catch (SocketTimeoutException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (Exception e) {
			// For a protocol that matches no case, unboxing the null flag, or the null port when
			// no property is set, throws NullPointerException, which ends up here as false.
			return false;
		}
	}
	
	public TcpConnection getConnection() {
		return this.connection;
	}
	
	public void send(NetMessage netMessage) {
		// Checked only when assertions are enabled. Otherwise, calling send before a successful
		// connect throws NullPointerException.
		assert this.connection != null;
		this.connection.send(netMessage);
	}
}
