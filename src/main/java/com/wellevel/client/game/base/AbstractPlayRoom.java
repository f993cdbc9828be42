/*
 * Builds and updates the client window for one game room, keyed "FORM_PLAY_ROOM#" plus the room
 * id. openRoom creates the form (or resets an existing one) with the chat pane on the left and the
 * board plus a player panel on the right. Later calls from the game flow look the form up by the
 * same key and return quietly when it is missing, so openRoom must run first. Shared state lives
 * in the form's attribute map (host, game, offer and quit flags, settings, dialog, timer,
 * tracker), which menu building, the settings dialog and the clocks read back. User actions leave
 * through the GameFormBase callback's send methods, and subclasses supply the board, seat colors,
 * image, result text, ad section and time limit.
 */
package com.wellevel.client.game.base;

import com.wellevel.shared.protocol.pool.lobby.RoomSummary;
import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.model.game.board.room.SeatEvent;
import com.wellevel.common.model.game.play.room.types.TimerType;
import com.wellevel.common.model.game.rules.Layout;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.chat.Category;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Element;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.MenuItem;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.SplitPane;
import com.wellevel.client.chatroom.ChatRoomPane;
import com.wellevel.client.dialog.ChatPanel;
import com.wellevel.client.b.SessionController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Serves as the action listener for the seat and start buttons, the click listener for the
 * timer-type choice, and the handler registered on the room form, whose leave action arrives in
 * onControlAction.
 */
public abstract class AbstractPlayRoom implements ClientCore.ActionListener, ClientCore.ClickListener, Control.ControlListener {
    /**
     * One shared list of chat buttons, smiley and translate, handed to every ChatRoomPane built
     * here so each pane gets the same features.
     */
    private static final List<ChatPanel.ChatButton> chatFeatures = new ArrayList<ChatPanel.ChatButton>();
    static {
        chatFeatures.add(ChatPanel.ChatButton.SMILEY);
        chatFeatures.add(ChatPanel.ChatButton.TRANSLATE);
    }
    /**
     * Boxed false passed to every ChatRoomPane and used by endGame to mark the game as no longer
     * ongoing.
     */
    private static final Boolean FALSE = false;
    protected ClientCore gui;
    protected SessionController session;
    protected GameFormBase callback;
    /**
     * Number of seat buttons createSeatButtons lays out, as indexes 0 to seatCount - 1.
     */
    private Integer seatCount;
    protected Misc player;
    protected String roomId;

    /**
     * Stores the collaborators only and builds no UI, so nothing appears until openRoom is called.
     */
    public AbstractPlayRoom(final ClientCore gui_, final SessionController session_, final GameFormBase callback_, final Integer seatCount_, final Misc player_, final String roomId_) {
        super();
        gui = gui_;
        session = session_;
        callback = callback_;
        seatCount = seatCount_;
        player = player_;
        roomId = roomId_;
    }

