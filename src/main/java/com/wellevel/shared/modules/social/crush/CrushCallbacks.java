package com.wellevel.shared.modules.social.crush;

import com.wellevel.pool.math.ClientListener;

/**
 * Replies the crush module receives, written as their ordinal.
 */
public interface CrushCallbacks extends ClientListener {
	public enum Kind {
		ON_CRUSH_PARAMS_RECEIVED,
		ON_CRUSH_LIST_RECEIVED
	}
}
