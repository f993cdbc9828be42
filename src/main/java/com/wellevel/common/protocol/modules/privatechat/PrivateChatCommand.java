/*
 * Private chat service message, built either from a received network message or as a new one for
 * the private chat section.
 */
package com.wellevel.common.protocol.modules.privatechat;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.protocol.core.message.ServiceBase;

public class PrivateChatCommand extends ServiceBase {

	public PrivateChatCommand(NetMessage serverMessage) {
		super(serverMessage);
	}

	public PrivateChatCommand() {
		super(ButtonLabel.AdSection.PRIVCHAT);
	}
}
