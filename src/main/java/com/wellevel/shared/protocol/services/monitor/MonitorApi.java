package com.wellevel.shared.protocol.services.monitor;

import com.wellevel.pool.math.ClientListener;

/**
 * The LIVEUSER module's companion: it receives the server's monitor messages.
 */
public interface MonitorApi extends ClientListener {

	public enum MonitorMessageType { ON_REGISTERED_LIVEUSER_CHANGED }

}
