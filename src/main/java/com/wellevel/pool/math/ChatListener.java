package com.wellevel.pool.math;

public interface ChatListener{
	/**
	 * Gives the ClientListener that belongs to this chat listener.
	 */
	public ClientListener getClient();
}
