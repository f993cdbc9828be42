package com.wellevel.net.events;

public class ConnectEvent extends NetEvent {
	private AdSection connection;
	
	public ConnectEvent(AdSection connection) {
		super(EventType.CONNECT);
		this.connection = connection;
	}
}