    /**
     * Returns true only when it builds a new form. If a form with this key exists it is reset and
     * false is returned, and the tracker, timer, layout and room-list request are all skipped.
     */
    public boolean openRoom() {
        boolean result = false;
        final String formId = "FORM_PLAY_ROOM#" + roomId;
        form = gui.getComponent(formId);
        if (form != null) {
            form.reset();
        } else {
            // The subclass time limit decides whether a banner may show and is also subtracted
            // from the ad height. For example, an ad height of 90 and a limit of 50 give a split
            // inset of 40; with no banner the inset is 0.
            final Boolean autoExpand = gui.canShowBanner(getTimeLimit());
            final Integer inset = autoExpand ? gui.getAdHeight().intValue() - getTimeLimit().intValue() : 0;
            form = gui.addComponent(autoExpand, formId, true, true);
            (form).setHandler(this);
            final Tracker tracker = gui.createTracker();
            // The tracker is kept under SOUND_HELPER so getSoundHelper can find it later for the
            // new_game, ready and game_over events and for the flush on leave.
            form.getAttributes().put("SOUND_HELPER", tracker);
            final ImageFitControl board = createBoard();
            board.setName("DRA_GAME");
            // PAN_GAME stacks the board at the center and the PAN_PLAYERS panel at the bottom;
            // createSeatButtons and setPlayers later replace the content of PAN_PLAYERS by looking
            // it up by name.
            final ComponentGroup boardGroup = gui.createAlignedContainer(ClientCore.Orientation.VERTICAL);
            boardGroup.setName("PAN_GAME");
            boardGroup.addWithData(board, AlignedContainer.Alignment.CENTER);
            final ComponentGroup playersGroup = gui.createAlignedContainer(ClientCore.Orientation.VERTICAL);
            playersGroup.setName("PAN_PLAYERS");
            playersGroup.setColor(defaultColor);
            boardGroup.addWithData(playersGroup, AlignedContainer.Alignment.BOTTOM);
            // The listener reads the form attributes when buildMenu is called, not when it is
            // created, so the items follow the host, game and offer flags in force at that moment.
            final ChatRoomPane.ChatRoomMenuListener menuListener = new ChatRoomPane.ChatRoomMenuListener() {
                @Override
                public void buildMenu(final Category category, final MenuItem menu) {
                    final Boolean isHost = (Boolean) form.getAttributes().get("IS_HOST");
                    if ((isHost != null) && isHost) {
                        // The settings item is offered only to the host while no game is ongoing.
                        if (!isGameOngoing(form)) {
                            menu.addChild(gui.createMenuItem("MNU_GAME_SETTINGS", Translations.translate("FRM_PLAYROOM:GAME_SETTINGS"), gui.getImage("settings"), new MenuItem.Listener() {
                                @Override
                                public void onSelect(final UiComponent source, final MenuItem item) {
                                    // Checks again at selection time, and also that settings have
                                    // arrived, because a game may have started or settings may
                                    // still be missing after the menu was built.
                                    final Boolean isHost = (Boolean) form.getAttributes().get("IS_HOST");
                                    if (isHost && (!isGameOngoing(form)) && (form.getAttributes().get("PLAYROOM_SETTINGS") != null)) {
                                        openSettingsDialog();
                                    }
                                }
                            }));
                        };
                    };
                    // The end-game submenu appears only once startMyTurn has set HAS_MNU_END_GAME;
                    // endGame and the initial value set just below clear it.
                    if ((Boolean) (form.getAttributes().get("HAS_MNU_END_GAME"))) {
                        final MenuItem endGameItem = gui.createMenuItem("MNU_END_GAME", Translations.translate("FRM_PLAYROOM:END_GAME"), gui.getImage("end_game"), null);
                        category.addItem(endGameItem);
                        // Tie and cancel offers show only while CAN_OFFER_ANYTHING is true.
                        // setPlayers, offerTie and offerCancel set it; acceptTie and acceptCancel
                        // clear it after sending, which hides these items the next time the menu
                        // is built.
                        if ((Boolean) (form.getAttributes().get("CAN_OFFER_ANYTHING"))) {
                            endGameItem.addChild(gui.createMenuItem("MNU_END_GAME_OFFER_TIE", Translations.translate("FRM_PLAYROOM:OFFER_TIE"), gui.getImage("game_tie"), new MenuItem.Listener() {
                                @Override
                                public void onSelect(final UiComponent source, final MenuItem item) {
                                    acceptTie();
                                }
                            }));
                            endGameItem.addChild(gui.createMenuItem("MNU_END_GAME_OFFER_CANCEL", Translations.translate("FRM_PLAYROOM:OFFER_CANCEL"), gui.getImage("game_cancel"), new MenuItem.Listener() {
                                @Override
                                public void onSelect(final UiComponent source, final MenuItem item) {
                                    acceptCancel();
                                }
                            }));
                        };
                        // Resign stays available in the end-game submenu whatever the offer flag
                        // says.
                        endGameItem.addChild(gui.createMenuItem("MNU_END_GAME_RESIGN", Translations.translate("FRM_PLAYROOM:RESIGN"), gui.getImage("game_resign"), new MenuItem.Listener() {
                            @Override
                            public void onSelect(final UiComponent source, final MenuItem item) {
                                resignGame();
                            }
                        }));
                    };
                }
            };
            // Builds the chat side with the menu listener above, the shared chat features and the
            // title derived from the subclass ad section.
            final ComponentGroup chatView = new ChatRoomPane(form, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, AbstractPlayRoom.chatFeatures, getAdSection()).buildView(menuListener);
            (form).getAttributes().put("HAS_MNU_END_GAME", false);
            // The inset worked out above sizes the split between chat on the left and the game on
            // the right.
            final SplitPane split = gui.createSplitPane(inset);
            split.setRight(boardGroup);
            split.setLeft(chatView);
            form.setContent(split);
            (form).refresh();
            // One GameTimer per form, stored under GAME_TIMER, which startClock, getClockValue and
            // stopClock read back.
            final GameTimer timer = new GameTimer();
            form.getAttributes().put("GAME_TIMER", timer);
            // Registers the three screen names later passed to trackEvent: new_game by
            // playNewGameSound, game_over by endGame and ready by setReadyState.
            tracker.trackScreen("new_game");
            tracker.trackScreen("game_over");
            tracker.trackScreen("ready");
            // The subclass hook runs once the form is complete and before the room list is
            // requested.
            onFormCreated();
            callback.requestRoomList(player, 0);
            result = true;
        };
        return (result);
    }

    protected abstract void onFormCreated();

    @Override
    public void onControlAction(final ButtonLabel.Callback callback, final Boolean force) {
        final ButtonLabel.Callback leave = new ButtonLabel.Callback() {
            @Override
            public void execute() {
                // Clears blinking and stops the clock before leaving the chat room, so no timer
                // keeps updating labels of a room being left.
                clearPlayerHighlights();
                stopClock();
                new ChatRoomPane(form, gui, session, AbstractPlayRoom.this.callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).leaveRoom();
                // If the form or its tracker is missing, the NullPointerException is caught so the
                // remaining leave steps still run.
                try {
                    (getSoundHelper(form)).flush();
                } catch (final NullPointerException poorCleanup) {
                }
                // Here callback is the method parameter, run before the room list is requested
                // through the outer GameFormBase callback.
                callback.execute();
                AbstractPlayRoom.this.callback.requestRoomList(player, 0);
            }
        };
        final Boolean quitLocked = (Boolean) (form.getAttributes().get("QUIT_LOCKED"));
        if ((quitLocked != null) && quitLocked && (!force)) {
            gui.showConfirm(Translations.translate("FRM_PLAYROOM:LEAVE_CONFIRM"), leave);
        } else {
            leave.execute();
        };
    }

