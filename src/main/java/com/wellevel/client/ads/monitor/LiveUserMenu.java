/*
 * Builds a clickable row that shows a user's login name and, on request, that user's online state,
 * and turns a click on the name into a context menu of user, contact, list, moderator and admin
 * actions. buildPanel creates the row, stores the user and an online flag in the row's model, and
 * registers the row with the online monitor. notifyStatus updates the icon and flag from monitor
 * events, and updateOnlineStatus unregisters rows. A click either goes to a UserSelectListener or
 * opens the menu from buildMenu, whose item names are decoded again in onSelect to run the chosen
 * action.
 */
package com.wellevel.client.ads.monitor;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.shared.protocol.services.monitor.MonitorStatus;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ButtonLabel.Callback;
import com.wellevel.pool.math.ButtonLabel.Platform;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.functions.userlist.model.UserEntry;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Status;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Relation;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.chat.Category;
import com.wellevel.client.chat.MenuItem;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.ClientCore.Size;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.moderation.WarnDialog;
import com.wellevel.client.moderation.BanDialog;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.client.admin.BroadcastMessageDialog;
import com.wellevel.client.game.base.GameRecordsForm;
import com.wellevel.client.privatechat.PrivateChatForm;
import com.wellevel.client.mail.compose.MailFormController;

import java.util.Collection;

public class LiveUserMenu implements ActionListener, MenuItem.Listener {
    /**
     * Display names longer than this are cut to this many characters when truncation applies.
     */
    private static final Integer maxNameLength = 10;
    /**
     * When a listener is given, clicking the name calls it instead of opening the action menu.
     */
    static public interface UserSelectListener {
        void onUserSelected(Contact user);
    }

    /**
     * Every registered row still under content is renamed and unregistered. The rename is what
     * ends the loop: findByName would otherwise return the same row forever. A null content
     * returns at once.
     */
    static public void updateOnlineStatus(Misc session, SessionController services, UiComponent content) {
        ComponentGroup panel = (ComponentGroup) content;
        if (panel == null) {
            return;
        }
        for(;;) {
            UiComponent loginPan = panel.findByName("PAN_LIVE_USER_PAN_LOGIN");
            if (loginPan == null) {
                break;
            }
            loginPan.setName("UNREGISTERED_PAN_LOGIN");
            // The user stored by buildPanel is needed to remove the same listener that addListener
            // registered.
            Contact iuser = (Contact)loginPan.getModel().get("LIVEUSER_BUNDLE_IUSER");
            services.getOnlineMonitor().removeListener(session, iuser, (ComponentGroup)loginPan);
        }
    }
    /**
     * Called with monitor status for one row. The icon exists only if the row was built with
     * showOnlineStatus, but the flag is always stored so that buildMenu can read it.
     */
    static public void notifyStatus(ClientCore page, ComponentGroup loginPan, MonitorStatus status) {
        DataControl onlineImg = (DataControl)loginPan.findByName("PAN_LIVE_USER_IMG_ONLINE");
        if (onlineImg != null) {
            if (status.isOnline()) {
                onlineImg.setData(page.getImage("online"));
            } else {
                onlineImg.setData(page.getImage("offline"));
            }
            onlineImg.refresh();
        }
        loginPan.getModel().put("LIVEUSER_BUNDLE_IS_ONLINE", status.isOnline());
    }

    /**
     * currentUser is read once here, while buildMenu looks up the logged-in user again on every
     * click.
     */
    public LiveUserMenu(ClientCore page, Misc session, SessionController services, Contact user, Boolean showOnlineStatus, UserSelectListener listener, AdSection callback, String displayName, Boolean truncateName) {
        this.page = page;
        this.session = session;
        this.services = services;
        currentUser = LoginHandler.getUser(page);
        this.user = user;
        this.showOnlineStatus = showOnlineStatus;
        this.listener = listener;
        this.callback = callback;
        this.displayName = displayName;
        this.truncateName = truncateName;
    }

