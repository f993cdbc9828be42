/*
 * Shows one player's game history in a window keyed by that player's name. show builds the window
 * with a game-section combo, a four-column record grid and a pager area, or reuses the window if
 * it is open. In both cases refreshGames asks the game form to request page 0 for the chosen
 * section. When the reply arrives, populate finds the window by the same key and fills the grid
 * and the pager. A page choice comes back through onPageChanged, which requests the same section
 * at that page, and selectedGame keeps the last requested section between these calls.
 */
package com.wellevel.client.game.base;

import com.wellevel.common.model.game.board.room.GameRecord;
import com.wellevel.common.model.game.board.room.GameRecordsPage;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Control.ControlListener;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.dialog.PageSelector.PageChangeListener;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ButtonLabel.Callback;
import com.wellevel.pool.math.ButtonLabel.GameEntry;
import com.wellevel.pool.math.Contact;

public class GameRecordsForm implements ControlListener, PageChangeListener {

	private Misc session;
	private SessionController context;
	private Contact player;
	private Control form;
	private ClientCore widgetFactory;
	private GameFormBase renderer;
	private AdSection selectedGame;

	public GameRecordsForm(ClientCore widgetFactory,
			SessionController context, Misc session, Contact user) {
		this.widgetFactory = widgetFactory;
		this.context = context;
		this.renderer = context.getGameForm();
		this.session = session;
		this.player = user;
	}

	public void show(AdSection game) {
		// populate rebuilds this same key, so changing one without the other leaves replies unable
		// to find the window.
		String windowId = "FORM_GAME_RECORDS#" + player.getName();
		form = widgetFactory.getComponent(windowId);
		if (form == null) {
			// Create new records form window
			form = widgetFactory.addComponent(true, windowId, true, true);
			form.setTitle(Translations.translate("FRM_GAME_RECORDS:ONE_S_GAME_HISTORY")
					.replace("%1", player.getName()));
			form.setImage(widgetFactory.getImage("play"), player.getName());
			form.setHandler(this);

			// Create display panel
			ComponentGroup dialog = widgetFactory
					.createGroup(Orientation.VERTICAL);
			ObjectControl plugin = widgetFactory.createObjectControl();
			plugin.setName("CMB_PLUGIN");
			// The null value is paired with the all-games entry, so choosing it passes null as the
			// section to refreshGames.
			plugin.addOption(null, Translations.translate("FRM_GAME_RECORDS:ALL_GAMES"));
			for (GameEntry adSection : ButtonLabel.getGames()) {
				plugin.addOption(adSection.section, adSection.title);
			}
			plugin.setObject(game);
			// Each click on the combo requests page 0 of the section now selected.
			plugin.setClickListener(new ClickListener() {
				@Override
				public void onClick(UiComponent component) {
					AdSection adSection = (AdSection) (plugin.getObject());
					refreshGames(adSection);
				}
			});
			dialog.add(plugin);

			ComponentGroup recordList = widgetFactory.createGrid(4);
			recordList.setName("PAN_LIST");
			dialog.add(recordList);

			ComponentGroup pageSelector = widgetFactory
					.createGroup(Orientation.VERTICAL);
			pageSelector.setName("PAN_PAGE_SELECTOR");
			dialog.add(pageSelector);

			// Show the form
			form.setContent(widgetFactory.createIntegerComponent(dialog));
			form.show();
			// A newly built window requests records here. The branch below updates the stored
			// section and the combo selection and requests that section's records.
			refreshGames(game);
		} else {
			// Already on screen so refresh games list with new section
			refreshGames(game);
			((ObjectControl) (form.getComponent("CMB_PLUGIN"))).setObject(game);
			form.refresh();
		}
	}

	@Override
	public void onControlAction(Callback callback, Boolean refreshOnly) {
		// Refreshes the online status shown in the window's content before running the action's
		// callback.
		LiveUserMenu.updateOnlineStatus(session, context, form.getContent());
		callback.execute();
	}

