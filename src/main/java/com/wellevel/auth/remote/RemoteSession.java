package com.wellevel.auth.remote;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.MessageBase;

public class RemoteSession extends MessageBase
{
	public RemoteSession(NetMessage aMessage)
	{
		super(aMessage);
	}
	
	public RemoteSession()
	{
		super(ButtonLabel.MessageCategory.REMOTEDEBUG);
	}
}