    @Override
    public void onAction(final UiComponent source) {
        // Seat buttons carry their index after the prefix: "BTN_SEAT2" decodes to seat 2 and goes
        // out as a seat click. BTN_START sends a start click, and any other text is ignored.
        if (source.getText().startsWith("BTN_SEAT")) {
            final Integer seat = Integer.decode(source.getText().substring("BTN_SEAT".length()));
            callback . sendSeatClick ( player , roomId , seat );
        } else if (source.getText().equals("BTN_START")) {
            callback . sendStartClick ( player , roomId );
        }
    }

    /**
     * Title derived from the subclass ad section, used for every chat pane and for the tie and
     * cancel prompts.
     */
    private String getTitle() {
        return ButtonLabel.getGameTitle(getAdSection());
    }

    /**
     * The dialog is stored under DIALOG_SETTINGS before its panel is built, so saveSettings,
     * onClick and closeSettingsDialog can find its controls by name later.
     */
    private void openSettingsDialog() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final Element dialog = gui.createElement();
            roomForm.getAttributes().put("DIALOG_SETTINGS", dialog);
            dialog.setControl(roomForm);
            dialog.setText(Translations.translate("FRM_PLAYROOM:GAME_SETTINGS"));
            dialog.setControl(buildSettingsPanel(roomForm));
            dialog.play();
        }
    }

    /**
     * Stops a shown dialog and clears the attribute in every case. setPlayers calls it so that the
     * dialog closes when a game starts.
     */
    private void closeSettingsDialog() {
        final Element dialog = (Element) (form.getAttributes().get("DIALOG_SETTINGS"));
        if (dialog != null) {
            dialog.stop();
        }
        form.getAttributes().put("DIALOG_SETTINGS", null);
    }

    /**
     * Builds the settings form from PLAYROOM_SETTINGS. The CMB_ names matter because saveSettings
     * and onClick find the controls by them. Without settings it returns an empty vertical group.
     */
    private ComponentGroup buildSettingsPanel(final Control roomForm) {
        ComponentGroup result;
        final RoomSettings settings = (RoomSettings) (roomForm.getAttributes().get("PLAYROOM_SETTINGS"));
        if (settings != null) {
            result = gui.createGroup(ClientCore.Orientation.VERTICAL);
            final BlinkingLabel accessLabel = gui.createLabel();
            accessLabel.setText(Translations.translate("FRM_PLAYROOM:ROOM_ACCESS"));
            result.add(accessLabel);
            final ObjectControl accessChoice = gui.createObjectControl();
            accessChoice.setName("CMB_ACCESS");
            accessChoice.addOption(RoomAccess.PUBLIC, Translations.translate("FRM_PLAYROOM:PUBLIC"));
            accessChoice.addOption(RoomAccess.PRIVATE, Translations.translate("FRM_PLAYROOM:PRIVATE"));
            accessChoice.setObject(settings.getAccess());
            result.add(accessChoice);
            final BlinkingLabel ratedGameLabel = gui.createLabel();
            ratedGameLabel.setText(Translations.translate("FRM_PLAYROOM:RATED_GAME"));
            result.add(ratedGameLabel);
            final ObjectControl ratedGameChoice = gui.createObjectControl();
            ratedGameChoice.setName("CMB_RATED_GAME");
            ratedGameChoice.addOption(true, Translations.translate("FRM_PLAYROOM:RATED"));
            ratedGameChoice.addOption(false, Translations.translate("FRM_PLAYROOM:UNRATED"));
            ratedGameChoice.setObject(settings.isRated());
            result.add(ratedGameChoice);
            final BlinkingLabel timerLabel = gui.createLabel();
            timerLabel.setText(Translations.translate("FRM_PLAYROOM:CLOCK"));
            result.add(timerLabel);
            final ObjectControl timerChoice = gui.createObjectControl();
            timerChoice.setName("CMB_TIMER_TYPE");
            timerChoice.addOption(TimerType.NONE, Translations.translate("FRM_PLAYROOM:CLOCK_NO"));
            timerChoice.addOption(TimerType.PER_GAME, Translations.translate("FRM_PLAYROOM:CLOCK_GAME"));
            timerChoice.addOption(TimerType.PER_MOVE, Translations.translate("FRM_PLAYROOM:CLOCK_MOVE"));
            timerChoice.setObject(settings.getTimerType());
            // Changing the clock type calls onClick, which refills the value list below to match
            // the new type.
            timerChoice.setClickListener(this);
            result.add(timerChoice);
            final ObjectControl timeChoice = gui.createObjectControl();
            timeChoice.setName("CMB_TIMER_VALUE");
            result.add(timeChoice);
            // The value choice is filled only after it has been added, from the stored timer type
            // and value.
            updateTimerValues(roomForm, timeChoice, settings.getTimerType());
            final BlinkingLabel minLabel = gui.createLabel();
            minLabel.setText(Translations.translate("FRM_PLAYROOM:MINIMUM_RATING"));
            result.add(minLabel);
            final ObjectControl minChoice = gui.createObjectControl();
            minChoice.setName("CMB_MIN_OPPONENT_RATING");
            // A null option means no limit, followed by ratings from 1000 to 2000 in steps of 100,
            // eleven values in all. The max list below uses the same range.
            minChoice.addOption(null, Translations.translate("FRM_PLAYROOM:NO_MINIMUM"));
            for (Integer rating = 1000; rating <= 2000; rating += 100) {
                minChoice.addOption(rating, rating.toString());
            };
            minChoice.setObject(settings.getMinRating());
            result.add(minChoice);
            final BlinkingLabel maxLabel = gui.createLabel();
            maxLabel.setText(Translations.translate("FRM_PLAYROOM:MAXIMUM_RATING"));
            result.add(maxLabel);
            final ObjectControl maxChoice = gui.createObjectControl();
            maxChoice.setName("CMB_MAX_OPPONENT_RATING");
            maxChoice.addOption(null, Translations.translate("FRM_PLAYROOM:NO_MAXIMUM"));
            for (Integer rating = 1000; rating <= 2000; rating += 100) {
                maxChoice.addOption(rating, rating.toString());
            };
            maxChoice.setObject(settings.getMaxRating());
            result.add(maxChoice);
            final ComponentGroup row = gui.createGrid(2);
            final MessageListControl okButton = gui.createButton(ClientCore.FontSize.NORMAL);
            okButton.setName("BTN_SETTINGS_OK");
            okButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
            // OK sends the settings and then closes. Cancel only closes, so the stored settings
            // stay as they were.
            okButton.addActionListener(new ClientCore.ActionListener() {
                @Override
                public void onAction(final UiComponent source) {
                    saveSettings();
                    closeSettingsDialog();
                }
            });
            row.add(okButton);
            final MessageListControl cancelButton = gui.createButton(ClientCore.FontSize.NORMAL);
            cancelButton.setName("BTN_SETTINGS_CLOSE");
            cancelButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));
            cancelButton.addActionListener(new ClientCore.ActionListener() {
                @Override
                public void onAction(final UiComponent source) {
                    closeSettingsDialog();
                }
            });
            row.add(cancelButton);
            result.add(row);
            // The finished group is wrapped once more and the wrapper is what the dialog receives.
            final ComponentGroup wrapper = gui.createIntegerComponent();
            wrapper.add(result);
            result = wrapper;
        } else {
            result = gui.createGroup(ClientCore.Orientation.VERTICAL);
        };
        return (result);
    }

    /**
     * Sends the chosen values to the server but does not change PLAYROOM_SETTINGS itself; only
     * applySettings replaces the stored settings.
     */
    private void saveSettings() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final Element dialog = (Element) (roomForm.getAttributes().get("DIALOG_SETTINGS"));
            if (dialog != null) {
                final RoomAccess access = (RoomAccess) ((ObjectControl) (dialog.getMediaClip().findByName("CMB_ACCESS"))).getObject();
                final Boolean rated = (Boolean) ((ObjectControl) (dialog.getMediaClip().findByName("CMB_RATED_GAME"))).getObject();
                final Integer minOpponent = (Integer) ((ObjectControl) (dialog.getMediaClip().findByName("CMB_MIN_OPPONENT_RATING"))).getObject();
                final Integer maxOpponent = (Integer) ((ObjectControl) (dialog.getMediaClip().findByName("CMB_MAX_OPPONENT_RATING"))).getObject();
                final TimerType timerType = (TimerType) ((ObjectControl) (dialog.getMediaClip().findByName("CMB_TIMER_TYPE"))).getObject();
                final Integer timerValue = (Integer) ((ObjectControl) (dialog.getMediaClip().findByName("CMB_TIMER_VALUE"))).getObject();
                // The constructor takes access, min, max, timer type, timer value and rated in
                // that order, which differs from the order the controls are read above.
                final RoomSettings newSettings = new RoomSettings(access, minOpponent, maxOpponent, timerType, timerValue, rated);
                callback.sendSavePlayroomSettings(player, roomId, newSettings);
            }
        }
    }

    /**
     * NONE only disables the value choice and leaves its old options in place. The two clocked
     * types enable it and refill it, preselecting the stored timer value rather than whatever was
     * chosen before.
     */
    private void updateTimerValues(final Control roomForm, final ObjectControl valueChoice, final TimerType value) {
        final RoomSettings settings = (RoomSettings) (roomForm.getAttributes().get("PLAYROOM_SETTINGS"));
        switch (value) {
            case NONE:
                valueChoice.setEnabled(false);
                break;
            case PER_GAME:
            case PER_MOVE:
                valueChoice.setEnabled(true);
                Integer timerValue = settings.getTimerValue();
                String units;
                final Integer[] values;
                // per game clocks count minutes, per move clocks count seconds
                if (value == TimerType.PER_GAME) {
                    units = Translations.translate("FRM_PLAYROOM:MINUTE");
                    values = new Integer[] { 1, 2, 3, 5, 10, 15, 20, 30, 45, 60, 120, 160, 240 };
                } else {
                    units = Translations.translate("FRM_PLAYROOM:SECOND");
                    values = new Integer[] { 10, 15, 20, 30, 45, 60, 120, 160, 240 };
                    // A stored per-move value below the smallest listed entry is raised to it: for
                    // example 5 becomes 10, so the preselected value is one of the listed options.
                    if (timerValue < 10) {
                        timerValue = 10;
                    }
                }
                // Clears first so switching between minutes and seconds replaces the list instead
                // of appending to it.
                valueChoice.clear();
                for (final Integer item : values) {
                    valueChoice.addOption(item, item + " " + units);
                };
                valueChoice.setObject(timerValue);
                break;
            default:
                break;
        };
    }

    @Override
    public void onClick(final UiComponent source) {
        final Control parent = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if ((parent != null) && source.getText().equals("CMB_TIMER_TYPE")) {
            final ObjectControl timerChoice = (ObjectControl) source;
            final Element dialog = (Element) (parent.getAttributes().get("DIALOG_SETTINGS"));
            final ObjectControl timeChoice = (ObjectControl) (dialog.getMediaClip().findByName("CMB_TIMER_VALUE"));
            updateTimerValues(parent, timeChoice, (TimerType) (timerChoice.getObject()));
        }
    }

    // colors that would not stand out against the player panel are replaced
    private ClientCore.Color resolveColor(ClientCore.Color appliedColor_) {
        // Compares against each reserved color in turn and stops at the first match.
        for (final ClientCore.Color reservedColor_ : reservedColors) {
            if (appliedColor_.equals(reservedColor_)) {
                appliedColor_ = replacementColor;
                break;
            }
        };
        return (appliedColor_);
    }

    /**
     * Runs the color through resolveColor like setPlayers does, then recolors both the name label
     * and the timer label for that index. Labels that don't exist are skipped.
     */
    protected void setPlayerColor(final Integer index, final ClientCore.Color appliedColor_) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final ClientCore.Color appliedColor = resolveColor(appliedColor_);
            final BlinkingLabel userLabel = (BlinkingLabel) (roomForm.getComponent("LBL_PLAYER" + index));
            if (userLabel != null) {
                userLabel.setColor(appliedColor);
            }
            final BlinkingLabel timer = (BlinkingLabel) (roomForm.getComponent("LBL_TIMER" + index));
            if (timer != null) {
                timer.setColor(appliedColor);
            }
        }
    }

    /**
     * Stores the flag that the settings menu item checks through isGameOngoing.
     */
    private void setGameOngoing(final Control form, final Boolean ongoing) {
        form.getAttributes().put("IS_GAME_ONGOING", ongoing);
    }

    /**
     * A missing flag reads as false, so a fresh form counts as having no game ongoing.
     */
    private Boolean isGameOngoing(final Control form) {
        final Boolean result = (Boolean) (form.getAttributes().get("IS_GAME_ONGOING"));
        return (result != null) && result;
    }

    /**
     * Also refreshes the form field from the lookup before playing the sound.
     */
    public void playNewGameSound() {
        form = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
            (getSoundHelper(form)).trackEvent("new_game");
        }
    }

    /**
     * Starting a game: marks it ongoing, closes any settings dialog, enables offers and replaces
     * the seat buttons in PAN_PLAYERS with player labels. The panel is rebuilt only when settings
     * are known.
     */
    public void setPlayers(final Collection<String> players) {
        form = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (form != null) {
            setGameOngoing(form, true);
            closeSettingsDialog();
            (form).getAttributes().put("CAN_OFFER_ANYTHING", true);
            final ComponentGroup playersGroup = (ComponentGroup) ((form).getComponent("PAN_PLAYERS"));
            playersGroup.clear();
            final Integer standardWidth = Layout.STANDARD_WIDTH;
            final RoomSettings roomSettings = (RoomSettings) ((form).getAttributes().get("PLAYROOM_SETTINGS"));
            if (roomSettings != null) {
                // With a clock the grid gets twice STANDARD_WIDTH columns, so each player has a
                // name cell followed by a timer cell; without one it gets a single cell per
                // player.
                final Integer timerWidth = roomSettings.getTimerType() != TimerType.NONE ? standardWidth * 2 : standardWidth;
                final ComponentGroup row = gui.createGrid(timerWidth);
                row.setColor(defaultColor);
                // Indexes follow the iteration order of players and become the LBL_PLAYERn and
                // LBL_TIMERn names that setPlayerColor, startPlayerClock and updateClockLabel look
                // up.
                Integer index = 0;
                for (final String value : players) {
                    final BlinkingLabel userLabel = gui.createLabel();
                    userLabel.setName("LBL_PLAYER" + index);
                    userLabel.setVisible(Boolean.TRUE);
                    final ClientCore.Color appliedColor = resolveColor(getSeatColor(index));
                    userLabel.setColor(appliedColor);
                    userLabel.setText(value);
                    row.add(userLabel);
                    // Timer labels exist only for clocked games, so clock updates find nothing to
                    // write to otherwise.
                    if (roomSettings.getTimerType() != TimerType.NONE) {
                        final BlinkingLabel timer = gui.createLabel();
                        timer.setName("LBL_TIMER" + index);
                        timer.setColor(appliedColor);
                        row.add(timer);
                    };
                    index++;
                };
                playersGroup.addWithData(row, AlignedContainer.Alignment.BOTTOM);
                (form).refresh();
            }
        }
    }

    /**
     * Enables the end-game submenu, records the seat under MY_PLAYER_NUM and hands it to the
     * subclass hook.
     */
    public void startMyTurn(final Integer seat) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            (roomForm).getAttributes().put("HAS_MNU_END_GAME", true);
            (roomForm).getAttributes().put("MY_PLAYER_NUM", seat);
            onSeatChanged(seat);
        }
    }

    /**
     * Empty by default. startMyTurn passes the seat, and endGame passes null.
     */
    protected void onSeatChanged(final Integer seat) {
    }

    protected Tracker getSoundHelper(final Control form) {
        final Tracker result = (Tracker) (form.getAttributes().get("SOUND_HELPER"));
        return (result);
    }

    /**
     * Clears every highlight first so only the given player blinks, then starts the shared clock
     * for that index without sending a clock flag. Nothing starts when the player label is
     * missing.
     */
    public void startPlayerClock(final Integer index, final Integer time) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            clearPlayerHighlights();
            final BlinkingLabel userLabel = (BlinkingLabel) (roomForm.getComponent("LBL_PLAYER" + index));
            if (userLabel != null) {
                userLabel.setBlinking(true);
                startClock(roomForm, index, time, false);
            }
        }
    }

    protected void clearPlayerHighlights() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            // Scans indexes 0 to STANDARD_WIDTH - 1 and skips indexes that have no label.
            for (Integer index = 0; index < Layout.STANDARD_WIDTH; index++) {
                final BlinkingLabel userLabel = (BlinkingLabel) (roomForm.getComponent("LBL_PLAYER" + index));
                if (userLabel != null) {
                    userLabel.setBlinking(false);
                }
            }
        }
    }

    /**
     * Sends resign only while the room form exists.
     */
    private void resignGame() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            callback . sendResign ( player , roomId );
        }
    }

    /**
     * Asks the user to confirm with the game title, the room label and the offer text, and sends a
     * tie only on confirmation. Offers are re-enabled whatever the answer.
     */
    public void offerTie() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final String msg = getTitle() + " " + roomForm.getLabel() + "\n" + Translations.translate("FRM_PLAYROOM:TIE_OFFERED");
            final ButtonLabel.Callback okay = new ButtonLabel.Callback() {
                @Override
                public void execute() {
                    callback.sendTie(player, roomId);
                };
            };
            gui.showConfirm(msg, okay);
            roomForm.getAttributes().put("CAN_OFFER_ANYTHING", true);
        }
    }

    /**
     * Same flow as offerTie, for a cancel: confirm first, then send it, and re-enable offers in
     * either case.
     */
    public void offerCancel() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final String msg = getTitle() + " " + roomForm.getLabel() + "\n" + Translations.translate("FRM_PLAYROOM:CANCEL_OFFERED");
            final ButtonLabel.Callback okay = new ButtonLabel.Callback() {
                @Override
                public void execute() {
                    callback.sendCancel(player, roomId);
                };
            };
            gui.showConfirm(msg, okay);
            roomForm.getAttributes().put("CAN_OFFER_ANYTHING", true);
        }
    }

    /**
     * Runs from the tie menu item: sends the offer and clears CAN_OFFER_ANYTHING so the offer
     * items are left out the next time the menu is built.
     */
    private void acceptTie() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            callback . sendTieOffered ( player , roomId );
            roomForm.getAttributes().put("CAN_OFFER_ANYTHING", false);
        }
    }

    /**
     * Cancel counterpart of acceptTie, with the same flag handling.
     */
    private void acceptCancel() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            callback . sendCancelOffered ( player , roomId );
            roomForm.getAttributes().put("CAN_OFFER_ANYTHING", false);
        }
    }

    /**
     * Each chat update builds a new ChatRoomPane over the same form with the same arguments
     * openRoom used and forwards to one of its methods; this one shows a private message.
     */
    public void showMessageText(final Contact from, final String text) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).showPrivateMessage(from, text);
        }
    }

    public void showMessageAction(final Contact from, final AutoTranslation action) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).showUserNotice(from, action);
        }
    }

    /**
     * Hands the whole user collection to setUsers.
     */
    public void showPlayerMessages(final Collection<RoomUser> messages) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).setUsers(messages);
        }
    }

    public void showPayload(final RoomUser message) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).addUser(message);
        }
    }

    /**
     * A contact arriving here is removed from the pane through removeUser.
     */
    public void showContact(final Contact contact) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).removeUser(contact);
        }
    }

    public void showPayloadUpdate(final RoomUser update) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).updateUser(update);
        }
    }

    /**
     * Routes to refreshUser on the pane.
     */
    public void showPayloadRemoved(final RoomUser message) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).refreshUser(message);
        }
    }

    /**
     * Lays out one button per seat, named BTN_SEAT0 to BTN_SEAT(seatCount - 1), in a grid of
     * seatCount columns, with a start button below them. Both replace the current content of
     * PAN_PLAYERS. Seat buttons stay blank until updateSeat labels them.
     */
    public void createSeatButtons() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final ComponentGroup row = gui.createGrid(seatCount);
            for (Integer seat = 0; seat < seatCount; seat++) {
                final MessageListControl button = gui.createButton(ClientCore.FontSize.NORMAL);
                button.setName("BTN_SEAT" + seat);
                // This object receives the clicks, and onAction decodes the seat index back from
                // the prefix.
                button.addActionListener(this);
                row.add(button);
            };
            final ComponentGroup row2 = gui.createGrid(1);
            final MessageListControl start = gui.createButton(ClientCore.FontSize.NORMAL);
            start.setName("BTN_START");
            start.addActionListener(this);
            start.setText(Translations.translate("FRM_PLAYROOM:READY_TO_START"));
            row2.add(start);
            final ComponentGroup seatsContainer = (ComponentGroup) (roomForm.getComponent("PAN_PLAYERS"));
            seatsContainer.clear();
            seatsContainer.addWithData(row, AlignedContainer.Alignment.CENTER);
            seatsContainer.addWithData(row2, AlignedContainer.Alignment.BOTTOM);
            roomForm.refresh();
        }
    }

    /**
     * Sets the seat button's two-line text, the seat label over an action hint, and enables it
     * only when the seat event says it is clickable.
     */
    public void updateSeat(final SeatEvent seat) {
        String label = null;
        String buttonText = null;
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final MessageListControl seatButton = (MessageListControl) (roomForm.getComponent("BTN_SEAT" + seat.getSeatIndex()));
            if (seatButton != null) {
                switch (seat.getState()) {
                    case FREE:
                        // Seats are shown one-based: seat index 0 appears as the translated seat
                        // word followed by 1.
                        label = Translations.translate("FRM_PLAYROOM:SEAT") + (seat.getSeatIndex() + 1);
                        buttonText = seat.isClickable() ? Translations.translate("FRM_PLAYROOM:CLICK_TO_SIT") : "";
                        break;
                    case OCCUPIED:
                        label = seat.getName();
                        buttonText = seat.isClickable() ? Translations.translate("FRM_PLAYROOM:CLICK_TO_STAND") : "";
                        break;
                    case READY:
                        label = seat.getName();
                        // A ready seat always shows the ready text, but whether it is enabled
                        // still follows isClickable.
                        buttonText = Translations.translate("FRM_PLAYROOM:READY");
                        break;
                };
                seatButton.setText(label + "\n" + buttonText);
                seatButton.setEnabled(seat.isClickable());
                roomForm.refresh();
            }
        }
    }

    public void setStartEnabled(final Boolean enabled) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final MessageListControl button = (MessageListControl) (roomForm.getComponent("BTN_START"));
            if (button != null) {
                button.setEnabled(enabled);
            }
        }
    }

    /**
     * Stores the flag that onControlAction reads to decide whether leaving needs a confirmation.
     */
    public void setQuitLocked(final Boolean locked) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            roomForm.getAttributes().put("QUIT_LOCKED", locked);
        }
    }

    /**
     * Adds a line of text to the chat pane; endGame uses it for the result.
     */
    protected void showSystemMessage(final String message) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).displayMessage(message);
        }
    }

    /**
     * Passes the notice to the pane's onKicked.
     */
    public void showNotice(final String notice) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).onKicked(notice);
        }
    }

    /**
     * Marks the host in the chat pane and sets IS_HOST, which makes the settings item appear in
     * the menu.
     */
    public void becomeHost() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).markAsHost();
            (roomForm).getAttributes().put("IS_HOST", true);
        }
    }

    /**
     * Stores the settings for the menu, the dialog and setPlayers, then builds the room title.
     */
    public void applySettings(final RoomSettings settings) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            roomForm.getAttributes().put("PLAYROOM_SETTINGS", settings);
            final String roomTag = "#" + RoomSummary.formatName(roomId);
            String subtitle = roomTag;
            // The image gets only the room tag, before the rated, timer and rating parts are
            // added.
            roomForm . setImage ( getProperties() , subtitle );
            final String rated = settings.isRated() ? Translations.translate("FRM_PLAYROOM:RATED") : "";
            // Each part is appended in brackets only when it is non-empty. For example, a rated
            // game with timer text T and no rating limit gives "#name [Rated] [T]", with the rated
            // word as translated.
            if (rated.length() > 0) {
                subtitle += " [" + rated + "]";
            };
            final String timed = settings.getTimerDescription();
            if (timed.length() > 0) {
                subtitle += " [" + timed + "]";
            };
            final String rating = settings.getRatingDescription();
            if (rating.length() > 0) {
                subtitle += " [" + rating + "]";
            };
            roomForm . setTitle ( subtitle );
        }
    }

    /**
     * Shows the rating notice only while the room form exists.
     */
    public void showRatingTooLow() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final String message = Translations.translate("FRM_PLAYROOM:CANT_SIT_RATING");
            gui.showMessage(message);
        }
    }

    /**
     * Pads single digits: 7 becomes "07" and 12 stays "12".
     */
    private String formatTwoDigits(final Integer number) {
        return (number < 10) ? ("0" + number) : number.toString();
    }

    // above ten seconds the clock shows mm:ss, below it adds tenths of a second
    protected void updateClockLabel(final Control form, final Integer index, final Integer time) {
        // The time is in milliseconds. For 65432 the split gives 65 seconds, that is 1 minute and
        // 5 seconds, shown as "01:05". For 8750 it gives 0 minutes and 8 seconds with 750 left
        // over, and 750 / 100 = 7, so "00:08.7". Exactly 10000 still takes the short form,
        // "00:10.0".
        if (time != null) {
            final BlinkingLabel userLabel = (BlinkingLabel) (form.getComponent("LBL_TIMER" + index));
            if (userLabel != null) {
                final Integer tenths = (time.intValue() % 1000);
                final Integer seconds = (time.intValue() / 1000);
                final Integer secs = seconds % 60;
                final Integer min = seconds / 60;
                userLabel.setText((time > 10000) ? (formatTwoDigits(min) + ":" + formatTwoDigits(secs)) : (formatTwoDigits(min) + ":" + formatTwoDigits(secs) + "." + (tenths / 100)));
                userLabel.refresh();
            }
        }
    }

    /**
     * Starts the form's GameTimer for one player index. The listener's onTick sends a clock flag
     * only when notifyOnExpire is true, and its onExpire writes the reported time into that
     * player's timer label.
     */
    protected void startClock(final Control form, final Integer index, final Integer time, final Boolean notifyOnExpire) {
        ((GameTimer) (form.getAttributes().get("GAME_TIMER"))).start(index, time, new GameTimer.TimerListener() {
            @Override
            public void onTick(final Integer index) {
                if (notifyOnExpire) {
                    callback . sendClockFlag ( player , roomId );
                }
            };

            @Override
            public void onExpire(final Integer index, final Integer time) {
                // A ConcurrentModificationException during the label update is caught and dropped,
                // so that update leaves the label as it was.
                try {
                    updateClockLabel(form, index, time);
                } catch (final ConcurrentModificationException kludge) {
                }
            };
        });
    }

    /**
     * Reads the remaining milliseconds from the form's GameTimer.
     */
    protected Integer getClockValue(final Control form, final Integer index) {
        final Integer result = ((GameTimer) (form.getAttributes().get("GAME_TIMER"))).getRemainingMillis();
        return (result);
    }

    /**
     * Does nothing when the form or its timer is missing, so it can run from the leave path and
     * from endGame alike.
     */
    protected void stopClock() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final GameTimer timer = (GameTimer) ((roomForm).getAttributes().get("GAME_TIMER"));
            if (timer != null) {
                timer.stop();
            }
        }
    }

    /**
     * Calls describeResult before resetting any state. It then clears the ongoing, end-game and
     * seat state, stops blinking and the clock, and posts the result. For example, WIN_GAME with
     * winner A posts the game-over text followed by the win text with %1 replaced by A.
     */
    public void endGame(final BoardEvent state) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final String explain = describeResult(state);
            setGameOngoing(roomForm, FALSE);
            (roomForm).getAttributes().put("HAS_MNU_END_GAME", false);
            (roomForm).getAttributes().put("MY_PLAYER_NUM", null);
            onSeatChanged(null);
            clearPlayerHighlights();
            stopClock();
            String message = Translations.translate("FRM_PLAYROOM:GAME_OVER");
            switch (state.getResult()) {
                case WIN_GAME:
                    message += Translations.translate("FRM_PLAYROOM:GAME_OVER_WIN_GAME").replace("%1", state.getWinnerName());
                    break;
                case WIN_RESIGN:
                    message += Translations.translate("FRM_PLAYROOM:GAME_OVER_WIN_RESIGN").replace("%1", state.getWinnerName());
                    break;
                case WIN_FLAG:
                    message += Translations.translate("FRM_PLAYROOM:GAME_OVER_WIN_FLAG").replace("%1", state.getWinnerName());
                    break;
                case TIE:
                    message += Translations.translate("FRM_PLAYROOM:GAME_OVER_TIE");
                    break;
                case CANCEL:
                    message += Translations.translate("FRM_PLAYROOM:GAME_OVER_CANCEL");
                    break;
            };
            // The subclass explanation is added after a space only when it is non-empty; null adds
            // nothing.
            if (explain != null && explain.length() > 0) {
                message += " " + explain;
            };
            showSystemMessage(message);
            (getSoundHelper(roomForm)).trackEvent("game_over");
            roomForm.refresh();
        }
    }

    /**
     * Replaces %1 with the rating digits, so a rating of 1540 appears as "1540" in the message.
     */
    public void showNewRating(final Integer newRating) {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            final String message = Translations.translate("FRM_PLAYROOM:YOUR_NEW_RATING").replace("%1", newRating.toString());
            new ChatRoomPane(roomForm, gui, session, callback, player, roomId, getTitle(), true, AbstractPlayRoom.FALSE, chatFeatures, getAdSection()).displayMessage(message);
        }
    }

    /**
     * Triggers the form's click only when it is enabled, then records the ready event.
     */
    public void setReadyState() {
        final Control roomForm = gui . getComponent ( "FORM_PLAY_ROOM#" + roomId);
        if (roomForm != null) {
            roomForm.clickIfEnabled();
            (getSoundHelper(roomForm)).trackEvent("ready");
        }
    }

    /**
     * Color for a seat index; setPlayers passes it through resolveColor before use.
     */
    protected abstract ClientCore.Color getSeatColor(final Integer seat);

    /**
     * Image that applySettings hands to the form together with the room tag.
     */
    protected abstract Image getProperties();

    /**
     * Board placed at the center of PAN_GAME under the name DRA_GAME.
     */
    protected abstract ImageFitControl createBoard();

    /**
     * Extra text for the game-over message; endGame appends it only when it is non-empty.
     */
    protected abstract String describeResult(final BoardEvent state);

    /**
     * Source of the game title and the ad section for every chat pane.
     */
    protected abstract ButtonLabel.AdSection getAdSection();

    /**
     * Used by openRoom both for the banner check and as the amount subtracted from the ad height.
     */
    protected abstract Integer getTimeLimit();

    /**
     * Set by openRoom and reassigned by playNewGameSound and setPlayers. The menu listener,
     * onControlAction and closeSettingsDialog read it directly instead of looking the form up
     * again.
     */
    protected Control form;
    /**
     * Background of the player panel and of each player row.
     */
    private static final ClientCore.Color defaultColor = ClientCore.Color.BLACK;
    /**
     * Seat colors that match the black background, or blue, are swapped for the replacement color
     * by resolveColor.
     */
    private static final ClientCore.Color[] reservedColors = new ClientCore.Color[] { ClientCore.Color.BLACK, ClientCore.Color.BLUE };
    private static final ClientCore.Color replacementColor = ClientCore.Color.CYAN;
}
