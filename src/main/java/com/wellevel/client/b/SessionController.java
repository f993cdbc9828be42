/*
 * Acts as the client's network session: it builds one handler and its client object for each
 * feature, opens the server connection, and hands every network event to the right feature.
 * initModules creates each handler with the shared ClientCore and this controller, keeps the
 * handler's getClient() result as its paired field, then tries to connect. processEvent sends
 * CONNECT and DISCONNECT to every handler and routes each MESSAGE to exactly one handler chosen by
 * its connection kind. After a disconnect the core is reset and the whole module set is rebuilt
 * after a pause, up to two times, before the client exits.
 */
package com.wellevel.client.b;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.battleships.BattleshipsController;
import com.wellevel.client.battleships.BattleshipsLobbyForm;
import com.wellevel.client.bocce.BocceLobby;
import com.wellevel.client.bocce.BocceMessageHandler;
import com.wellevel.client.boxes.BoxesGameHandler;
import com.wellevel.client.boxes.BoxesLobby;
import com.wellevel.client.checkers.CheckersLobbyScreen;
import com.wellevel.client.checkers.RemoteChessGame;
import com.wellevel.client.chess.ChessLobbyForm;
import com.wellevel.client.chess.ChessMessageHandler;
import com.wellevel.client.connect4.Connect4Controller;
import com.wellevel.client.connect4.Connect4Lobby;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.memory.MemoryGameForm;
import com.wellevel.client.game.memory.MemoryLobbyForm;
import com.wellevel.client.game.othello.OthelloLobby;
import com.wellevel.client.game.othello.OthelloMessageRouter;
import com.wellevel.client.oxo.OxoLobby;
import com.wellevel.client.oxo.OxoMessageHandler;
import com.wellevel.client.pool.PoolGameController;
import com.wellevel.client.pool.PoolLobbyForm;
import com.wellevel.client.sudoku.SudokuLobbyForm;
import com.wellevel.client.sudoku.SudokuRoomController;
import com.wellevel.client.lobbychat.LobbyChatController;
import com.wellevel.client.lobbychat.LobbyChatForm;
import com.wellevel.client.forum.ForumMessageHandler;
import com.wellevel.client.forum.ForumModerationHandler;
import com.wellevel.client.mail.compose.MailFormDispatcher;
import com.wellevel.client.mail.compose.MailMessageHandler;
import com.wellevel.client.privatechat.PrivateChatManager;
import com.wellevel.client.privatechat.PrivateChatRouter;
import com.wellevel.client.crush.ui.CrushController;
import com.wellevel.client.crush.ui.CrushRouter;
import com.wellevel.client.profile.form.ProfileEventRouter;
import com.wellevel.client.profile.form.ProfileService;
import com.wellevel.client.admin.ModeratorClient;
import com.wellevel.client.admin.ModeratorEventListener;
import com.wellevel.client.ads.controller.AdsController;
import com.wellevel.client.ads.controller.AdsDispatcher;
import com.wellevel.client.ads.monitor.MonitorManager;
import com.wellevel.client.ads.monitor.MonitorHandler;
import com.wellevel.client.moderation.ModerationClient;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.messages.MessageDispatcher;
import com.wellevel.client.messages.MessageForwarder;
import com.wellevel.client.forms.AuthMessageDispatcher;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.client.userlist.UserListManager;
import com.wellevel.client.userlist.UserlistHandler;
import com.wellevel.client.settings.UserSettingsHandler;
import com.wellevel.client.settings.UserSettingsStore;
import com.wellevel.common.i18n.Translations;
import com.wellevel.net.events.MessageEvent;
import com.wellevel.net.events.NetEvent;
import com.wellevel.net.events.NetMessage;
import com.wellevel.net.events.TcpNetClient;
import com.wellevel.pool.math.ButtonLabel.Platform;
import com.wellevel.pool.math.ButtonLabel.ProtocolType;

/**
 * Extends TcpNetClient, whose connect call opens the link and whose events arrive through the
 * processEvent override below.
 */
public class SessionController extends TcpNetClient {

