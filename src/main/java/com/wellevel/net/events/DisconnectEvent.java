package com.wellevel.net.events;

public class DisconnectEvent extends NetEvent {
	private AdSection connection;
	
	public DisconnectEvent(AdSection connection) {
		super(EventType.DISCONNECT);
		this.connection = connection;
	}
}
