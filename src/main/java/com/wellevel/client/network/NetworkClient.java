package com.wellevel.client.network;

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
import com.wellevel.client.plugins.system.liveuser.MonitorService;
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
import com.wellevel.pool.math.Platform;
import com.wellevel.common.shared.protocol.model.types.ProtocolVersion;

public class NetworkClient extends TcpNetClient {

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
	private MonitorService monitorService;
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
	 * Counts disconnects for the life of this client. When it reaches 3, the client exits instead
	 * of reconnecting.
	 */
	private int reconnectAttempts;






	/**
	 * reconnectAttempts is zeroed before initModules, which already connects. The client is handed
	 * to clientCore only after initModules, and so after finishInit has run.
	 */
	public NetworkClient(ClientCore connection) {
		this.clientCore = connection;
		this.reconnectAttempts = 0;
		initModules();
		this.clientCore.setNetClient(this);	
	}
	
	
	
	/**
	 * Called from the constructor and again for each reconnect. The module construction order here
	 * is the same as the one used for CONNECT notifications.
	 */
	private void initModules() {

		lobbyChatController = new LobbyChatController(clientCore, this);
		// Each module is built first, and its companion object is then taken from it with a cast.
		// If a getter returns another type, the cast throws ClassCastException and initModules
		// stops partway.
		lobbyChatForm = (LobbyChatForm)lobbyChatController.getView();

		connect4Controller = new Connect4Controller(clientCore, this);
		connect4Lobby = (Connect4Lobby)connect4Controller.getView();

		privateChatManager = new PrivateChatManager(clientCore, this);
		privateChatRouter = (PrivateChatRouter)privateChatManager.getRouter();

		mailMessageHandler = new MailMessageHandler(clientCore, this);
		mailFormDispatcher = (MailFormDispatcher)mailMessageHandler.getDispatcher();

		userlistHandler = new UserlistHandler(clientCore, this);
		userListManager = (UserListManager)userlistHandler.getView();

		monitorService = new MonitorService(clientCore, this);
		monitorManager = (MonitorManager)monitorService.getHandler();

		profileService = new ProfileService(clientCore, this);
		profileEventRouter = (ProfileEventRouter)profileService.getRouter();

		remoteChessGame = new RemoteChessGame(clientCore, this);
		checkersLobbyScreen = (CheckersLobbyScreen)remoteChessGame.getView();

		chessMessageHandler = new ChessMessageHandler(clientCore, this);
		chessLobbyForm = (ChessLobbyForm)chessMessageHandler.getView();

		othelloMessageRouter = new OthelloMessageRouter(clientCore, this);
		othelloLobby = (OthelloLobby)othelloMessageRouter.getView();

		moderationClient = new ModerationClient(clientCore, this);
		moderatorActions = (ModeratorActions)moderationClient.getSender();

		userSettingsHandler = new UserSettingsHandler(clientCore, this);
		userSettingsStore = (UserSettingsStore)userSettingsHandler.getStore();

		poolGameController = new PoolGameController(clientCore, this);
		poolLobbyForm = (PoolLobbyForm)poolGameController.getView();

		messageDispatcher = new MessageDispatcher(clientCore, this);
		messageForwarder = (MessageForwarder)messageDispatcher.getView();

		sudokuRoomController = new SudokuRoomController(clientCore, this);
		sudokuLobbyForm = (SudokuLobbyForm)sudokuRoomController.getView();

		memoryGameForm = new MemoryGameForm(clientCore, this);
		memoryLobbyForm = (MemoryLobbyForm)memoryGameForm.getView();

		bocceMessageHandler = new BocceMessageHandler(clientCore, this);
		bocceLobby = (BocceLobby)bocceMessageHandler.getProperties();

		boxesGameHandler = new BoxesGameHandler(clientCore, this);
		boxesLobby = (BoxesLobby)boxesGameHandler.getProperties();

		battleshipsController = new BattleshipsController(clientCore, this);
		battleshipsLobbyForm = (BattleshipsLobbyForm)battleshipsController.getProperties();

		oxoMessageHandler = new OxoMessageHandler(clientCore, this);
		oxoLobby = (OxoLobby)oxoMessageHandler.getView();

		forumMessageHandler = new ForumMessageHandler(clientCore, this);
		forumModerationHandler = (ForumModerationHandler)forumMessageHandler.getSender();

		adsDispatcher = new AdsDispatcher(clientCore, this);
		adsController = (AdsController)adsDispatcher.getHandler();

		moderatorClient = new ModeratorClient(clientCore, this);
		moderatorEventListener = (ModeratorEventListener)moderatorClient.getListener();

		crushController = new CrushController(clientCore, this);
		crushRouter = (CrushRouter)crushController.getRouter();

		authMessageDispatcher = new AuthMessageDispatcher(clientCore, this);
		loginHandler = (LoginHandler)authMessageDispatcher.getView();

		// Every module field is assigned before connect is attempted, so processEvent finds them
		// all set once events arrive.
		if (!connect(ProtocolVersion.PROTO_V3, clientCore.getServerAddress())) {
			clientCore.showError(Translations.translate("NET_CLIENT:CANT_CONNECT"));
			clientCore.exit();
		}
		clientCore.finishInit();
	}
	
	
	
