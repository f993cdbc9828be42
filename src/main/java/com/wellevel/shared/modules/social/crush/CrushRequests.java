package com.wellevel.shared.modules.social.crush;

import com.wellevel.pool.math.ClientListener;

/**
 * Requests the crush module sends, written as their ordinal.
 */
public interface CrushRequests extends ClientListener {
	public enum Type {
		GET_CRUSH_LIST,
		GET_CRUSH_PARAMS,
		CRUSH
	}
}
