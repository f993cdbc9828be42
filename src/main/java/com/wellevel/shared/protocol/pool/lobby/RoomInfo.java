package com.wellevel.shared.protocol.pool.lobby;

import java.io.Serializable;

/**
 * Settings of a room as the room lists and invitations carry them. Chat rooms have none; game
 * rooms carry a RoomSettings.
 */
public abstract class RoomInfo implements Serializable {
}
