/*
 * Turns listener callbacks and connect notices into NetEvents on a private EventQueue. The
 * constructor starts one thread that takes the events in arrival order and passes each to the
 * subclass's processEvent. Events are therefore handled one at a time, off the callers' threads. A
 * RuntimeException from one event is printed, and the loop moves on to the next.
 */
package com.wellevel.net.events;

public abstract class NetEventDispatcher implements NetEventListener {
	private EventQueue eventQueue;
	private Thread eventThread;
	
	public NetEventDispatcher() {
		this.eventQueue = new EventQueue();
		this.startEventThread();
	}
	
	public void postConnect(TcpConnection connection) {
		this.eventQueue.put(new ConnectEvent(connection));
	}
	
	@Override
	public void onMessage(Long senderId, NetMessage message) {
		this.eventQueue.put(new MessageEvent(senderId, message));
	}
	
	@Override
	public void onDisconnect(TcpConnection connection) {
		this.eventQueue.put(new DisconnectEvent(connection));
	}
	
	private void startEventThread() {
		this.eventThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(true) {
					NetEvent netEvent = eventQueue.take();
					if (netEvent == null) {
						return;	// interrupted: the thread ends
					}
					try {
						processEvent(netEvent);
					} catch(RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, "ANetThreadEvents");
		// Daemon thread, so this loop never keeps the JVM alive on its own.
		this.eventThread.setDaemon(true);
		this.eventThread.start();
	}
	
	protected abstract void processEvent(NetEvent netEvent);
}
