/*
 * Drives profile editing, profile search, a cool vote and a crush from the app as "gail", with a
 * second connection "hal". hal first sets his first name and country 1 and joins a public Connect4
 * room. The app edits its own profile through dialogs, and hal then asks the server for gail's
 * profile to prove the edits were stored. The app searches by country and nickname, opens hal's
 * profile, votes and sends a crush. After the crush notification setting is switched on, hal's
 * crush back makes the crushes list appear. Each step clicks on the screen the previous step left
 * open, so their order matters.
 */
package com.wellevel.client.profile.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.common.protocol.chat.room.RoomCommands.Command;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ProfileField;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ResponseKind;
import com.wellevel.common.protocol.modules.profile.ProfileMessage;
import com.wellevel.common.protocol.modules.profile.ProfileRecord;
import com.wellevel.common.protocol.modules.profile.ProfileRequest.Kind;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.modules.social.crush.CrushMessage;
import com.wellevel.shared.modules.social.crush.CrushRequests.Type;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Profiles, profile search and crushes from the main menu (Meet; Settings for the crush
 * notification), with a second user on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class })
public class ProfileSearchCrushTest {

	/**
	 * The own profile's fields are edited (text, place, a choice, a spoken
	 * language, shown again when the profile is reopened), the search filters by place and nickname,
	 * a result's profile shows its favourite game (which opens
	 * the game history), a cool vote and a crush are given; the other side's crush makes it mutual,
	 * and with the crush notification on the crush list opens by itself and leads to the profile.
	 */
	@Test
	public void editSearchVoteAndCrush() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("gail");
		SecondUser hal = new SecondUser("hal");
		ProfileMessage name = new ProfileMessage();
		name.addEnum(Kind.UPDATE_PROFILE_FIELD_STRING);
		name.addEnum(ProfileField.FIRST_NAME);
		name.addString("Hal");
		hal.send(name);
		ProfileMessage place = new ProfileMessage();
		place.addEnum(Kind.UPDATE_PROFILE_FIELDS_LOCATION);
		// The first long is the country id; the search and hal's profile later show it as "Country
		// 1".
		place.addLong(1L);
		place.addLong(null);
		place.addLong(null);
		hal.send(place);
		RoomMessage game = new RoomMessage(AdSection.CONNECT4, true);
		game.addEnum(Command.JOIN_ROOM);
		game.addString(null);
		game.addEnum(RoomAccess.PUBLIC);
		game.addBoolean(true);
		// hal joins a game room before the app looks at his profile, whose Favorite games entry
		// later opens his game history.
		hal.send(game);

		app.act("click Meet");
		app.act("click My profile");
		String own = app.await("View first name");
		// Edit buttons are picked by position on the own profile: 1 first name, 3 country, 7
		// relationship status, 6 spoken languages. Each await checks that the intended dialog
		// opened, so a change in field order shows up there.
		app.act("click " + ScreenDriver.index(own, "Edit", 1));
		String dialog = app.await("First name");
		app.act("type " + ScreenDriver.index(dialog, "EditText", 0) + " Gail");
		app.act("click OK");
		app.act("click " + ScreenDriver.index(own, "Edit", 3));
		dialog = app.await("\"Country\"");
		app.act("pick " + ScreenDriver.index(dialog, "Spinner", 0) + " Country 1");
		app.act("click OK");
		app.act("click " + ScreenDriver.index(own, "Edit", 7));
		dialog = app.await("Relationship status");
		// The label comes from the first relationship status, so the check follows whatever text
		// that status has.
		String status = ButtonLabel.getRelationshipStatusText(ButtonLabel.RelationshipStatus.values()[0]);
		app.act("pick " + ScreenDriver.index(dialog, "Spinner", 0) + " " + status);
		app.act("click OK");
		app.act("click " + ScreenDriver.index(own, "Edit", 6));
		dialog = app.await("Spoken languages");
		String french = ProfileForm.languageName(Language.FR);
		app.act("pick " + ScreenDriver.index(dialog, "Spinner", 1) + " " + french);
		app.act("click OK");
		app.act("click Menu");
		// Reopening the profile from the menu checks that every edit is shown again, not only kept
		// in the open form.
		app.act("click My profile");
		own = app.await("Country 1");
		assertTrue(own, own.contains("\"Gail\"") && own.contains("\"Country 1\"") && own.contains("\"" + status + "\"") && own.contains("\"" + french + "\""));
		ProfileMessage view = new ProfileMessage();
		view.addEnum(Kind.GET_PROFILE);
		view.addContact(com.wellevel.client.forms.LoginHandler.getUser(app.client()));
		// hal asks the server for gail's profile, so the edits are checked as stored and not just
		// displayed.
		hal.send(view);
		ProfileRecord gail = new ProfileMessage(hal.await(AdSection.PROFILE, ResponseKind.ON_PROFILE_RECEIVED)).getProfileRecord();
		assertEquals("Gail", gail.getFirstName());
		assertEquals(Long.valueOf(1), gail.getCountry().getId());
		assertEquals(ButtonLabel.RelationshipStatus.values()[0], gail.getRelationshipStatus());
		assertTrue(gail.getSpokenLanguages().toString(), gail.getSpokenLanguages().contains(Language.FR));

