/*
 * Callbacks for a received message with its sender id, and for a disconnect.
 */
package com.wellevel.net.events;

public interface NetEventListener {
    void onMessage(Long senderId, NetMessage message);
    void onDisconnect(TcpConnection connection);
}
