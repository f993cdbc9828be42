/*
 * Private chat listener contract listing the command kinds the client can issue, from sending
 * messages and attachments to requesting attachment content.
 */
package com.wellevel.common.protocol.modules.privatechat;

import com.wellevel.pool.math.ClientListener;

public interface PrivateChatService extends ClientListener {

    public enum CommandType {

        SEND_PRIVATE_CHAT_MESSAGE,
        SEND_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED,
        SEND_PRIVATE_CHAT_ATTACHMENT,
        REQUEST_ATTACHMENT_CONTENT,
        ON_OPENED_PRIVATE_CHAT_WINDOW,
        ON_PRIVATE_CHAT_WRITING_FROM
    }

}