	public AuthMessageDispatcher getAuthMessageDispatcher() {
		return authMessageDispatcher;
	}


	
	
	public LoginHandler getLoginHandler() {
		return loginHandler;
	}


	
	public LobbyChatController getLiveUserHandler() {
		return lobbyChatController;
	}


	
	public Connect4Controller getProfileEditHandler() {
		return connect4Controller;
	}


	
	public PrivateChatManager getBoardHandler() {
		return privateChatManager;
	}


	public MailMessageHandler getOxoHandler() {
		return mailMessageHandler;
	}


	
	public UserlistHandler getUserlistHandler() {
		return userlistHandler;
	}


	
	public UserListManager getUserListManager() {
		return userListManager;
	}


	
	public MonitorManager getOthelloView() {
		return monitorManager;
	}


	
	public ProfileService getBoxesHandler() {
		return profileService;
	}


	
	public ProfileEventRouter getBoxesView() {
		return profileEventRouter;
	}


	
	public RemoteChessGame getBattleshipsHandler() {
		return remoteChessGame;
	}


	
	public ChessMessageHandler getConnect4Handler() {
		return chessMessageHandler;
	}


	
	public OthelloMessageRouter getCrushHandler() {
		return othelloMessageRouter;
	}


	
	public ModerationClient getUserHandler() {
		return moderationClient;
	}


