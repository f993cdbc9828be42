/*
 * Builds and runs the client view of one chat room: a layout with the chat panel on the left, a
 * scrollable user grid on the right, and an options button that opens a room menu. State that
 * panes of the same window share lives in the context's attribute map: the user list under
 * "USERS_LIST", the chat panel under "CHAT_PANE" and the host flag under "IS_HOST". For that
 * reason buildView must run before any method that reads the chat panel. Typed text and menu
 * choices become room commands on the RoomControllerBase. The user-list methods change the shared
 * list, re-sort it and rebuild the whole grid.
 */
package com.wellevel.client.chatroom;

import com.wellevel.client.dialog.ChatPanel;
import com.wellevel.client.dialog.LoginDialog;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.IntegerComponent;
import com.wellevel.client.container.LayoutContainer;
import com.wellevel.client.container.ValueContainer;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.chat.AudioData;
import com.wellevel.client.chat.Category;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Element;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.MenuItem;
import com.wellevel.client.b.SessionController;
import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.misc.Misc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ChatRoomPane implements ClientCore.ActionListener, ClientCore.ItemListener, ChatPanel.ChatPanelListener {
	  private ChatRoomMenuListener menuListener;
	  private Control context;
	  private ClientCore factory;
	  private ChatPanel chatPane;
	  private SessionController session;
	  private RoomControllerBase roomController;
	  private Misc roomConnection;
	  private String roomName;
	  private String userName;
	  /**
	   * Must be non-null; when true the user grid gets two columns so each user has a name row and
	   * a rating label side by side.
	   */
	  private Boolean hasRatings;
	  /**
	   * Filled from the constructor's expandOnInviteFlag and handed to the ChatPanel as its second
	   * argument.
	   */
	  private Boolean showAdminFlag;
	  private ActionControl optionsButton;
	  private List<ChatPanel.ChatButton> menuItems;
	  private ButtonLabel.AdSection roomFlags;
	  /**
	   * The same list object is shared by every pane on this context through the "USERS_LIST"
	   * attribute, and it is kept sorted hosts first, then by name.
	   */
	  private ArrayList<RoomUser> users;
	  /**
	   * Checked on each submitted text; while it reports a limit, texts are not sent.
	   */
	  private CallRateLimiter floodGuard;
	  
	  public ChatRoomPane(Control context, ClientCore factory, SessionController session, RoomControllerBase roomController, Misc roomConnection, String roomName, String userName, Boolean hasRatings, Boolean expandOnInviteFlag, List<ChatPanel.ChatButton> menuItems, ButtonLabel.AdSection roomFlags)
	  {
	    this.context = context;
	    this.factory = factory;
	    this.session = session;
	    this.roomController = roomController;
	    this.roomConnection = roomConnection;
	    this.roomName = roomName;
	    this.userName = userName;
	    this.hasRatings = hasRatings;
	    this.showAdminFlag = expandOnInviteFlag;
	    this.menuItems = menuItems;
	    this.roomFlags = roomFlags;

	    // Reuses the list already stored on the context so panes of one window see a single list;
	    // the first pane creates it with room for 100 users and stores it.
	    this.users = ((ArrayList)context.getAttributes().get("USERS_LIST"));
	    if (this.users == null) {
	      this.users = new ArrayList(100);
	      context.getAttributes().put("USERS_LIST", this.users);
	    }

	    this.floodGuard = new CallRateLimiter();
	  }

	  /**
	   * Stores the chat panel under "CHAT_PANE", so it must run before the methods that read that
	   * attribute, and returns the assembled layout to the caller.
	   */
	  public ComponentGroup buildView(final ChatRoomMenuListener menuListener)
	  {
	    this.menuListener = menuListener;
	    // Kept so the new handler can chain to it; building the view twice nests the wrappers,
	    // each refreshing the online status before passing the event on.
	    final Control.ControlListener previous = context.getHandler();

	    // Refresh the online status, then pass the event on to the previous handler
	    context.setHandler(new Control.ControlListener() {
	      @Override
	      public void onControlAction(ButtonLabel.Callback continuation, Boolean exclusive) {
	        // The status refresh happens first; with no earlier handler the continuation is run
	        // directly so the action still goes ahead.
	        LiveUserMenu.updateOnlineStatus(roomConnection, session, context.getContent());
	        if (previous != null)
	          previous.onControlAction(continuation, exclusive);
	        else
	          continuation.execute();
	      }
	    });
	    LayoutContainer group = factory.createLayoutContainer();

	    group.setImages(factory.getImage("talk"), factory.getImage("meet"));
	    group.setItemListener(this);

	    // Two columns when ratings are shown, because addUserRow then adds a name row and a rating
	    // label for each user; one column otherwise.
	    ComponentGroup users = factory.createGrid(Integer.valueOf(hasRatings.booleanValue() ? 2 : 1));
	    // This name and "SCROLL_PANE_USERS" below are how refreshUserList and the kick dialog find
	    // these components again through the context.
	    users.setName("PAN_USERS_LIST");

	    ComponentGroup pan1 = factory.createGroup(ClientCore.Orientation.VERTICAL);
	    pan1.add(users);

	    ComponentGroup pane = factory.createIntegerComponent();

	    pane.setName("SCROLL_PANE_USERS");

	    pane.add(pan1);

	    group.setRight(pane);

	    Boolean hasTts = session.getSettingsStore().getHideTalkBar();
	    chatPane = new ChatPanel(factory, showAdminFlag, menuItems, hasTts, this);
	    // Stored on the context so the methods that reread "CHAT_PANE" reach this panel, even from
	    // another ChatRoomPane on the same context.
	    context.getAttributes().put("CHAT_PANE", chatPane);
	    group.setLeft(chatPane.build());

	    optionsButton = factory.createActionControl(ClientCore.FontSize.SMALL);
	    optionsButton.setImage(factory.getImage("settings"));
	    optionsButton.setName("BTN_OPTIONS");
	    optionsButton.addActionListener(this);

	    group.setAction(optionsButton);

	    return group;
	  }

	  public void displayMessage(String culture) {
	    // a pane built for one call (as the play rooms do) finds the chat of its window here
	    chatPane = (ChatPanel)context.getAttributes().get("CHAT_PANE");
	    chatPane.appendSystemMessage(culture);
	  }

	  @Override
	  public void onAction(UiComponent trigger)
	  {
	    if (trigger.getText().equals("BTN_OPTIONS"))
	      buildRoomMenu();
	  }

	  private void buildRoomMenu()
	  {
	    Category menu = factory.createCategory();
	    menu.setTitle(Translations.translate("PAN_CHAT_ROOM:ROOM_MENU"));

	    MenuItem pupil = factory.createMenuItem("MNU_ROOM", Translations.translate("PAN_CHAT_ROOM:ROOM"), factory.getImage("meet"), null);

	    menu.addItem(pupil);

	    MenuItem task = factory.createMenuItem("MNU_ROOM_INVITE", Translations.translate("PAN_CHAT_ROOM:INVITE"), factory.getImage("invite"), new MenuItem.Listener()
	    {
	      @Override
	      public void onSelect(UiComponent source, MenuItem target)
	      {
	        ChatRoomPane.this.openInviteDialog();
	      }
	    });
	    pupil.addChild(task);

	    // Set only by markAsHost; a missing attribute counts as not host.
	    Boolean isHost = (Boolean)context.getAttributes().get("IS_HOST");
	    Boolean canKick = Boolean.valueOf((isHost != null) && (isHost.booleanValue()));

	    ForumService adminSession = ModeratorActions.getParams(factory);
	    // Any moderation level of zero or more counts; a null result from ModeratorActions means
	    // not a moderator.
	    Boolean isModerator = Boolean.valueOf((adminSession != null) && (adminSession.getLevel().intValue() >= 0));

	    // The kick entry appears only for hosts and moderators, while the invite entry is always
	    // added.
	    if (canKick.booleanValue() || isModerator.booleanValue()) {
	      MenuItem target = factory.createMenuItem("MNU_ROOM_KICK", Translations.translate("PAN_CHAT_ROOM:KICK"), factory.getImage("kick"), new MenuItem.Listener()
	      {
	        @Override
	        public void onSelect(UiComponent source, MenuItem target)
	        {
	          ChatRoomPane.this.openKickDialog();
	        }
	      });
	      pupil.addChild(target);
	    }

	    if (menuListener != null) {
	      // The listener can add its own items before the menu is shown on the options button.
	      menuListener.buildMenu(menu, pupil);
	    }
	    menu.apply(optionsButton);
	  }

	public interface ChatRoomMenuListener
	  {
	    public void buildMenu(Category paramCategory, MenuItem paramMenuItem);
	  }

	@Override
	public void onItemSelected(UiComponent trigger, ClientCore.Side side) {
		// Choosing the chat side scrolls to the newest message; other sides do nothing.
		if (side == ClientCore.Side.LEFT) {
		      chatPane = ((ChatPanel)context.getAttributes().get("CHAT_PANE"));
		      chatPane.scrollToBottom();
		    }		
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onTextSubmit(String text) {
	    // A limited text shows the translated flood error and is dropped, not queued for later.
	    if (floodGuard.isRateLimited()) {
	      String message = Translations.translate("PAN_CHAT_ROOM:FLOOD_ERROR");
	      factory.showError(message);
	    } else {
	      roomController.sendRoomMessage(roomConnection, roomName, text);
	    }
	}

	@Override
	public void onAutoTranslation(AutoTranslation status) {
	    roomController.sendAutoTranslatedMessage(roomConnection, roomName, status);
	}

	@Override
	public void onMention() {
		context.clickIfEnabled();
	}

	@Override
	public void onLongValue(Long value) {
	}

	@Override
	public void onImage(Image image) {
	}

	@Override
	public void onAudio(AudioData sound) {
	}

	@Override
	public void onPrivateText(String userName) {
	    // Uses the panel field as last assigned, so buildView or one of the rereading methods must
	    // already have run on this instance.
	    chatPane.appendNamePrefix(userName);
	}
	
	public void leaveRoom() {
	    roomController.leaveRoom(roomConnection, roomName);
	  }
	
	public void showPrivateMessage(Contact contact, String message) {
	    chatPane = (ChatPanel)context.getAttributes().get("CHAT_PANE");
	    chatPane.appendReceivedMessage(contact, message);
	}
	
	public void showUserNotice(Contact contact, AutoTranslation notice) {
	    chatPane = (ChatPanel)context.getAttributes().get("CHAT_PANE");
	    chatPane.appendEvent(contact, notice);
	}
	
	public void displayAdminMessage(String culture) {
	    chatPane = (ChatPanel)context.getAttributes().get("CHAT_PANE");
	    chatPane.appendSystemMessage(culture);
	}
	
	private void openInviteDialog() {
	   
	    // The nickname typed in the dialog is passed to inviteToRoom first, followed by this
	    // room's name.
	    LoginDialog.NicknameListener action = new LoginDialog.NicknameListener() {
  	      @Override
  	      public void accept(String culture) {
  	        ChatRoomPane.this.roomController.inviteToRoom(ChatRoomPane.this.roomConnection, culture, ChatRoomPane.this.roomName);
  	      }
  	    };
	    LoginDialog dlg = new LoginDialog(factory, roomConnection, session, context, action, Translations.translate("PAN_CHAT_ROOM:INVITE"));
	    dlg.build();
	}
	
	private void openKickDialog() {
	    final Element dialog = factory.createElement();
	    dialog.setText(Translations.translate("PAN_CHAT_ROOM:KICK"));

	    ComponentGroup strWrap = factory.createGroup(ClientCore.Orientation.VERTICAL);

	    strWrap.add(factory.createLabel(Translations.translate("PAN_CHAT_ROOM:KICK_USER")));

	    // The user's own nickname is kept out of the options so they cannot pick themselves.
	    String nameToExclude = LoginHandler.getUser(factory).getNickname();
	    final ObjectControl flag = factory.createObjectControl();

	    // The blank first option holds null, so the dialog opens with no user chosen and OK
	    // disabled.
	    flag.addOption(null, "");

	    for (Iterator<UiComponent> iterator = ((ComponentGroup)context.getComponent("PAN_USERS_LIST")).iterator(); iterator.hasNext(); ) {
	      UiComponent control = iterator.next();
	      // Only entries whose text starts with the login prefix become options, and the rest of
	      // the text is the name, so "LOGIN_PREFIX@#Ann" yields the option Ann.
	      if (control.getText().startsWith("LOGIN_PREFIX@#")) {
	        String name = control.getText().substring("LOGIN_PREFIX@#".length());
	        if (!name.equals(nameToExclude)) {
	          flag.addOption(name, name);
	        }
	      }
	    }
	    flag.setObject((Object) null);

	    strWrap.add(flag);

	    ComponentGroup panel = factory.createGrid(Integer.valueOf(2));
	    strWrap.add(panel);

	    final MessageListControl okBtn = factory.createButton(ClientCore.FontSize.NORMAL);
	    okBtn.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
	    okBtn.addActionListener(new ClientCore.ActionListener(){
					@Override
					public void onAction(UiComponent trigger) {
			            // Sends this room's name followed by the chosen name, then closes the
			            // dialog.
			            String userName = (String)flag.getObject();
			            
			            roomController.kickFromRoom(roomConnection, roomName, userName);
			            
			            dialog.stop();		
					}
	      	  }
	    );
	    okBtn.setEnabled(Boolean.valueOf(false));
	    panel.add(okBtn);

	    MessageListControl cancelBtn = factory.createButton(ClientCore.FontSize.NORMAL);
	    cancelBtn.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));
	    cancelBtn.addActionListener(new ClientCore.ActionListener(){
					@Override
					public void onAction(UiComponent trigger) {
			            
			            dialog.stop();		
					}
	      	  }
	    );
	    panel.add(cancelBtn);

	    flag.setClickListener(new ClientCore.ClickListener()
	    {
	      @Override
	      public void onClick(UiComponent source)
	      {
	        // OK is enabled only while a real user, not the blank null option, is selected.
	        okBtn.setEnabled(Boolean.valueOf(flag.getObject() != null));
	      }
	    });
	    dialog.setControl(strWrap);
	    dialog.play();
	}
	
	private void addUserRow(ValueContainer list, RoomUser u)
	  {
	    Contact contact = u.getContact();
	    String description = contact.getName();
	    if (u.isHost().booleanValue())
	      description = new StringBuilder("@").append(description).toString();

	    LiveUserMenu menu = new LiveUserMenu(factory, roomConnection, session, contact, false, null, roomFlags, description, false);
	    UiComponent buddyRow = menu.buildPanel();

	    buddyRow.setName(new StringBuilder("LOGIN_PREFIX@#").append(contact.getName()).toString());
	    buddyRow.getModel().put("BUNDLE_DESCRIPTION", description);
	    list.add(buddyRow);

	    if (hasRatings.booleanValue()) {
	      BlinkingLabel ratingLabel = factory.createLabel();
	      ratingLabel.setName(new StringBuilder("RATING_PREFIX@#").append(contact.getName()).toString());

	      ratingLabel.setSize(ClientCore.Size.BIG);
	      ratingLabel.setText(u.getRating().toString());

	      list.add(ratingLabel);
	    }
	}
	
	private void sortUsers()
	  {
	    // Hosts first, then by name ignoring case
	    Collections.sort(users, new Comparator()
	    {
	      @Override
	      public int compare(Object x, Object y) {
	        return compareUsers((RoomUser)x, (RoomUser)y);
	      }

	      public int compareUsers(RoomUser u1, RoomUser u2) {
	        // Boolean order puts false before true, so negating it puts hosts first: host against
	        // guest gives -(1) = -1.
	        int result = -u1.isHost().compareTo(u2.isHost());
	        // When the first name is null the pair compares equal and keeps its current order,
	        // since Collections.sort is stable.
	        if ((result == 0) && (u1.getContact().getName() != null))
	          result = u1.getContact().getName().compareToIgnoreCase(u2.getContact().getName());
	        return result;
	      }
	    });
	}
	
	/**
	 * Rebuilds the whole grid from the shared list instead of patching single rows; the scroll
	 * position is read before clearing and set back after the new rows are laid out.
	 */
	private void refreshUserList()
	  {
	    ValueContainer usersList = (ValueContainer)context.getComponent("PAN_USERS_LIST");
	    IntegerComponent scrollPane = (IntegerComponent)context.getComponent("SCROLL_PANE_USERS");
	    Integer pos = scrollPane.getValue();

	    usersList.clear();
	    for (RoomUser user : users) {
	      addUserRow(usersList, user);
	    }
	    usersList.refresh();
	    scrollPane.setValue(pos);

	    usersList.refresh();
	  }

	  public void setUsers(Collection<RoomUser> users)
	  {
	    // Refills the shared list in place instead of replacing the reference, because other panes
	    // hold the same list object.
	    this.users.clear();
	    for (RoomUser user : users)
	      this.users.add(user);
	    sortUsers();
	    refreshUserList();
	  }

	  public void addUser(RoomUser user) {
	    // Duplicates are judged by RoomUser equality; an already known user causes no re-sort and
	    // no redraw.
	    if (!this.users.contains(user)) {
	      this.users.add(user);
	      sortUsers();
	      refreshUserList();
	    }
	  }

	  public void removeUser(Contact contact) {
	    // Matches by contact id and removes only the first match; the grid is rebuilt even when
	    // nobody was removed.
	    Iterator<RoomUser> iterator = this.users.iterator();
	    while (iterator.hasNext()) {
	      if (iterator.next().getContact().getId().equals(contact.getId())) {
	        iterator.remove();
	        break;
	      }
	    }
	    refreshUserList();
	  }

	  /**
	   * Only the rating is copied into the stored user; an unknown user is not added, though the
	   * grid is still rebuilt.
	   */
	  public void updateUser(RoomUser user) {
	    for (RoomUser u : this.users) {
	      if (u.getContact().getId().equals(user.getContact().getId())) {
	        u.setRating(user.getRating());
	        break;
	      }
	    }
	    refreshUserList();
	  }

	  public void refreshUser(RoomUser user) {
	    // Acts only for a user whose row is on screen; removing and then adding puts the new data
	    // at its sorted place.
	    UiComponent component = context.getComponent(new StringBuilder("LOGIN_PREFIX@#").append(user.getContact().getName()).toString());
	    if (component != null) {
	      removeUser(user.getContact());
	      addUser(user);
	    }
	  }

	  public void markAsHost() {
	    context.getAttributes().put("IS_HOST", Boolean.valueOf(true));
	  }

	  /**
	   * Brings the context forward, then fills the template: %1 becomes buildRoomTitle() and %2
	   * the given text, so user "Bob" with label "Lobby" gives "Bob Lobby" for %1.
	   */
	  public void onKicked(String center) {
	    context.activate(Boolean.valueOf(true));
	    
	    String template = Translations.translate("PAN_CHAT_ROOM:GOT_KICKED");
	    String message = template.replace("%1", buildRoomTitle()).replace("%2", center);
	    factory.showMessage(message);
	  }

	  private String buildRoomTitle() {
	    // String.valueOf turns a null user name into "null" instead of throwing.
	    StringBuilder sb = new StringBuilder(String.valueOf(userName));
	    sb.append(" ").append(context.getLabel());
	    return sb.toString();
	  }
}
