/*
 * Wraps an unbounded LinkedBlockingQueue so that producers and the dispatcher thread can exchange
 * NetEvents without checked exceptions. After an interrupt, put retries, and take returns null
 * instead of an event.
 */
package com.wellevel.net.events;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class EventQueue {
	private BlockingQueue<NetEvent> blockingQueue;
	
	public EventQueue() {
		this.blockingQueue = new LinkedBlockingQueue<NetEvent>();
	}
	
	public void put(NetEvent netEvent) {
		try {
			this.blockingQueue.put(netEvent);
		} catch (InterruptedException e) {
			System.out.println("public void put(NetEvent netEvent) error");

			try {
				Thread.sleep(10);
			} catch (InterruptedException e1) {
			}

			// Catching the exception cleared the interrupt flag, so this retry queues the event.
			// The flag is set again afterwards.
			this.put(netEvent);
			Thread.currentThread().interrupt();
		}
	}

	public NetEvent take() {
		try {
			NetEvent netEvent = this.blockingQueue.take();
			return netEvent;
		} catch (InterruptedException e) {
			System.out.println("public NetEvent take() error");
			
			// Restores the interrupt flag. The null result is what tells the dispatcher loop to
			// stop.
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
