/*
 * Builds the main menu screen and routes every choice made on it. The constructor looks up the
 * user profile and staff role from the view. buildMenu clears the view's component group and
 * refills it with a navigation tree and a bottom row of buttons, registering this controller as
 * the listener on each node and button. The tree's shape depends on registration, ad section,
 * platform, adult status and staff role. Tree selections and button presses both arrive as string
 * ids in handleAction, so the ids written while building must match the strings tested there. Each
 * matched action opens a form or sends a request, and most then disable the whole component group.
 */
package com.wellevel.client.forms;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.admin.AdminLogOptionsForm;
import com.wellevel.client.admin.AdminReportsForm;
import com.wellevel.client.admin.BroadcastMessageDialog;
import com.wellevel.client.admin.MinimumRequiredVersionForm;
import com.wellevel.client.ads.controller.AdsSettingsPanel;
import com.wellevel.client.forms.main.moderation.ClosedChatRoomsListForm;
import com.wellevel.client.moderation.ModerationsListPanel;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.moderation.StatisticsPanel;
import com.wellevel.client.moderation.ModeratorListForm;
import com.wellevel.client.moderation.NominationsListForm;
import com.wellevel.client.moderation.ProfileAlertsPanel;
import com.wellevel.client.battleships.BattleshipsRoomForm;
import com.wellevel.client.bocce.BocceRoomForm;
import com.wellevel.client.boxes.BoxesRoom;
import com.wellevel.client.checkers.CheckersRoomScreen;
import com.wellevel.client.chess.ChessRoomView;
import com.wellevel.client.connect4.Connect4GameForm;
import com.wellevel.client.game.memory.MemoryLobbyRoomForm;
import com.wellevel.client.game.othello.OthelloLobbyForm;
import com.wellevel.client.oxo.OxoSetupForm;
import com.wellevel.client.pool.PoolRoomForm;
import com.wellevel.client.sudoku.SudokuForm;
import com.wellevel.client.crush.ui.CrushListForm;
import com.wellevel.client.profile.form.SearchProfileForm;
import com.wellevel.client.settings.AcceptSettings;
import com.wellevel.client.settings.CrushSettings;
import com.wellevel.client.settings.PowerSavingSettings;
import com.wellevel.client.settings.SmallScreenSettings;
import com.wellevel.client.settings.SoundSettings;
import com.wellevel.client.userlist.PrivateChatForm;
import com.wellevel.client.userlist.UserListForm;
import com.wellevel.client.lobbychat.CreateRoomForm;
import com.wellevel.client.forum.ForumAdminForm;
import com.wellevel.client.forum.ForumForm;
import com.wellevel.client.forum.ModeratorsForm;
import com.wellevel.client.mail.compose.MailFormController;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.PanelControl;
import com.wellevel.client.component.TreeNode;
import com.wellevel.client.component.TreeNode.NodeListener;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.OptionKey;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ButtonLabel.Callback;
import com.wellevel.pool.math.ButtonLabel.Platform;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Relation;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.common.i18n.Translations;

/**
 * Serves as the single listener for both the tree nodes and the bottom buttons, so every entry
 * point converges on one string-keyed dispatcher.
 */
public class MainMenuController implements NodeListener, ActionListener {
	private ClientCore clientView;
	private com.wellevel.common.misc.Misc session;
	private SessionController clientApp;
	/**
	 * Unboxed by the tests in createRootItem and the SHARE_ANDROID branch, so it must not be null
	 * when either runs.
	 */
	private Boolean registered;
	/**
	 * Looked up once in the constructor and never refreshed. The adult checks and the nickname in
	 * the share text all read this value.
	 */
	private Contact userProfile;
	/**
	 * A null value means the user has no staff role, which hides both the moderator and admin
	 * submenus. When non-null, its level decides whether the admin submenu appears, and it is
	 * passed along with every admin request.
	 */
	private ForumService staffRole;

	/**
	 * Stores the collaborators as given, then fetches the user and the staff parameters from the
	 * view, so both are already fixed before buildMenu reads them.
	 */
	public MainMenuController(final ClientCore clientView, final com.wellevel.common.misc.Misc session, final SessionController clientApp, final Boolean registered) {
		this.clientView = clientView;
		this.session = session;
		this.clientApp = clientApp;
		this.registered = registered;
		userProfile = LoginHandler.getUser(clientView);
		staffRole = ModeratorActions.getParams(clientView);
	}