	private LoginHandler loginHandler;
	private LobbyChatController lobbyChatController;
	private LobbyChatForm lobbyChatForm;
	private Connect4Controller connect4Controller;
	private Connect4Lobby connect4Lobby;
	private PrivateChatManager privateChatManager;
	private PrivateChatRouter privateChatRouter;
	private MailFormDispatcher mailFormDispatcher;
	private MailMessageHandler mailMessageHandler;
	private UserlistHandler userlistHandler;
	private UserListManager userListManager;
	private MonitorHandler monitorService;
	private MonitorManager monitorManager;
	private ProfileService profileService;
	private ProfileEventRouter profileEventRouter;
	private CheckersLobbyScreen checkersLobbyScreen;
	private RemoteChessGame remoteChessGame;
	private ChessLobbyForm chessLobbyForm;
	private ChessMessageHandler chessMessageHandler;
	private OthelloLobby othelloLobby;
	private OthelloMessageRouter othelloMessageRouter;
	private ModerationClient moderationClient;
	private ModeratorActions moderatorActions;
	private UserSettingsHandler userSettingsHandler;
	private UserSettingsStore userSettingsStore;
	private PoolLobbyForm poolLobbyForm;
	private PoolGameController poolGameController;
	private MessageForwarder messageForwarder;
	private MessageDispatcher messageDispatcher;
	private SudokuLobbyForm sudokuLobbyForm;
	private SudokuRoomController sudokuRoomController;
	private MemoryGameForm memoryGameForm;
	private MemoryLobbyForm memoryLobbyForm;
	private BocceLobby bocceLobby;
	private BocceMessageHandler bocceMessageHandler;
	private BoxesLobby boxesLobby;
	private BoxesGameHandler boxesGameHandler;
	private BattleshipsLobbyForm battleshipsLobbyForm;
	private BattleshipsController battleshipsController;
	private OxoLobby oxoLobby;
	private OxoMessageHandler oxoMessageHandler;
	private ForumMessageHandler forumMessageHandler;
	private ForumModerationHandler forumModerationHandler;
	private AdsDispatcher adsDispatcher;
	private AdsController adsController;
	private ModeratorClient moderatorClient;
	private ModeratorEventListener moderatorEventListener;
	private CrushController crushController;
	private CrushRouter crushRouter;
	private ClientCore clientCore;
	private AuthMessageDispatcher authMessageDispatcher;
	/**
	 * Counts disconnects over the whole life of this controller; only the constructor sets it to
	 * zero, so rebuilding the modules after a reconnect keeps the count.
	 */
	private int reconnectAttempts;






	/**
	 * The core receives this controller through setMediaPlayer only after initModules has built
	 * every module and attempted the connection.
	 */
	public SessionController(ClientCore connection) {
		this.clientCore = connection;
		this.reconnectAttempts = 0;
		initModules();
		this.clientCore.setMediaPlayer(this);	
	}
	
	
	
