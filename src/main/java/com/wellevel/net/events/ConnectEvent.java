/*
 * Event of type CONNECT that carries the connection it concerns.
 */
package com.wellevel.net.events;

public class ConnectEvent extends NetEvent {
	private TcpConnection connection;
	
	public ConnectEvent(TcpConnection connection) {
		super(EventType.CONNECT);
		this.connection = connection;
	}
}
