/*
 * Message type with no fields of its own; it either wraps a received NetMessage or starts a
 * REMOTEDEBUG-section message.
 */
package com.wellevel.auth.remote;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.protocol.core.message.ServiceBase;

public class RemoteSession extends ServiceBase
{
	public RemoteSession(NetMessage aMessage)
	{
		super(aMessage);
	}
	
	public RemoteSession()
	{
		super(ButtonLabel.AdSection.REMOTEDEBUG);
	}
}