	/**
	 * Runs from the constructor and again on each reconnect, where it replaces every handler and
	 * client field with new instances. Each pair is built in the same way: first the handler, then
	 * its getClient() result cast to the paired type. If a handler returns another type, the cast
	 * throws ClassCastException and the remaining modules are not built.
	 */
	private void initModules() {

		lobbyChatController = new LobbyChatController(clientCore, this);
		lobbyChatForm = (LobbyChatForm)lobbyChatController.getClient();

		connect4Controller = new Connect4Controller(clientCore, this);
		connect4Lobby = (Connect4Lobby)connect4Controller.getClient();

		privateChatManager = new PrivateChatManager(clientCore, this);
		privateChatRouter = (PrivateChatRouter)privateChatManager.getClient();

		mailMessageHandler = new MailMessageHandler(clientCore, this);
		mailFormDispatcher = (MailFormDispatcher)mailMessageHandler.getClient();

		userlistHandler = new UserlistHandler(clientCore, this);
		userListManager = (UserListManager)userlistHandler.getClient();

		monitorService = new MonitorHandler(clientCore, this);
		monitorManager = (MonitorManager)monitorService.getClient();

		profileService = new ProfileService(clientCore, this);
		profileEventRouter = (ProfileEventRouter)profileService.getClient();

		remoteChessGame = new RemoteChessGame(clientCore, this);
		// The checkers handler's client is held as a CheckersLobbyScreen. This handler receives
		// CHECKERS messages in processEvent.
		checkersLobbyScreen = (CheckersLobbyScreen)remoteChessGame.getClient();

		chessMessageHandler = new ChessMessageHandler(clientCore, this);
		chessLobbyForm = (ChessLobbyForm)chessMessageHandler.getClient();

		othelloMessageRouter = new OthelloMessageRouter(clientCore, this);
		othelloLobby = (OthelloLobby)othelloMessageRouter.getClient();

		moderationClient = new ModerationClient(clientCore, this);
		moderatorActions = (ModeratorActions)moderationClient.getClient();

		userSettingsHandler = new UserSettingsHandler(clientCore, this);
		userSettingsStore = (UserSettingsStore)userSettingsHandler.getClient();

		poolGameController = new PoolGameController(clientCore, this);
		poolLobbyForm = (PoolLobbyForm)poolGameController.getClient();

		messageDispatcher = new MessageDispatcher(clientCore, this);
		messageForwarder = (MessageForwarder)messageDispatcher.getClient();

		sudokuRoomController = new SudokuRoomController(clientCore, this);
		sudokuLobbyForm = (SudokuLobbyForm)sudokuRoomController.getClient();

		memoryGameForm = new MemoryGameForm(clientCore, this);
		memoryLobbyForm = (MemoryLobbyForm)memoryGameForm.getClient();

		bocceMessageHandler = new BocceMessageHandler(clientCore, this);
		bocceLobby = (BocceLobby)bocceMessageHandler.getClient();

		boxesGameHandler = new BoxesGameHandler(clientCore, this);
		boxesLobby = (BoxesLobby)boxesGameHandler.getClient();

		battleshipsController = new BattleshipsController(clientCore, this);
		battleshipsLobbyForm = (BattleshipsLobbyForm)battleshipsController.getClient();

		oxoMessageHandler = new OxoMessageHandler(clientCore, this);
		oxoLobby = (OxoLobby)oxoMessageHandler.getClient();

		forumMessageHandler = new ForumMessageHandler(clientCore, this);
		forumModerationHandler = (ForumModerationHandler)forumMessageHandler.getClient();

		adsDispatcher = new AdsDispatcher(clientCore, this);
		adsController = (AdsController)adsDispatcher.getClient();

		moderatorClient = new ModeratorClient(clientCore, this);
		moderatorEventListener = (ModeratorEventListener)moderatorClient.getClient();

		crushController = new CrushController(clientCore, this);
		crushRouter = (CrushRouter)crushController.getClient();

		// The auth pair is created last, so every field that processEvent reads is set before
		// connect is attempted.
		authMessageDispatcher = new AuthMessageDispatcher(clientCore, this);
		loginHandler = (LoginHandler)authMessageDispatcher.getClient();

		// connect returns false when the link to the core's server address cannot be opened. The
		// user then sees the translated error and the core is told to exit.
		if (!connect(ProtocolType.PROTO_V3, clientCore.getServerAddress())) {
			clientCore.showError(Translations.translate("NET_CLIENT:CANT_CONNECT"));
			clientCore.exit();
		}
		// Reached on both branches of the connect check.
		clientCore.finishInit();
	}
	
	
	
	public AuthMessageDispatcher getAuthDispatcher() {
		return authMessageDispatcher;
	}


	
	
	/**
	 * Returns the client half of the auth pair, not the dispatcher.
	 */
	public LoginHandler getFileView() {
		return loginHandler;
	}


	
	public LobbyChatController getLiveUserHandler() {
		return lobbyChatController;
	}


	
	public Connect4Controller getConnect4Handler() {
		return connect4Controller;
	}


	
	public PrivateChatManager getPrivateChatManager() {
		return privateChatManager;
	}


	public MailMessageHandler getMailHandler() {
		return mailMessageHandler;
	}


	
	public UserlistHandler getUserlistHandler() {
		return userlistHandler;
	}


	
	/**
	 * Returns the client half of the user-list pair. getUserlistHandler returns the handler half.
	 */
	public UserListManager getUserListManager() {
		return userListManager;
	}


	
	/**
	 * Returns the client half built from monitorService, the handler that receives LIVEUSER
	 * messages.
	 */
	public MonitorManager getOnlineMonitor() {
		return monitorManager;
	}


	
	public ProfileService getProfileService() {
		return profileService;
	}


	
	/**
	 * Returns the client half of the profile pair. The service itself comes from
	 * getProfileService.
	 */
	public ProfileEventRouter getBoxesView() {
		return profileEventRouter;
	}


	
	public RemoteChessGame getCheckersHandler() {
		return remoteChessGame;
	}


	
	public ChessMessageHandler getChessHandler() {
		return chessMessageHandler;
	}


	
	public OthelloMessageRouter getOthelloHandler() {
		return othelloMessageRouter;
	}


	
	public ModerationClient getModerationClient() {
		return moderationClient;
	}