	public UserSettingsHandler getUserListHandler() {
		return userSettingsHandler;
	}


	
	public UserSettingsStore getMailHandler() {
		return userSettingsStore;
	}


	
	public PoolGameController getChatHandler() {
		return poolGameController;
	}


	
	public SudokuRoomController getMemoryHandler() {
		return sudokuRoomController;
	}


	
	public MemoryGameForm getSudokuHandler() {
		return memoryGameForm;
	}


	
	public BocceMessageHandler getCheckersHandler() {
		return bocceMessageHandler;
	}


	
	public BoxesGameHandler getChessHandler() {
		return boxesGameHandler;
	}


	
	public BattleshipsController getPoolHandler() {
		return battleshipsController;
	}


	
	public OxoMessageHandler getOxoMessageHandler() {
		return oxoMessageHandler;
	}


	
	public ForumMessageHandler getUserSettingsHandler() {
		return forumMessageHandler;
	}


	
	public AdsDispatcher getAdsHandler() {
		return adsDispatcher;
	}


	
	public AdsController getAdsView() {
		return adsController;
	}


	
	public ModeratorClient getAdminHandler() {
		return moderatorClient;
	}


	
	public CrushController getForumHandler() {
		return crushController;
	}


	
	@Override
	protected void processEvent(NetEvent event) {
		
		// The switch has no default, so event types other than CONNECT, DISCONNECT and MESSAGE are
		// ignored.
		switch (event.getType()) {
			
			case CONNECT:

				// The auth dispatcher is notified first on connect and last on disconnect. Every
				// other module keeps the same relative order in both lists.
				authMessageDispatcher.onStartApp(null);
				lobbyChatController.onConnect(null);
				connect4Controller.onConnect(null);
				privateChatManager.onOpened(null);
				mailMessageHandler.onFormShown(null);
				userlistHandler.openWindow(null);
				monitorService.onConnected(null);
				profileService.open(null);
				remoteChessGame.onSessionStart(null);
				chessMessageHandler.onConnect(null);
				othelloMessageRouter.onConnect(null);
				moderationClient.register(null);
				userSettingsHandler.onOpen(null);
				poolGameController.onSessionStart(null);
				messageDispatcher.onConnect(null);
				sudokuRoomController.onSessionStart(null);
				memoryGameForm.onConnect(null);
				bocceMessageHandler.onSessionStart(null);
				boxesGameHandler.onSessionStart(null);
				battleshipsController.onSessionStart(null);
				oxoMessageHandler.onConnect(null);
				forumMessageHandler.relayMessage(null);
				adsDispatcher.onConnected(null);
				moderatorClient.onSessionOpened(null);
				crushController.attach(null);
				
			break;
			
			case DISCONNECT:
						
				lobbyChatController.onDisconnect(null);
				connect4Controller.onDisconnect(null);
				privateChatManager.onClosed(null);
				mailMessageHandler.onFormHidden(null);
				userlistHandler.closeWindow(null);
				monitorService.onDisconnected(null);
				profileService.close(null);
				remoteChessGame.onSessionEnd(null);
				chessMessageHandler.onDisconnect(null);
				othelloMessageRouter.onDisconnect(null);
				moderationClient.unregister(null);
				userSettingsHandler.onClose(null);
				poolGameController.onSessionEnd(null);
				messageDispatcher.onDisconnect(null);
				sudokuRoomController.onSessionEnd(null);
				memoryGameForm.onDisconnect(null);
				bocceMessageHandler.onSessionEnd(null);
				boxesGameHandler.onSessionEnd(null);
				battleshipsController.onSessionEnd(null);
				oxoMessageHandler.onDisconnect(null);
				forumMessageHandler.relayAck(null);
				adsDispatcher.onDisconnected(null);
				moderatorClient.onSessionClosed(null);
				crushController.detach(null);
				// Runs after all other modules have had their disconnect call.
				authMessageDispatcher.onGracefulQuit(null);

				//notify user of lost connection
				final String exitMessage = Translations.translate("NET_CLIENT:LOST_SERVER_CONNECTION");
				// On the JAVA_APPLET platform the lost-connection message is not shown, but reset
				// and the retry logic below still run.
				if (!(clientCore.getPlatform().equals(Platform.JAVA_APPLET))) {
					clientCore.showMessage(exitMessage);
				}
				clientCore.reset();
				reconnectAttempts++;
				
				//up to two reconnects, then quit
				if (reconnectAttempts < 3) {
					// The reconnect runs through runAsync, so the sleep does not hold up the rest
					// of this handler. initModules then runs on whatever thread runAsync uses.
					clientCore.runAsync(new Runnable() {
						@Override
						public void run() {							
							//short pause before setting the modules up again
							try {
								// The pause is 1500 ms. An interrupt ends it early and is ignored,
								// so initModules still runs.
								Thread.sleep(1500);
							} catch (InterruptedException ex) {
							}
							// A reconnect calls initModules again, which replaces every module and
							// its companion with a new instance and opens a new connection;
							// reconnectAttempts is not reset.
							initModules();
						}
					});
				} else {
					clientCore.exit();
				}
				
			break;
			
			case MESSAGE:

				// Events of type MESSAGE are expected to be MessageEvent; any other class here
				// throws ClassCastException.
				NetMessage message =  ((MessageEvent)event).getMessage();
				
				switch(message.getConnection()) {
				
					// USER traffic goes to the auth dispatcher, which also owns the login view.
					case USER: authMessageDispatcher.handleMessage(null, message); break;
				
					case CHAT: lobbyChatController.handleMessage(null, message); break;
					case CONNECT4: connect4Controller.handleMessage(null, message); break;
					case PRIVCHAT: privateChatManager.dispatchMessage(null, message); break;
					case MAIL: mailMessageHandler.handleMessage(null, message); break;
					case USERLIST: userlistHandler.handleMessage(null, message); break;
					case LIVEUSER: monitorService.dispatchMessage(null, message); break;
					case PROFILE: profileService.dispatch(null, message); break;
					case CHECKERS: remoteChessGame.handleMessage(null, message); break;
					case CHESS: chessMessageHandler.handleMessage(null, message); break;
					case OTHELLO: othelloMessageRouter.handleMessage(null, message); break;

					case MODERATOR: moderationClient.dispatch(null, message); break;
					case USERSETTINGS: userSettingsHandler.handleMessage(null, message); break;
					case POOL: poolGameController.handleMessage(null, message); break;
					// REMOTEDEBUG messages are handled by messageDispatcher, whose view is the
					// forwarder used by sendChat.
					case REMOTEDEBUG: messageDispatcher.handleMessage(null, message); break;
					case SUDOKU: sudokuRoomController.handleMessage(null, message); break;
					case MEMORY: memoryGameForm.handleMessage(null, message); break;
					
					case BOCCE: bocceMessageHandler.handleMessage(null, message); break;
					case BOXES: boxesGameHandler.handleMessage(null, message); break;
					case BATTLESHIPS: battleshipsController.handleMessage(null, message); break;
					case OXO: oxoMessageHandler.handleMessage(null, message); break;
					case FORUM: forumMessageHandler.receiveMessage(null, message); break;
					case ADS: adsDispatcher.dispatchMessage(null, message); break;
					case ADMIN: moderatorClient.handleMessage(null, message); break;
					case CRUSH: crushController.dispatch(null, message); break;
					
					default:
					
						// Any connection type without a case here ends the whole process with
						// status 1. A new plugin type therefore needs its own case added.
						System.err.println("Unhandled plugin " + message.getConnection()
						.toString());
						System.exit(1);

				}
			
			break;
				
		}
		
		
	}
	




	/**
	 * Chat text leaves through the forwarder taken from messageDispatcher, not through the lobby
	 * chat controller.
	 */
	public void sendChat(String text) {
		messageForwarder.sendText(null, text);
	}

}