    /**
     * Keeps the row in a field because buildMenu reads the online flag from it, so this must run
     * before any click is handled. The flag starts false until the monitor reports a status.
     */
    public UiComponent buildPanel() {
        row = page.createGroup(Orientation.HORIZONTAL);
        // updateOnlineStatus(Misc, SessionController, UiComponent) finds rows by this name.
        row.setName("PAN_LIVE_USER_PAN_LOGIN");
        row.getModel().put("LIVEUSER_BUNDLE_IUSER", user);
        // Without this initial value, buildMenu would unbox a missing flag when the status is not
        // tracked.
        row.getModel().put("LIVEUSER_BUNDLE_IS_ONLINE", false);

        if (showOnlineStatus) {
            DataControl imgOnline = page.createDataControl();
            imgOnline.setName("PAN_LIVE_USER_IMG_ONLINE");
            row.add(imgOnline);
        }

        String displayName = this.displayName;
        // Example: with truncation on a web platform, a 12-character name keeps only its first 10
        // characters, and a name of 10 or fewer is left as is.
        if (truncateName && displayName != null) {
            // names are cut to maxNameLength except on the Java applet and desktop platforms
            if (page.getPlatform() != Platform.JAVA_APPLET && page.getPlatform() != Platform.JAVA_DESKTOP) {
                if (displayName.length() > maxNameLength) {
                    displayName = displayName.substring(0, maxNameLength);
                }
            }
        }

        BlinkingLabel loginLabel = page.createLabel();
        loginLabel.setText(displayName);
        loginLabel.setSize(Size.BIG);
        loginLabel.setColor(ButtonLabel.colorFor(user));
        loginLabel.setFontStyle(FontStyle.UNDERLINED);
        loginLabel.setName("PAN_LIVE_USER_LBL_LOGIN");
        // onAction reads the user back from the clicked component's model, not from the field.
        loginLabel.getModel().put("LIVEUSER_BUNDLE_IUSER", user);
        loginLabel.setActionListener(this);
        row.add(loginLabel);

        if (showOnlineStatus) {
            // Registration comes last so that monitor callbacks find the row already holding its
            // image and model entries.
            services.getOnlineMonitor().addListener(session, user, row);
        }

        return row;
    }

    // ActionListener methods

    @Override
    public void onAction(UiComponent component) {
        // A non-null listener takes the click, and no menu is built.
        Contact user = (Contact)component.getModel().get("LIVEUSER_BUNDLE_IUSER");
        if (listener == null) {
            buildMenu(component, user);
        } else {
            listener.onUserSelected(user);
        }
    }

    // MenuItem.Listener methods

    @Override
    public void onSelect(UiComponent menu, MenuItem item) {
        // The user comes from the menu component's model, so any action here targets the clicked
        // user.
        Contact user = (Contact)menu.getModel().get("LIVEUSER_BUNDLE_IUSER");
        // params are the moderator parameters of the page; they are null for ordinary users, and
        // the moderator and admin branches pass them to the server calls.
        ForumService params = ModeratorActions.getParams(page);
        if (item.getName().equals("MENU_USER_PROFILE")) {
            services.getProfileService().requestProfile(session, user);
        } else if (item.getName().equals("MENU_USER_GAME_RECORDS")) {
            GameRecordsForm form = new GameRecordsForm(page, services, session, user);
            form.show(callback);
        } else if (item.getName().equals("MENU_CONTACT_PRIVCHAT")) {
            PrivateChatForm form = new PrivateChatForm(page, services, session, user);
            form.openForm(true);
        } else if (item.getName().equals("MENU_CONTACT_MAIL")) {
            MailFormController form = new MailFormController(page, services, session);
            form.openMailForm(true);
            form.replyMail(user.getLogin());
        } else if (item.getName().startsWith("MENU_LIST_USERLIST_ADD")) {
            // List items carry the relation ordinal after the prefix: for example, a name ending
            // in "2" decodes to 2 and selects Relation.values()[2]. The ADD and REMOVE prefixes do
            // not overlap, so the branch order does not matter.
            Integer kindValue = Integer.decode(item.getName().substring("MENU_LIST_USERLIST_ADD".length()));
            Relation kind = Relation.values()[kindValue];
            services.getUserlistHandler().addToUserlist(session, kind, user);
        } else if (item.getName().startsWith("MENU_LIST_USERLIST_REMOVE")) {
            Integer kindValue = Integer.decode(item.getName().substring("MENU_LIST_USERLIST_REMOVE".length()));
            Relation kind = Relation.values()[kindValue];
            services.getUserlistHandler().removeFromUserlist(session, kind, user);
        } else if (item.getName().equals("MENU_MODERATOR_NOMINATE")) {
            services.getModerationClient().getModeratorNominationInfos(session, params, user);
        } else if (item.getName().equals("MENU_MODERATOR_WARN")) {
            WarnDialog warnDialog = new WarnDialog(page, session, services, user);
            warnDialog.open();
        } else if (item.getName().equals("MENU_MODERATOR_BAN")) {
            BanDialog dialog = new BanDialog(page, session, services, user);
            dialog.show();
        } else if (item.getName().equals("MENU_MODERATOR_ERASE_PROFILE")) {
            // Erasing a profile runs only after the user confirms; the callback captures user and
            // params from this call.
            Callback yes = new Callback() {
                @Override
                public void execute() {
                    services.getModerationClient().moderate(session, params, user, ActionType.ERASE_PROFILE, null, null, null, false);
                }
            };
            String confirmMsg = Translations.translate("PAN_LIVE_USER:CONFIRM_ERASE_PROFILE");
            // The translated message uses %1 as the placeholder for the target login.
            confirmMsg = confirmMsg.replace("%1", user.getLogin());
            page.showConfirm(confirmMsg, yes);
        } else if (item.getName().equals("MENU_MODERATOR_PORNO_PICTURE")) {
            services.getModerationClient().getPornPic(session, params, user);
        } else if (item.getName().equals("MENU_ADMIN_SEND_SERVER_MESSAGE")) {
            BroadcastMessageDialog dialog = new BroadcastMessageDialog(page, session, services, user);
            dialog.show();
        } else if (item.getName().equals("MENU_ADMIN_FORCE_DISCONNECT")) {
            // Unlike the other moderation calls, this one goes through getModeratorClient rather
            // than getModerationClient.
            services.getModeratorClient().forceDisconnect(session, params, user);
        } else if (item.getName().equals("MENU_ADMIN_SHOW_INTERSTITIAL_AD")) {
            services.getAdsDispatcher().showInterstitialAd(session, params, user);
        } else if (item.getName().equals("MENU_ADMIN_OVERRIDE_ADS_LEVEL")) {
            services.getAdsDispatcher().requestOverrideAdsLevel(session, params, user);
        }
    }

