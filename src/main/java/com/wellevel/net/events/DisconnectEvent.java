/*
 * Event of type DISCONNECT that carries the connection passed to onDisconnect.
 */
package com.wellevel.net.events;

public class DisconnectEvent extends NetEvent {
	private TcpConnection connection;
	
	public DisconnectEvent(TcpConnection connection) {
		super(EventType.DISCONNECT);
		this.connection = connection;
	}
}
