/*
 * Wraps a socket in object streams for PROTO_NORMAL and in data streams otherwise: the output side
 * is built in the constructor and the input side in run, which decodes NetMessage objects until
 * any exception sends it to close. Pong replies and send both lock on the output stream, so their
 * writes never interleave.
 */
package com.wellevel.net.events;

import com.wellevel.pool.math.ButtonLabel;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * One TCP connection: reads messages on its own thread, answers PING with PONG, hands every other
 * message to the callback and reports the disconnect once.
 */
public class TcpConnection extends Thread {
	private ButtonLabel.ProtocolType protocol;
	private Socket socket;
	private NetEventListener callback;
	private OutputStream out;
	private boolean closed;

	/** What NetMessage writes: a Vector of its value types, or an Integer ping or pong. */
	private static final List<String> MESSAGE_CLASSES = Arrays.asList("java.util.Vector",
			"[Ljava.lang.Object;", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
			"java.lang.Double", "java.lang.Character", "java.lang.String", "[B");
	
	public TcpConnection(ButtonLabel.ProtocolType protocol, Socket socket, NetEventListener callback, Boolean serverSide) throws IOException {
		super("ANetThreadConnection");
		this.protocol = protocol;
		this.socket = socket;
		this.callback = callback;
		this.closed = false;
		
		switch(protocol) {
		case PROTO_NORMAL:
			this.out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// The header that ObjectOutputStream writes is flushed at once because the peer's
			// ObjectInputStream constructor blocks until it has read it.
			this.out.flush();
			break;
		default:
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			break;
		}
	}
	
	@Override
	public void run() {
		try {
			InputStream in;
			
			switch(protocol) {
			case PROTO_NORMAL:
				in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream())) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						// A class outside MESSAGE_CLASSES fails the read with
						// InvalidClassException, which ends the loop below and closes the
						// connection.
						if (!MESSAGE_CLASSES.contains(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "not a message value");
						}
						return super.resolveClass(desc);
					}
				};
				break;
			default:
				in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				break;
			}
			
			while(true) {
				NetMessage message = new NetMessage(protocol, in);
				
				if(message.isPing()) {
					synchronized(out) {
						message.sendPong(protocol, out);
					}
				} else if(!message.isPong()) {
					// Read once into a local so that a setCallback from another thread cannot
					// change it between the null check and the call.
					NetEventListener listener = this.callback;
					
					if(listener != null) {
						listener.onMessage(null, message);
					}
				}
			}
		} catch (Exception e) {
			this.close();
		}
	}
	
	public void send(NetMessage message) {
		try {
			synchronized(out) {
				message.send(protocol, out);
			}
		} catch (IOException e) {
			this.close();
		}
	}
	
	public void setCallback(NetEventListener callback) {
		this.callback = callback;
	}
	
	public void close() {
		NetEventListener listener;
		
		// Testing and setting the flag under the lock lets only the first caller close the socket
		// and notify; closing the socket also makes the reader's blocked read throw, and its own
		// close call then returns early.
		synchronized(this) {
			if(this.closed) {
				return;
			}
			
			this.closed = true;
			listener = this.callback;
		}
		
		try {
			this.socket.close();
		} catch (IOException e) {
		}
		
		if(listener != null) {
			listener.onDisconnect(this);
		}
	}
}
