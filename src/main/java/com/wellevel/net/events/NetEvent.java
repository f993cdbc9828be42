/*
 * Base class for queued network events; each subclass fixes its EventType in its constructor.
 */
package com.wellevel.net.events;

public abstract class NetEvent {
	private EventType type;
	
	public NetEvent(EventType type) {
		this.type = type;
	}
	
	public EventType getType() {
		return type;
	}
	
	public enum EventType {
		CONNECT, MESSAGE, DISCONNECT
	}
}