	public UserSettingsHandler getSettingsHandler() {
		return userSettingsHandler;
	}


	
	/**
	 * Returns the client half of the settings pair built by initModules.
	 */
	public UserSettingsStore getSettingsStore() {
		return userSettingsStore;
	}


	
	public PoolGameController getPoolHandler() {
		return poolGameController;
	}


	
	public SudokuRoomController getSudokuHandler() {
		return sudokuRoomController;
	}


	
	public MemoryGameForm getMemoryHandler() {
		return memoryGameForm;
	}


	
	public BocceMessageHandler getBocceHandler() {
		return bocceMessageHandler;
	}


	
	public BoxesGameHandler getBoxesHandler() {
		return boxesGameHandler;
	}


	
	public BattleshipsController getBattleshipsHandler() {
		return battleshipsController;
	}


	
	public OxoMessageHandler getOxoHandler() {
		return oxoMessageHandler;
	}


	
	public ForumMessageHandler getForumHandler() {
		return forumMessageHandler;
	}


	
	public AdsDispatcher getAdsDispatcher() {
		return adsDispatcher;
	}


	
	/**
	 * Returns the Connect4 handler typed as GameFormBase, so Connect4Controller is usable wherever
	 * a GameFormBase is expected.
	 */
	public GameFormBase getGameForm() {
		return connect4Controller;
	}


	
	/**
	 * Returns the client half of the ads pair, while getAdsDispatcher returns the handler that
	 * receives ADS messages.
	 */
	public AdsController getAdsView() {
		return adsController;
	}


	
	public ModeratorClient getModeratorClient() {
		return moderatorClient;
	}


	
	public CrushController getCrushHandler() {
		return crushController;
	}


	
	/**
	 * Handles only CONNECT, DISCONNECT and MESSAGE. Any other event type matches no case and is
	 * ignored. Every handler call passes null as its first argument.
	 */
	@Override
	protected void processEvent(NetEvent event) {
		
		switch (event.getType()) {
			
			// On CONNECT the auth handler is told first, then every feature handler in the same
			// order in which initModules built them.
			case CONNECT:

				authMessageDispatcher.onConnect(null);
				lobbyChatController.onConnect(null);
				connect4Controller.onConnect(null);
				privateChatManager.onConnect(null);
				mailMessageHandler.onConnect(null);
				userlistHandler.onConnect(null);
				monitorService.onConnect(null);
				profileService.onConnect(null);
				remoteChessGame.onConnect(null);
				chessMessageHandler.onConnect(null);
				othelloMessageRouter.onConnect(null);
				moderationClient.onConnect(null);
				userSettingsHandler.onConnect(null);
				poolGameController.onConnect(null);
				messageDispatcher.onConnect(null);
				sudokuRoomController.onConnect(null);
				memoryGameForm.onConnect(null);
				bocceMessageHandler.onConnect(null);
				boxesGameHandler.onConnect(null);
				battleshipsController.onConnect(null);
				oxoMessageHandler.onConnect(null);
				forumMessageHandler.onConnect(null);
				adsDispatcher.onConnect(null);
				moderatorClient.onConnect(null);
				crushController.onConnect(null);
				
			break;
			
			// On DISCONNECT every feature handler is told first and the auth handler last, the
			// reverse of its place on CONNECT.
			case DISCONNECT:
						
				lobbyChatController.onDisconnect(null);
				connect4Controller.onDisconnect(null);
				privateChatManager.onDisconnect(null);
				mailMessageHandler.onDisconnect(null);
				userlistHandler.onDisconnect(null);
				monitorService.onDisconnect(null);
				profileService.onDisconnect(null);
				remoteChessGame.onDisconnect(null);
				chessMessageHandler.onDisconnect(null);
				othelloMessageRouter.onDisconnect(null);
				moderationClient.onDisconnect(null);
				userSettingsHandler.onDisconnect(null);
				poolGameController.onDisconnect(null);
				messageDispatcher.onDisconnect(null);
				sudokuRoomController.onDisconnect(null);
				memoryGameForm.onDisconnect(null);
				bocceMessageHandler.onDisconnect(null);
				boxesGameHandler.onDisconnect(null);
				battleshipsController.onDisconnect(null);
				oxoMessageHandler.onDisconnect(null);
				forumMessageHandler.onDisconnect(null);
				adsDispatcher.onDisconnect(null);
				moderatorClient.onDisconnect(null);
				crushController.onDisconnect(null);
				authMessageDispatcher.onDisconnect(null);

				//notify user of lost connection
				final String exitMessage = Translations.translate("NET_CLIENT:LOST_SERVER_CONNECTION");
				// The lost-connection message is shown on every platform except JAVA_APPLET.
				if (!(clientCore.getPlatform().equals(Platform.JAVA_APPLET))) {
					clientCore.showMessage(exitMessage);
				}
				// The core is reset before any rebuild is scheduled, so the new modules start
				// against a cleared core.
				clientCore.reset();
				// Worked count: the first disconnect makes this 1 and the second makes it 2, and
				// both are below 3, so both rebuild. The third makes it 3 and the client exits.
				reconnectAttempts++;
				
				//up to two reconnects, then quit
				if (reconnectAttempts < 3) {
					// The rebuild runs through the core's runAsync rather than inside this event
					// handler, so the pause below does not hold up the event call.
					clientCore.runAsync(new Runnable() {
						@Override
						public void run() {							
							//short pause before setting the modules up again
							try {
								// An interrupt ends the pause early. The exception is swallowed
								// and initModules still runs.
								Thread.sleep(1500);
							} catch (InterruptedException ex) {
							}
							// Builds a fresh set of handlers and connects again. A second failure
							// to connect shows the error and exits from inside initModules.
							initModules();
						}
					});
				} else {
					// Third disconnect: the client exits without another attempt.
					clientCore.exit();
				}
				
			break;
			
			case MESSAGE:

				// A MESSAGE event is taken to be a MessageEvent. Any other class here throws
				// ClassCastException.
				NetMessage message =  ((MessageEvent)event).getMessage();
				
				// Each connection kind selects one handler half, the object built first in
				// initModules, never its client half.
				switch(message.getConnection()) {
				
					case USER: authMessageDispatcher.handleMessage(null, message); break;
				
					case CHAT: lobbyChatController.handleMessage(null, message); break;
					case CONNECT4: connect4Controller.handleMessage(null, message); break;
					case PRIVCHAT: privateChatManager.handleMessage(null, message); break;
					case MAIL: mailMessageHandler.handleMessage(null, message); break;
					case USERLIST: userlistHandler.handleMessage(null, message); break;
					case LIVEUSER: monitorService.handleMessage(null, message); break;
					case PROFILE: profileService.handleMessage(null, message); break;
					case CHECKERS: remoteChessGame.handleMessage(null, message); break;
					case CHESS: chessMessageHandler.handleMessage(null, message); break;
					case OTHELLO: othelloMessageRouter.handleMessage(null, message); break;

					case MODERATOR: moderationClient.handleMessage(null, message); break;
					case USERSETTINGS: userSettingsHandler.handleMessage(null, message); break;
					case POOL: poolGameController.handleMessage(null, message); break;
					// REMOTEDEBUG messages go to the same dispatcher pair that sendChat uses for
					// outgoing text.
					case REMOTEDEBUG: messageDispatcher.handleMessage(null, message); break;
					case SUDOKU: sudokuRoomController.handleMessage(null, message); break;
					case MEMORY: memoryGameForm.handleMessage(null, message); break;
					
					case BOCCE: bocceMessageHandler.handleMessage(null, message); break;
					case BOXES: boxesGameHandler.handleMessage(null, message); break;
					case BATTLESHIPS: battleshipsController.handleMessage(null, message); break;
					case OXO: oxoMessageHandler.handleMessage(null, message); break;
					case FORUM: forumMessageHandler.handleMessage(null, message); break;
					case ADS: adsDispatcher.handleMessage(null, message); break;
					case ADMIN: moderatorClient.handleMessage(null, message); break;
					case CRUSH: crushController.handleMessage(null, message); break;
					
					// A connection kind without a case prints its name to standard error and ends
					// the whole process with status 1. This happens after any handlers above have
					// already run for earlier messages.
					default:
					
						System.err.println("Unhandled plugin " + message.getConnection()
						.toString());
						System.exit(1);

				}
			
			break;
				
		}
		
		
	}
	




	/**
	 * Passes the text to the client half of the REMOTEDEBUG pair through onDebug, with null as the
	 * first argument as in the other handler calls.
	 */
	public void sendChat(String text) {
		messageForwarder.onDebug(null, text);
	}

}
