package com.wellevel.shared.protocol.services.monitor;

/**
 * The requests the LIVEUSER module sends to the server.
 */
public interface MonitorListener {

	public enum MonitorRequestType { REGISTER_MONITORED_USER, UNREGISTER_MONITORED_USER }

}
