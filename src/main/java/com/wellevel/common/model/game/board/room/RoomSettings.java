package com.wellevel.common.model.game.board.room;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.model.game.play.room.types.TimerType;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.shared.protocol.pool.lobby.RoomInfo;

/**
 * Settings of a game room: access, opponent rating bounds (null = none), clock type and value
 * (minutes per game or seconds per move) and whether the game is rated.
 */
public class RoomSettings extends RoomInfo {

	private LobbyListener.RoomAccess access;
	private Integer minRating;
	private Integer maxRating;
	private TimerType timerType;
	private Integer timerValue;
	private Boolean rated;

	public RoomSettings(LobbyListener.RoomAccess access, Integer minRating, Integer maxRating, TimerType timerType, Integer timerValue, Boolean rated) {
		this.access = access;
		this.minRating = minRating;
		this.maxRating = maxRating;
		this.timerType = timerType;
		this.timerValue = timerValue;
		this.rated = rated;
	}

	public LobbyListener.RoomAccess getAccess() {
		return access;
	}

	public Integer getMinRating() {
		return minRating;
	}

	public Integer getMaxRating() {
		return maxRating;
	}

	public TimerType getTimerType() {
		return timerType;
	}

	public Integer getTimerValue() {
		return timerValue;
	}

	public Boolean isRated() {
		return rated;
	}

	/**
	 * "" without a clock, else the clock type with its value and unit.
	 */
	public String getTimerDescription() {
		if (timerType == TimerType.NONE) {
			return "";
		}
		if (timerType == TimerType.PER_GAME) {
			return Translations.translate("FRM_PLAYROOM:CLOCK_GAME") + " " + timerValue + " " + Translations.translate("FRM_PLAYROOM:MINUTE");
		}
		return Translations.translate("FRM_PLAYROOM:CLOCK_MOVE") + " " + timerValue + " " + Translations.translate("FRM_PLAYROOM:SECOND");
	}

	/**
	 * "" without rating bounds, else the bounds that are set.
	 */
	public String getRatingDescription() {
		String result = "";
		if (minRating != null) {
			result = Translations.translate("FRM_PLAYROOM:MINIMUM_RATING") + " " + minRating;
		}
		if (maxRating != null) {
			result = (result.length() > 0 ? result + " " : "") + Translations.translate("FRM_PLAYROOM:MAXIMUM_RATING") + " " + maxRating;
		}
		return result;
	}

	/**
	 * The variant of a board game room is its clock.
	 */
	public String getVariantText() {
		return getTimerDescription();
	}

	public String getPrivacyText() {
		return access == LobbyListener.RoomAccess.PRIVATE ? Translations.translate("FRM_PLAYROOM:PRIVATE") : "";
	}
}
