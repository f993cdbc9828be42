package com.wellevel.common.protocol.function.moderator;

import com.wellevel.pool.math.ClientListener;

/**
 * The receiver of the decoded moderation events.
 */
public interface ModerationHandler extends ClientListener {
}