	/**
	 * Clears the existing component group first, so calling this again replaces the menu instead
	 * of stacking a second copy. Layout: a vertical container holds the tree centred and a bottom
	 * group. The bottom group has two spacers followed by a sized container that receives four
	 * entries in order: the rate, more-games or spacer slot, then share, help and quit.
	 */
	public void buildMenu() {
		ComponentGroup parent = clientView.getComponentGroup();
		parent.clear();
		ComponentGroup verticalGroup = clientView.createAlignedContainer(Orientation.VERTICAL);
		parent.add(verticalGroup);
		PanelControl tree = clientView.createPanelControl();
		tree.setRoot(createRootItem());
		verticalGroup.addWithData(tree, Alignment.CENTER);
		ComponentGroup bottom = clientView.createGroup(Orientation.VERTICAL);
		verticalGroup.addWithData(bottom, Alignment.BOTTOM);
		bottom.add(clientView.createSpacer());
		bottom.add(clientView.createSpacer());
		ComponentGroup buttonGroup = clientView.createSizedContainer(2);
		bottom.add(buttonGroup);
		// With no ad section, the first slot is the rate button for users who have logged in
		// before. Otherwise a spacer fills the slot, so the share, help and quit buttons keep the
		// same places.
		if (clientView.getAdSection() == null) {
			if (clientApp.getFileView().isLoggedOnce()) {
				MessageListControl item = clientView.createButton(FontSize.NORMAL);
				item.setName("RATE");
				item.addImage(clientView.getImage("rate"), Translations.translate("PAN_MENU:RATE"));
				item.addActionListener(this);
				buttonGroup.add(item);
			} else {
				buttonGroup.add(clientView.createSpacer());
			}
		} else {
			// Any non-null ad section replaces the rate slot with a more-games button.
			MessageListControl item = clientView.createButton(FontSize.NORMAL);
			item.setName("MORE_GAMES");
			item.addImage(clientView.getImage("wellevel"), Translations.translate("PAN_MENU:MORE_GAMES"));
			item.addActionListener(this);
			buttonGroup.add(item);
		}
		// The name set here is the id handleAction matches. Android gets the native share action,
		// and every other platform gets SHARE_URL with the facebook image.
		MessageListControl item = clientView.createButton(FontSize.NORMAL);
		switch (clientView.getPlatform()) {
			case ANDROID:
				item.setName("SHARE_ANDROID");
				item.addImage(clientView.getImage("share"), Translations.translate("PAN_MENU:SHARE"));
				break;
			default:
				item.setName("SHARE_URL");
				item.addImage(clientView.getImage("facebook"), "facebook");
				break;
		}
		item.addActionListener(this);
		buttonGroup.add(item);
		// The same variable is reused for the help and quit buttons, but each call creates a new
		// button with its own listener registration.
		item = clientView.createButton(FontSize.NORMAL);
		item.setName("HELP");
		item.addImage(clientView.getImage("help"), Translations.translate("PAN_MENU:HELP"));
		item.addActionListener(this);
		buttonGroup.add(item);
		item = clientView.createButton(FontSize.NORMAL);
		item.setName("QUIT");
		item.addImage(clientView.getImage("quit"), Translations.translate("PAN_MENU:QUIT"));
		item.addActionListener(this);
		buttonGroup.add(item);
	}

	/**
	 * Builds one game leaf. The icon key and label come from ButtonLabel for the section, and the
	 * node value is the prefix plus the section's ordinal. For example, if toOrdinal returns 3 the
	 * value is PLAY_GAME_PREFIX3, and handleAction turns the suffix back into that section.
	 */
	private TreeNode gameMenuItem(final AdSection section) {
		String iconName = ButtonLabel.getGameKey(section);
		String label = ButtonLabel.getGameTitle(section);
		// the section code is appended to the prefix and decoded again in handleAction
		TreeNode node = clientView.createTreeNode("PLAY_GAME_PREFIX" + ButtonLabel.toOrdinal(section), clientView.getImage(iconName), label, this);
		return node;
	}