    // private methods

    private void buildMenu(UiComponent component, Contact user) {
        // self compares against the logged-in user fetched now, and it disables actions aimed at
        // oneself.
        Boolean self = LoginHandler.getUser(page).equals(user);
        // Reads the flag from the row field, which holds the value last set by buildPanel or
        // notifyStatus.
        Boolean online = (Boolean)row.getModel().get("LIVEUSER_BUNDLE_IS_ONLINE");
        ForumService params = ModeratorActions.getParams(page);
        Category menu = page.createCategory();
        menu.setTitle(user.getLogin());

        MenuItem userMenu = page.createMenuItem("MENU_USER", Translations.translate("PAN_LIVE_USER:USER"), null, this);
        menu.addItem(userMenu);
        // && binds tighter than ||, so the profile entry appears when both users are registered,
        // or for anyone holding moderator params.
        if (ButtonLabel.isRegistered(user) && ButtonLabel.isRegistered(currentUser) || params != null) {
            userMenu.addChild(page.createMenuItem("MENU_USER_PROFILE", Translations.translate("PAN_LIVE_USER:PROFILE"), page.getImage("profile"), this));
        }
        userMenu.addChild(page.createMenuItem("MENU_USER_GAME_RECORDS", Translations.translate("PAN_LIVE_USER:GAME_RECORDS"), page.getImage("play"), this));

        MenuItem contactMenu = page.createMenuItem("MENU_CONTACT", Translations.translate("PAN_LIVE_USER:CONTACT"), null, this);
        menu.addItem(contactMenu);
        MenuItem privChat = page.createMenuItem("MENU_CONTACT_PRIVCHAT", Translations.translate("PAN_LIVE_USER:INSTANT_MESSAGE"), page.getImage("privchat"), this);
        // Parsed as self || (!online && showOnlineStatus): private chat is disabled for oneself,
        // or when the user is known to be offline; it stays enabled when status is not tracked.
        if (self || !online && showOnlineStatus) {
            privChat.setEnabled(false);
        }
        contactMenu.addChild(privChat);
        MenuItem mail = page.createMenuItem("MENU_CONTACT_MAIL", Translations.translate("PAN_LIVE_USER:SEND_KEYMAIL"), page.getImage("mail"), this);
        if (self) {
            mail.setEnabled(false);
        }
        contactMenu.addChild(mail);

        MenuItem listMenu = page.createMenuItem("MENU_LIST", Translations.translate("PAN_LIVE_USER:LIST"), null, this);
        menu.addItem(listMenu);
        // One entry is built per relation kind, and its name holds the ordinal that onSelect
        // decodes.
        for (Relation kind : Relation.values()) {

            // find the status under which the user appears in this kind of list, if any
            Status value = null;
            for (Status v : Status.values()) {
                // The key is the prefix followed by the relation and status names as strings. A
                // missing list counts as not containing the user.
                Collection<UserEntry> displayList = (Collection<UserEntry>)page.getAttributes().get("APP_BUNDLE_USERLIST_LIST" + kind + v);
                Boolean found = false;
                if (displayList != null) {
                    for (UserEntry entry : displayList) {
                        if (entry.getContact().equals(user)) {
                            found = true;
                            break;
                        }
                    }
                }
                // The first status whose list contains the user wins, in Status declaration order.
                if (found) {
                    value = v;
                    break;
                }
            }
            String listName = services.getUserListManager().relationTitle(kind);
            String help = services.getUserListManager().relationKey(kind);
            MenuItem item;
            // Not in any list gives an add item, ACCEPTED gives a remove item with a translated
            // prefix, and any other status gives a disabled add item.
            if (value == null) {
                item = page.createMenuItem("MENU_LIST_USERLIST_ADD" + kind.ordinal(), listName, page.getImage(help), this);
            } else if (value == Status.ACCEPTED) {
                item = page.createMenuItem("MENU_LIST_USERLIST_REMOVE" + kind.ordinal(), Translations.translate("PAN_LIVE_USER:REMOVE") + listName, page.getImage(help), this);
            } else {
                item = page.createMenuItem("MENU_LIST_USERLIST_ADD" + kind.ordinal(), listName, page.getImage(help), this);
                item.setEnabled(false);
            }
            // Applied after the status choice, so every list entry is disabled for oneself.
            if (self) {
                item.setEnabled(false);
            }
            listMenu.addChild(item);
        }

        // The moderator submenu needs moderator params and is never offered against oneself.
        if (!self && params != null) {
            MenuItem modMenu = page.createMenuItem("MENU_MODERATOR", Translations.translate("PAN_LIVE_USER:MODERATOR"), null, this);
            menu.addItem(modMenu);
            // Nomination also needs a level above zero and checks registration of the user field,
            // not of the user parameter.
            if (params.getLevel() > 0 && ButtonLabel.isRegistered(this.user)) {
                modMenu.addChild(page.createMenuItem("MENU_MODERATOR_NOMINATE", Translations.translate("PAN_LIVE_USER:NOMINATE"), page.getImage("moderator_nominate"), this));
            }
            // Warning needs the user to be online, unless status is not tracked, in which case it
            // is always offered.
            if (online || !showOnlineStatus) {
                modMenu.addChild(page.createMenuItem("MENU_MODERATOR_WARN", Translations.translate("PAN_LIVE_USER:WARN"), page.getImage("moderator_moderate"), this));
            }
            modMenu.addChild(page.createMenuItem("MENU_MODERATOR_BAN", Translations.translate("PAN_LIVE_USER:BAN"), page.getImage("moderator_moderate"), this));
            modMenu.addChild(page.createMenuItem("MENU_MODERATOR_ERASE_PROFILE", Translations.translate("PAN_LIVE_USER:ERASE_PROFILE"), page.getImage("moderator_moderate"), this));
            modMenu.addChild(page.createMenuItem("MENU_MODERATOR_PORNO_PICTURE", Translations.translate("PAN_LIVE_USER:PORNO_PICTURE"), page.getImage("pornpic"), this));
        }
        
        // The admin submenu depends only on the admin level, so unlike the moderator menu it can
        // appear for oneself.
        if (params != null && ButtonLabel.isAdmin(params.getLevel())) {
            MenuItem adminMenu = page.createMenuItem("MENU_ADMIN", Translations.translate("PAN_LIVE_USER:ADMIN"), null, this);
            menu.addItem(adminMenu);
            // The three live-session actions follow the same online rule as warning; overriding
            // the ads level is always listed for admins.
            if (online || !showOnlineStatus) {
                adminMenu.addChild(page.createMenuItem("MENU_ADMIN_SEND_SERVER_MESSAGE", Translations.translate("PAN_LIVE_USER:SEND_SERVER_MESSAGE"), page.getImage("talk"), this));
                adminMenu.addChild(page.createMenuItem("MENU_ADMIN_FORCE_DISCONNECT", Translations.translate("PAN_LIVE_USER:FORCE_DISCONNECT"), page.getImage("disconnect"), this));
                adminMenu.addChild(page.createMenuItem("MENU_ADMIN_SHOW_INTERSTITIAL_AD", Translations.translate("PAN_LIVE_USER:SHOW_INTERSTITIAL_AD"), page.getImage("ads"), this));
            }
            adminMenu.addChild(page.createMenuItem("MENU_ADMIN_OVERRIDE_ADS_LEVEL", Translations.translate("PAN_LIVE_USER:OVERRIDE_ADS_LEVEL"), page.getImage("ads"), this));
        }

        // The category is attached to the clicked component, and its item selections come back
        // through onSelect because every item was created with this as its listener.
        menu.apply(component);
    }

    private ClientCore page;
    private Misc session;
    private SessionController services;
    private Contact currentUser;
    private Contact user;
    /**
     * The row built by the latest buildPanel call; buildMenu reads its online flag.
     */
    private ComponentGroup row;
    private Boolean showOnlineStatus;
    private UserSelectListener listener;
    /**
     * Passed on to GameRecordsForm.show when game records are opened.
     */
    private AdSection callback;
    private String displayName;
    private Boolean truncateName;
}
