/*
 * Event of type MESSAGE that pairs a received NetMessage with the id of its sender.
 */
package com.wellevel.net.events;

public class MessageEvent extends NetEvent {
	private Long senderId;
	private NetMessage message;
	
	public MessageEvent(Long senderId, NetMessage message) {
		super(NetEvent.EventType.MESSAGE);
		this.senderId = senderId;
		this.message = message;
	}
	
	public NetMessage getMessage() {
		return this.message;
	}
}
