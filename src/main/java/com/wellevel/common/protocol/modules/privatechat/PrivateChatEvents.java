/*
 * Private chat listener contract that names the event kinds delivered to the client, the
 * attachment error kinds and the two attachment media kinds, picture and audio.
 */
package com.wellevel.common.protocol.modules.privatechat;

import com.wellevel.pool.math.ClientListener;

public interface PrivateChatEvents extends ClientListener {

    public enum MessageType {
        ON_PRIVATE_CHAT_MESSAGE_RECEIVED,
        ON_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED_RECEIVED,
        ON_PRIVATE_CHAT_MESSAGE_NOT_SENT,
        ON_PRIVATE_CHAT_ATTACHMENT_RECEIVED,
        ON_PRIVATE_CHAT_ATTACHMENT_NOT_SENT,
        ON_ATTACHMENT_CONTENT_REQUESTED,
        ON_PRIVATE_CHAT_WRITING_TO
    }

    public enum AttachmentError {

        WRONG_VERSION,
        ACCEPT_ONLY_FROM_BUDDY,
        ACCEPT_FROM_NO_ONE

    }

    public enum AttachmentType {
        PICTURE,
        AUDIO
    }

}