	/**
	 * For a user who is not registered, only the bare root is returned, so the tree offers no
	 * actions at all.
	 */
	private TreeNode createRootItem() {
		TreeNode root = clientView.createTreeNode("ROOT", clientView.getImage("wellevel"), "playhub", this);
		if (registered) {
			// The PLAY submenu is left out entirely when the ad section is CHAT, CHAT2 or FORUM.
			// The TALK submenu below is still built in those cases.
			if ((clientView.getAdSection() != AdSection.CHAT) && (clientView.getAdSection() != AdSection.CHAT2) && (clientView.getAdSection() != AdSection.FORUM)) {
				TreeNode subMenu = clientView.createTreeNode("PLAY", clientView.getImage("play"), Translations.translate("PAN_MENU:PLAY"), this);
				root.addChild(subMenu);
				// Without an ad section, the full catalogue appears: eleven games split into four
				// category submenus of two, four, two and three entries.
				if (clientView.getAdSection() == null) {
					TreeNode subSubMenu = clientView.createTreeNode("PLAY_FUN", clientView.getImage("games_fun"), Translations.translate("PAN_MENU:PLAY_FUN"), this);
					subMenu.addChild(subSubMenu);
					subSubMenu.addChild(gameMenuItem(AdSection.POOL));
					subSubMenu.addChild(gameMenuItem(AdSection.BOCCE));
					subSubMenu = clientView.createTreeNode("PLAY_BOARD", clientView.getImage("games_board"), Translations.translate("PAN_MENU:PLAY_BOARD"), this);
					subMenu.addChild(subSubMenu);
					subSubMenu.addChild(gameMenuItem(AdSection.CONNECT4));
					subSubMenu.addChild(gameMenuItem(AdSection.CHECKERS));
					subSubMenu.addChild(gameMenuItem(AdSection.CHESS));
					subSubMenu.addChild(gameMenuItem(AdSection.OTHELLO));
					subSubMenu = clientView.createTreeNode("PLAY_EASY", clientView.getImage("games_easy"), Translations.translate("PAN_MENU:PLAY_EASY"), this);
					subMenu.addChild(subSubMenu);
					subSubMenu.addChild(gameMenuItem(AdSection.BATTLESHIPS));
					subSubMenu.addChild(gameMenuItem(AdSection.OXO));
					subSubMenu = clientView.createTreeNode("PLAY_BRAIN", clientView.getImage("games_brain"), Translations.translate("PAN_MENU:PLAY_BRAIN"), this);
					subMenu.addChild(subSubMenu);
					subSubMenu.addChild(gameMenuItem(AdSection.MEMORY));
					subSubMenu.addChild(gameMenuItem(AdSection.BOXES));
					subSubMenu.addChild(gameMenuItem(AdSection.SUDOKU));
				} else if (clientView.getAdSection() == AdSection.BOARDCOL) {
					subMenu.addChild(gameMenuItem(AdSection.CHESS));
					subMenu.addChild(gameMenuItem(AdSection.CHECKERS));
					subMenu.addChild(gameMenuItem(AdSection.OTHELLO));
					subMenu.addChild(gameMenuItem(AdSection.CONNECT4));
					subMenu.addChild(gameMenuItem(AdSection.SUDOKU));
					subMenu.addChild(gameMenuItem(AdSection.BATTLESHIPS));
					subMenu.addChild(gameMenuItem(AdSection.OXO));
					subMenu.addChild(gameMenuItem(AdSection.MEMORY));
				} else {
					// Any other ad section shows a single entry for that section itself.
					subMenu.addChild(gameMenuItem(clientView.getAdSection()));
				}
			}
			// TALK and its four entries are added for every registered user, whatever the ad
			// section.
			TreeNode subMenu = clientView.createTreeNode("TALK", clientView.getImage("talk"), Translations.translate("PAN_MENU:TALK"), this);
			root.addChild(subMenu);
			TreeNode subSubMenu = clientView.createTreeNode("TALK_CHAT", clientView.getImage("chatroom"), Translations.translate("PAN_MENU:CHAT_LOBBY"), this);
			subMenu.addChild(subSubMenu);
			subSubMenu = clientView.createTreeNode("TALK_PRIVCHAT", clientView.getImage("privchat"), Translations.translate("PAN_MENU:INSTANT_MESSAGING"), this);
			subMenu.addChild(subSubMenu);
			subSubMenu = clientView.createTreeNode("TALK_MAIL", clientView.getImage("mail"), Translations.translate("PAN_MENU:KEYMAIL"), this);
			subMenu.addChild(subSubMenu);
			subSubMenu = clientView.createTreeNode("TALK_FORUM", clientView.getImage("forum"), Translations.translate("PAN_MENU:FORUM"), this);
			subMenu.addChild(subSubMenu);
			// The MEET submenu, with profile, search and crush list, appears only when ButtonLabel
			// judges the cached profile to be adult.
			if (ButtonLabel.isAdult(userProfile)) {
				subMenu = clientView.createTreeNode("MEET", clientView.getImage("meet"), Translations.translate("PAN_MENU:MEET"), this);
				root.addChild(subMenu);
				subSubMenu = clientView.createTreeNode("MEET_MY_PROFILE", clientView.getImage("profile"), Translations.translate("PAN_MENU:MY_PROFILE"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("MEET_SEARCH_PROFILE", clientView.getImage("search_profile"), Translations.translate("PAN_MENU:SEARCH_PROFILE"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("MEET_CRUSHES_LIST", clientView.getImage("crush"), Translations.translate("PAN_MENU:CRUSHES_LIST"), this);
				subMenu.addChild(subSubMenu);
			}
			// SETTINGS has three submenus: general, unsolicited messages and user lists. The
			// variables subSubSubMenu and subSubMenu2 hold the submenu parents while subSubMenu
			// holds the leaves.
			subMenu = clientView.createTreeNode("SETTINGS", clientView.getImage("settings"), Translations.translate("PAN_MENU:SETTINGS"), this);
			root.addChild(subMenu);
			TreeNode subSubSubMenu = clientView.createTreeNode("SETTINGS_SUBMENU_GLOBAL", clientView.getImage("settings"), Translations.translate("PAN_MENU:GENERAL_SETTINGS"), this);
			subMenu.addChild(subSubSubMenu);
			subSubMenu = clientView.createTreeNode("SETTINGS_GLOBAL_SOUND", clientView.getImage("sound"), Translations.translate("PAN_MENU:SOUND"), this);
			subSubSubMenu.addChild(subSubMenu);
			// Small-screen and power-saving entries exist only on Android and BlackBerry, so their
			// branches in handleAction are reachable only there.
			if ((clientView.getPlatform() == Platform.ANDROID) || (clientView.getPlatform() == Platform.BLACKBERRY)) {
				subSubMenu = clientView.createTreeNode("SETTINGS_GLOBAL_SMALL_SCREEN", clientView.getImage("screen"), Translations.translate("PAN_MENU:SMALL_SCREEN"), this);
				subSubSubMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("SETTINGS_GLOBAL_POWER_SAVING", clientView.getImage("power"), Translations.translate("PAN_MENU:POWER_SAVING"), this);
				subSubSubMenu.addChild(subSubMenu);
			}
			TreeNode subSubMenu2 = clientView.createTreeNode("SETTINGS_SUBMENU_ACCEPT", clientView.getImage("settings"), Translations.translate("PAN_MENU:UNSOLICITED_MESSAGES"), this);
			subMenu.addChild(subSubMenu2);
			// Adds one entry per AcceptSetting constant. Each label comes from the settings store,
			// and each value ends with the constant's ordinal; for example, an ordinal of 2 gives
			// SETTINGS_USERSETTINGS_ACCEPT2. The startsWith branch in handleAction decodes this
			// suffix.
			for (AcceptSetting acceptSetting : AcceptSetting.values()) {
				String label = clientApp.getSettingsStore().describeAcceptSetting(acceptSetting);
				Integer id = ButtonLabel.toOrdinal(acceptSetting);
				TreeNode node = clientView.createTreeNode("SETTINGS_USERSETTINGS_ACCEPT" + id.toString(), clientView.getImage("settings"), label, this);
				subSubMenu2.addChild(node);
			}
			// The crush-notification entry goes into the unsolicited-messages submenu, after the
			// accept entries, and only for adult profiles.
			if (ButtonLabel.isAdult(userProfile)) {
				subSubMenu = clientView.createTreeNode("SETTINGS_NOTIFY_CRUSH", clientView.getImage("settings"), Translations.translate("PAN_MENU:NOTIFY_CRUSH"), this);
				subSubMenu2.addChild(subSubMenu);
			}
			subSubSubMenu = clientView.createTreeNode("SETTINGS_SUBMENU_USERLIST", clientView.getImage("settings"), Translations.translate("PAN_MENU:USERS_LISTS"), this);
			subMenu.addChild(subSubSubMenu);
			subSubMenu = clientView.createTreeNode("SETTINGS_USERLIST_BUDDY", clientView.getImage("buddy"), Translations.translate("PAN_MENU:MY_BUDDY_LIST"), this);
			subSubSubMenu.addChild(subSubMenu);
			subSubMenu = clientView.createTreeNode("SETTINGS_USERLIST_BOOKY", clientView.getImage("booky"), Translations.translate("PAN_MENU:MY_BOOKY_LIST"), this);
			subSubSubMenu.addChild(subSubMenu);
			subSubMenu = clientView.createTreeNode("SETTINGS_USERLIST_IGGY", clientView.getImage("iggy"), Translations.translate("PAN_MENU:MY_IGGY_LIST"), this);
			subSubSubMenu.addChild(subSubMenu);
			// The moderator submenu needs only a non-null staff role. Its seven entries each map
			// to a form in handleAction.
			if (staffRole != null) {
				subMenu = clientView.createTreeNode("MODERATOR", clientView.getImage("moderator"), Translations.translate("PAN_MENU:MODERATOR"), this);
				root.addChild(subMenu);
				subSubMenu = clientView.createTreeNode("MODERATOR_MODERATORS_LIST", clientView.getImage("moderator"), Translations.translate("PAN_MENU:MODERATORS_LIST"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("MODERATOR_NOMINATIONS_LIST", clientView.getImage("moderator"), Translations.translate("PAN_MENU:NOMINATIONS_LIST"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("MODERATOR_MODERATIONS_LIST", clientView.getImage("moderator_moderate"), Translations.translate("PAN_MENU:MODERATIONS_LIST"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("MODERATOR_FORUM_MODERATIONS_LIST", clientView.getImage("moderator_moderate"), Translations.translate("PAN_MENU:FORUM_MODERATIONS_LIST"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("MODERATOR_PROFILE_ALERTS_LIST", clientView.getImage("alert"), Translations.translate("PAN_MENU:PROFILE_ALERTS_LIST"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("MODERATOR_CLOSED_CHAT_ROOMS_LIST", clientView.getImage("moderator_moderate"), Translations.translate("PAN_MENU:CLOSED_CHAT_ROOMS_LIST"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("MODERATOR_STATISTICS", clientView.getImage("report"), Translations.translate("PAN_MENU:MOD_STAT"), this);
				subMenu.addChild(subSubMenu);
			}
			// The null check runs first, and && short-circuits, so getLevel is never called on a
			// missing role. The admin submenu also requires ButtonLabel to accept the level as
			// admin.
			if ((staffRole != null) && ButtonLabel.isAdmin(staffRole.getLevel())) {
				subMenu = clientView.createTreeNode("ADMIN", clientView.getImage("admin"), Translations.translate("PAN_MENU:ADMIN"), this);
				root.addChild(subMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_REPORTS", clientView.getImage("report"), Translations.translate("PAN_MENU:ADMIN_REPORTS"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_FORUM", clientView.getImage("forum"), Translations.translate("PAN_MENU:FORUM"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_SET_OFFICIAL_CHATROOMS", clientView.getImage("chatroom"), Translations.translate("PAN_MENU:OFFICIAL_CHATROOMS"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_SET_FORBIDDEN_ROOM_NAMES", clientView.getImage("forbidden"), Translations.translate("PAN_MENU:FORBIDDEN_ROOM_NAMES"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_SET_TOS", clientView.getImage("tos"), Translations.translate("PAN_MENU:TOS"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_ADS_SETTINGS", clientView.getImage("ads"), Translations.translate("FRM_ADM_ADS_SETTINGS:ADS_SETTINGS"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_MINIMUM_REQUIRED_VERSION", clientView.getImage("admin"), Translations.translate("PAN_MENU:MINIMUM_REQUIRED_VERSION"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_LOG_OPTIONS", clientView.getImage("admin"), Translations.translate("PAN_MENU:LOG_OPTIONS"), this);
				subMenu.addChild(subSubMenu);
				subSubMenu = clientView.createTreeNode("ADMIN_BROADCAST_MESSAGE", clientView.getImage("talk"), Translations.translate("PAN_MENU:BROADCAST_MESSAGE"), this);
				subMenu.addChild(subSubMenu);
				// This label is a fixed string rather than a translation key, so it shows the same
				// text in every language.
				subSubMenu = clientView.createTreeNode("ADMIN_EXPLICIT_GC", clientView.getImage("ram"), "System.gc()", this);
				subMenu.addChild(subSubMenu);
			}
		}
		return root;
	}

	/**
	 * Node values are created as strings in createTreeNode calls here, which is what makes this
	 * cast hold for nodes built by this class.
	 */
	@Override
	public void onNodeSelected(final TreeNode item) {
		handleAction((String) item.getValue());
	}

	/**
	 * Button presses are dispatched by the component's text, so that text must equal one of the
	 * ids handleAction tests.
	 */
	@Override
	public void onAction(final UiComponent component) {
		handleAction(component.getText());
	}

	/**
	 * Compares the id against each known action in turn. closeMain starts true, and only RATE,
	 * MORE_GAMES, SHARE_URL and SHARE_ANDROID set it false, leaving the menu usable. An
	 * unrecognised id returns early and changes nothing. Every other matched id, HELP and QUIT
	 * included, ends by disabling the component group.
	 */
	private void handleAction(final String did) {
		Boolean closeMain = true;
		if (did.equals("RATE")) {
			closeMain = false;
			clientView.rateApp();
		} else if (did.equals("MORE_GAMES")) {
			closeMain = false;
			clientView.openUrl("http://playhub.example/app/update_android");
		} else if (did.equals("SHARE_URL")) {
			closeMain = false;
			// Desktop and applet open the browser share page. Android and BlackBerry open the
			// mobile page, then fall through to default, which only breaks. Other platforms open
			// nothing.
			switch (clientView.getPlatform()) {
				case JAVA_DESKTOP:
				case JAVA_APPLET:
					clientView.openLink("http://playhub.example/app/share_browser");
					break;

				case ANDROID:
				case BLACKBERRY:
					clientView.openLink("http://playhub.example/app/share_mobile");
				default:
					break;
			}
		} else if (did.equals("SHARE_ANDROID")) {
			closeMain = false;
			String title = Translations.translate("PAN_MENU:SHARE");
			// In the share template, %1 becomes the app name and %2 the update link. For example,
			// a template reading "Try %1: %2" yields "Try Playhub: " followed by that link.
			String message = Translations.translate("PAN_MENU:SHARE_TEXT").replace("%1", "Playhub").replace("%2", "http://playhub.example/app/update_android");
			// Registered users get an extra paragraph, after a blank line, carrying their nickname
			// from the cached profile.
			if (registered) {
				message += "\n\n" + Translations.translate("PAN_MENU:SHARE_TEXT_MY_NICKNAME").replace("%1", userProfile.getNickname());
			}
			clientView.share(title, "Playhub", message);
		} else if (did.equals("HELP")) {
			// Desktop and applet open the help page through HelpDialog, and Android and BlackBerry
			// show help in the app. closeMain is never cleared here, so the menu is disabled after
			// HELP on every platform.
			switch (clientView.getPlatform()) {
				case JAVA_DESKTOP:
				case JAVA_APPLET:
					new HelpDialog(clientView).openHelpUrl();
					break;

				case ANDROID:
				case BLACKBERRY:
					new HelpDialog(clientView).showHelp();
				default:
					break;
			}
		} else if (did.equals("QUIT")) {
			// The server is told of the quit first; exit leaves it time to go out. After exit
			// returns, the menu deactivation below still runs, because closeMain stays true.
			clientApp.getAuthDispatcher().sendGracefulQuit(session);
			clientView.exit();
		} else if (did.equals("MEET_MY_PROFILE")) {
			// Only sends a request for the user's own profile, using the cached profile. No form
			// is opened at this point.
			clientApp.getProfileService().requestProfile(session, userProfile);
		} else if (did.equals("MEET_SEARCH_PROFILE")) {
			new SearchProfileForm(clientView, clientApp, session).show();
		} else if (did.equals("MEET_CRUSHES_LIST")) {
			new CrushListForm(clientView, clientApp, session).refresh(true);
		} else if (did.equals("SETTINGS_GLOBAL_SOUND")) {
			new SoundSettings(clientView, clientApp, session).show();
		} else if (did.equals("SETTINGS_GLOBAL_SMALL_SCREEN")) {
			new SmallScreenSettings(clientView, clientApp, session).show();
		} else if (did.equals("SETTINGS_GLOBAL_POWER_SAVING")) {
			new PowerSavingSettings(clientView, clientApp, session).show();
		} else if (did.startsWith("SETTINGS_USERSETTINGS_ACCEPT")) {
			Integer key = Integer.decode(did.substring("SETTINGS_USERSETTINGS_ACCEPT".length()));
			AcceptSetting setting = ButtonLabel.enumFromOrdinal(AcceptSetting.class, key);
			new AcceptSettings(clientView, clientApp, session, setting).show();
		} else if (did.equals("SETTINGS_NOTIFY_CRUSH")) {
			new CrushSettings(clientView, clientApp, session).show();
		} else if (did.equals("SETTINGS_USERLIST_BUDDY")) {
			// All three list entries open the same form with identical flags and differ only in
			// the Relation passed.
			new UserListForm(clientView, clientApp, session, Relation.BUDDY).showList(true, false);
		} else if (did.equals("SETTINGS_USERLIST_BOOKY")) {
			new UserListForm(clientView, clientApp, session, Relation.BOOKY).showList(true, false);
		} else if (did.equals("SETTINGS_USERLIST_IGGY")) {
			new UserListForm(clientView, clientApp, session, Relation.IGGY).showList(true, false);
		} else if (did.startsWith("PLAY_GAME_PREFIX")) {
			// The ordinal is decoded the same way as for the accept settings. The lobby title
			// template gets the game title in %1, and the switch below picks the form.
			Integer key = Integer.decode(did.substring("PLAY_GAME_PREFIX".length()));
			AdSection section = ButtonLabel.enumFromOrdinal(AdSection.class, key);
			String title = Translations.translate("PAN_MENU:LOBBY").replace("%1", ButtonLabel.getGameTitle(section));
			// Each game builds its own lobby form with its game-specific handler and a form key,
			// all with the final flag false, then opens it under the computed title.
			switch (section) {
				case CONNECT4:
					new Connect4GameForm(clientView, clientApp, clientApp.getConnect4Handler(), session, "FORM_LOBBY_CONNECT4", false).open(title);
					break;

				case CHECKERS:
					new CheckersRoomScreen(clientView, clientApp, clientApp.getCheckersHandler(), session, "FORM_LOBBY_CHECKERS", false).open(title);
					break;

				case CHESS:
					new ChessRoomView(clientView, clientApp, clientApp.getChessHandler(), session, "FORM_LOBBY_CHESS", false).open(title);
					break;

				case OTHELLO:
					new OthelloLobbyForm(clientView, clientApp, clientApp.getOthelloHandler(), session, "FORM_LOBBY_OTHELLO", false).open(title);
					break;

				case POOL:
					new PoolRoomForm(clientView, clientApp, clientApp.getPoolHandler(), session, "FORM_LOBBY_POOL", false).open(title);
					break;

				case SUDOKU:
					new SudokuForm(clientView, clientApp, clientApp.getSudokuHandler(), session, "FORM_LOBBY_SUDOKU", false).open(title);
					break;

				case MEMORY:
					new MemoryLobbyRoomForm(clientView, clientApp, clientApp.getMemoryHandler(), session, "FORM_LOBBY_MEMORY", false).open(title);
					break;

				case BOCCE:
					new BocceRoomForm(clientView, clientApp, clientApp.getBocceHandler(), session, "FORM_LOBBY_BOCCE", false).open(title);
					break;

				case BOXES:
					new BoxesRoom(clientView, clientApp, clientApp.getBoxesHandler(), session, "FORM_LOBBY_BOXES", false).open(title);
					break;

				case BATTLESHIPS:
					new BattleshipsRoomForm(clientView, clientApp, clientApp.getBattleshipsHandler(), session, "FORM_LOBBY_BATTLESHIPS", false).open(title);
					break;

				case OXO:
					new OxoSetupForm(clientView, clientApp, clientApp.getOxoHandler(), session, "FORM_LOBBY_OXO", false).open(title);
					break;

				// Sections with no case here open nothing. closeMain is still true, so the menu is
				// disabled afterwards.
				default:
					break;
			}
		} else if (did.equals("TALK_PRIVCHAT")) {
			new PrivateChatForm(clientView, clientApp, session).showPrivateChat();
		} else if (did.equals("TALK_CHAT")) {
			// The chat lobby reuses the lobby-form pattern, but with the live-user handler and the
			// final flag true.
			new CreateRoomForm(clientView, clientApp, clientApp.getLiveUserHandler(), session, "FORM_LOBBY_CHAT", true).open(Translations.translate("PAN_MENU:CHAT_LOBBY"));
		} else if (did.equals("TALK_MAIL")) {
			new MailFormController(clientView, clientApp, session).openMailForm(true);
		} else if (did.equals("TALK_FORUM")) {
			new ForumForm(clientView, clientApp, session).open(true);
		} else if (did.equals("MODERATOR_MODERATORS_LIST")) {
			new ModeratorListForm(clientView, clientApp, session).openForm();
		} else if (did.equals("MODERATOR_MODERATIONS_LIST")) {
			new ModerationsListPanel(clientView, clientApp, session).show();
		} else if (did.equals("MODERATOR_NOMINATIONS_LIST")) {
			new NominationsListForm(clientView, clientApp, session).show();
		} else if (did.equals("MODERATOR_PROFILE_ALERTS_LIST")) {
			new ProfileAlertsPanel(clientView, clientApp, session).show();
		} else if (did.equals("MODERATOR_CLOSED_CHAT_ROOMS_LIST")) {
			new ClosedChatRoomsListForm(clientView, clientApp, session).show();
		} else if (did.equals("MODERATOR_FORUM_MODERATIONS_LIST")) {
			new ModeratorsForm(clientView, clientApp, session).showModerations();
		} else if (did.equals("MODERATOR_STATISTICS")) {
			new StatisticsPanel(clientView, clientApp, session).show();
		} else if (did.equals("ADMIN_FORUM")) {
			new ForumAdminForm(clientView, clientApp, session).open(true);
		} else if (did.equals("ADMIN_SET_FORBIDDEN_ROOM_NAMES")) {
			// The three option entries, forbidden room names, official chat rooms and TOS, send
			// the same request and differ only in the OptionKey. Each passes the cached staff role
			// and opens no form at this point.
			clientApp.getModeratorClient().requestOptionString(session, staffRole, OptionKey.FORBIDDEN_ROOM_NAMES);
		} else if (did.equals("ADMIN_SET_OFFICIAL_CHATROOMS")) {
			clientApp.getModeratorClient().requestOptionString(session, staffRole, OptionKey.OFFICIAL_CHATROOMS);
		} else if (did.equals("ADMIN_SET_TOS")) {
			clientApp.getModeratorClient().requestOptionString(session, staffRole, OptionKey.TOS);
		} else if (did.equals("ADMIN_ADS_SETTINGS")) {
			new AdsSettingsPanel(clientView, clientApp, session).show();
		} else if (did.equals("ADMIN_MINIMUM_REQUIRED_VERSION")) {
			new MinimumRequiredVersionForm(clientView, clientApp, session).show();
		} else if (did.equals("ADMIN_LOG_OPTIONS")) {
			new AdminLogOptionsForm(clientView, clientApp, session).show();
		} else if (did.equals("ADMIN_BROADCAST_MESSAGE")) {
			// Unlike the other admin forms, this dialog takes the session before clientApp and
			// receives null as its last argument.
			new BroadcastMessageDialog(clientView, session, clientApp, null).show();
		} else if (did.equals("ADMIN_REPORTS")) {
			new AdminReportsForm(clientView, clientApp, session).show();
		} else if (did.equals("ADMIN_EXPLICIT_GC")) {
			// The callback reads the session and staffRole fields when it runs.
			Callback action = new Callback() {
				@Override
				public void execute() {
					clientApp.getModeratorClient().requestExplicitGc(session, staffRole);
				}
			};
			// Selecting this entry then deactivates the menu like any other admin action.
			action.execute();
		} else {
			return;
		}
		// Disabling the whole component group, rather than removing it, leaves the tree and
		// buttons in place for whatever re-enables them.
		if (closeMain) {
			clientView.getComponentGroup().setEnabled(false);
		}
	}
}