	public void populate(AdSection game, Integer index, GameRecordsPage page) {
		form = widgetFactory.getComponent("FORM_GAME_RECORDS#" + player.getName());
		// A reply that arrives after the user has closed the window is dropped.
		if (form != null) {
			// The section is stored here because the PageSelector built below reports to this
			// instance, and its onPageChanged must request the same section.
			selectedGame = game;
			UiComponent subpart = form.getContent();
			LiveUserMenu.updateOnlineStatus(session, context, subpart);

			// Load the game records data
			ComponentGroup recordList = (ComponentGroup) (form.getComponent("PAN_LIST"));
			// Both panels are disabled while they are cleared and refilled, and are enabled again
			// at the end.
			recordList.setEnabled(false);
			recordList.clear();
			ComponentGroup pageSelector = (ComponentGroup) form.getComponent("PAN_PAGE_SELECTOR");
			pageSelector.clear();
			pageSelector.setEnabled(false);
			String[] columns = new String[] {
					Translations.translate("FRM_GAME_RECORDS:COL_GAME"),
					Translations.translate("FRM_GAME_RECORDS:COL_WHEN"),
					Translations.translate("FRM_GAME_RECORDS:COL_RESULT"),
					Translations.translate("FRM_GAME_RECORDS:COL_NEW_RATING")};
			// The first grid row holds the four orange column headers.
			for (String column : columns) {
				BlinkingLabel header = widgetFactory.createLabel(column);
				header.setColor(Color.ORANGE);
				recordList.add(header);
			}
			// Each record adds a spacer, the game image, the time, the result and the new rating,
			// then an opponent line with a user menu for that opponent.
			for (GameRecord record : page.getRecords()) {
				recordList.addWithData(widgetFactory.createSpacer(), 3);
				DataControl object = widgetFactory.createDataControl();
				String gameName = ButtonLabel.getGameKey(record.getGameKind());
				object.setData(widgetFactory.getImage(gameName));
				recordList.add(object);
				BlinkingLabel valueLabel = widgetFactory.createLabel();
				valueLabel.setText(ButtonLabel.formatDatetime(record.getTimestamp()));
				recordList.add(valueLabel);
				BlinkingLabel resultLabel = widgetFactory.createLabel();
				String result = null;
				// Results -1, 0 and 1 map to loss, tie and win; any other value leaves the label
				// text null.
				switch (record.getResult()) {
				case -1:
					result = Translations.translate("FRM_GAME_RECORDS:LOSS");
					break;
				case 0:
					result = Translations.translate("FRM_GAME_RECORDS:TIE");
					break;
				case 1:
					result = Translations.translate("FRM_GAME_RECORDS:WIN");
					break;
				}
				resultLabel.setText(result);
				recordList.add(resultLabel);
				BlinkingLabel label = widgetFactory.createLabel();
				label.setText(record.getNewRating().toString());
				recordList.add(label);
				ComponentGroup combinedLabel = widgetFactory.createGroup(Orientation.HORIZONTAL);
				combinedLabel.add(widgetFactory.createLabel(Translations.translate("FRM_GAME_RECORDS:COL_OPPONENT") + ": "));
				LiveUserMenu opponentMenu = new LiveUserMenu(widgetFactory, session, context,
						record.getOpponent(), true, null, game, record.getOpponent().getName(),
								false);
				combinedLabel.add(opponentMenu.buildPanel());
				recordList.addWithData(combinedLabel, 3);
			}
			// The index is the page this reply holds and the total is the number of pages; the
			// records received only tell an empty list.
			PageSelector oneSelector = new PageSelector(widgetFactory, this, index, page.getTotal(),
					page.getRecords().size(), Translations.translate("FRM_GAME_RECORDS:ZERO_ROW"));
			pageSelector.add(oneSelector.buildPager());
			recordList.setEnabled(true);
			pageSelector.setEnabled(true);
			form.show();
		}
	}

	private void refreshGames(AdSection game) {
		selectedGame = game;
		// Every newly chosen section starts from page 0.
		renderer.sendGetGameRecords(session, player, game, 0);
	}

	@Override
	public void onPageChanged(Integer index) {
		// Uses the section stored by refreshGames or populate, so paging stays within the section
		// on screen.
		renderer.sendGetGameRecords(session, player, selectedGame, index);
	}
}