		app.act("click Menu");
		app.act("click Search profile");
		String filters = app.await("Search now");
		// Both users are in country 1, so this first search must list hal and gail.
		app.act("pick " + ScreenDriver.index(filters, "Spinner", 0) + " Country 1");
		app.act("click Search now");
		String results = app.await("\"hal\"");
		assertTrue(results, results.contains("\"hal\"") && results.contains("\"gail\"") && results.contains("\"Country 1\""));
		app.act("click Filters");
		// Narrows the search to nicknames with "ha", which should drop gail.
		app.act("type " + ScreenDriver.index(app.screen(), "EditText", 0) + " ha");
		app.act("click Search now");
		// await() returns as soon as "hal" is on screen, which can still be the previous result
		// list. Polling until gail is gone, for up to 20 seconds, lets the new results arrive
		// before the assertion.
		long end = System.currentTimeMillis() + 20000;
		while (results.contains("\"gail\"") && System.currentTimeMillis() < end) {
			results = app.await("\"hal\"");
		}
		assertTrue(results, results.contains("\"hal\"") && !results.contains("\"gail\""));

		// Only hal is left in the results, so the first ImageButton opens his profile.
		app.act("click " + ScreenDriver.index(results, "ImageButton", 0));
		String profile = app.await("KeyRank x0");
		assertTrue(profile, profile.contains("\"Hal\"") && profile.contains("\"Country 1\"") && profile.contains("Alert profile button"));
		// The vote needs a Yes and then an OK; hal's cool count afterwards must be exactly 1.
		app.act("click KeyRank x0");
		app.act("click Yes");
		app.act("click OK");
		ProfileMessage cool = new ProfileMessage();
		cool.addEnum(Kind.GET_COOL_COUNT);
		cool.addContact(hal.getUser());
		hal.send(cool);
		ProfileMessage count = new ProfileMessage(hal.await(AdSection.PROFILE, ResponseKind.ON_COOL_COUNT_RECEIVED));
		// Message values are read in order, so the contact is read and dropped to reach the count.
		count.getContact();
		assertEquals(Long.valueOf(1), count.getLong());

		app.act("click Favorite games");
		// The first ImageButton in the favourite games list opens hal's game history.
		app.act("click " + ScreenDriver.index(app.screen(), "ImageButton", 0));
		String history = app.await("hal's game history");
		assertTrue(history, history.contains("hal's game history"));

		app.act("click hal's profile");
		app.act("click Crush button");
		app.act("click Yes");
		app.act("click Confirm");
		// A second crush on the same user is refused with the "already have a crush" message.
		app.act("click Crush button");
		String already = app.await("You already have a crush on hal.");
		assertTrue(already, already.contains("You already have a crush on hal."));
		app.act("click OK");

		app.act("click Menu");
		app.act("click Settings");
		app.act("click Unsolicited messages");
		app.act("click Notify crush");
		// Clicking toggles the first checkbox of the crush notification form, which must end up on
		// for the list to open by itself.
		app.act("click " + ScreenDriver.index(app.screen(), "CheckBox", 0));
		CrushMessage crush = new CrushMessage();
		crush.addEnum(Type.CRUSH);
		crush.addContact(com.wellevel.client.forms.LoginHandler.getUser(app.client()));
		// hal's crush on gail makes it mutual; with the notification on, the app shows the crushes
		// list without a click.
		hal.send(crush);
		String list = app.await("Crushes list");
		assertTrue(list, list.contains("Crushes list") && list.contains("\"hal\""));
		app.act("click Crushes list");
		app.act("click " + ScreenDriver.index(app.screen(), "ImageButton", 0));
		assertTrue(app.await("hal's profile").contains("\"Hal\""));
	}
}
