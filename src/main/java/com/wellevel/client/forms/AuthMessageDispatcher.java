package com.wellevel.client.forms;

import com.wellevel.common.misc.Misc;
import com.wellevel.auth.login.AuthRecord;
import com.wellevel.auth.login.LoginConstants.LoginEvent;
import com.wellevel.auth.login.LoginConstants.LoginFailure;
import com.wellevel.auth.login.LoginConstants.ModerationStatus;
import com.wellevel.auth.login.LoginConstants.RegisterFailure;
import com.wellevel.auth.login.LoginSession;
import com.wellevel.auth.login.ServerCommands;
import com.wellevel.auth.login.UserProfile;
import com.wellevel.auth.login.UserState;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;

// TODO: Auto-generated Javadoc
/**
 * The Class AuthMessageDispatcher.
 */
public class AuthMessageDispatcher implements ServerCommands, ChatListener {

	/** The login handler. */
	private LoginHandler loginHandler;
	
	/** The connection. */
	private SessionController connection;

	/* (non-Javadoc)
	 * @see com.wellevel.pool.math.ChatListener#getListener()
	 */
	@Override
	public ClientListener getClient() {

		return loginHandler;
	}

	/**
	 * Instantiates a new auth message dispatcher.
	 *
	 * @param context the context
	 * @param connection the connection
	 */
	public AuthMessageDispatcher(ClientCore context, SessionController connection) {

		this.connection = connection;

		loginHandler = new LoginHandler(context, connection, this);
	}

	/**
	 * On start app.
	 *
	 * @param bundle the bundle
	 */
	public void onConnect(Misc bundle) {

		loginHandler.onStartApp(bundle);
	}

	/**
	 * Handle message.
	 *
	 * @param bundle the bundle
	 * @param userState the user state
	 */
	public void handleMessage(Misc bundle, NetMessage userState) {

		AuthRecord record;
		Boolean logged;
		Contact client;
		LoginFailure reason;
		RegisterFailure registerFailure;
		String cause;
		ModerationStatus status;
		Integer version;
		String tos;
		Integer sId;

		UserState state = new UserState(userState);

		LoginEvent message = state.getEnum(LoginEvent.class);

		switch (message) {
		case START_APP:

			version = state.getInt();

			sId = state.getInt();
			
			loginHandler.checkVersion(bundle, version, sId);
			break;

		case REGISTER_OK:

			loginHandler.onRegisterOk(bundle);
			break;

		case LOGIN_OK:

			client = state.readContact();
			logged = state.getBoolean();

			loginHandler.onLoginOk(bundle, client, logged);
			break;

		case LOGIN_ERROR:

			reason = state.getEnum(LoginFailure.class);

			loginHandler.onLoginError(bundle, reason);
			break;

		case LOGOUT_OK:

			loginHandler.onLogoutOk(bundle);
			break;

		case FORCE_LOGOUT:

			cause = state.getString();
			status = state.getEnum(ModerationStatus.class);

			loginHandler.onForceLogout(bundle, cause, status);
			break;

		case REGISTER_ERROR:

			registerFailure = state.getEnum(RegisterFailure.class);
			record = state.readRecord();

			loginHandler.onRegisterError(bundle, registerFailure, record);
			break;
		case ON_TOS_RECEIVED:
			tos = state.getString();

			loginHandler.onTosReceived(bundle, tos);
			break;

		default:

			System.err.println("Unhandled message " + message.toString());
			System.exit(1);
			break;
		}
	}

	/**
	 * On graceful quit.
	 *
	 * @param bundle the bundle
	 */
	public void onDisconnect(Misc bundle) {

		loginHandler.onGracefulQuit(bundle);
	}

	/**
	 * Send start app request.
	 *
	 * @param bundle the bundle
	 * @param userProfile the user profile
	 */
	public void sendStartAppRequest(Misc bundle, UserProfile userProfile) {

		UserState state = new UserState();

		state.addEnum(ClientCommand.ASK_START_APP);

		state.addValue(userProfile);

		connection.send(state);
	}

	/**
	 * Send login.
	 *
	 * @param bundle the bundle
	 * @param session the session
	 */
	public void sendLogin(Misc bundle, LoginSession session) {

		UserState state = new UserState();

		state.addEnum(ClientCommand.LOGIN);

		state.addValue(session);

		connection.send(state);
	}

	/**
	 * Send logout.
	 *
	 * @param bundle the bundle
	 */
	public void sendLogout(Misc bundle) {

		UserState state = new UserState();

		state.addEnum(ClientCommand.LOGOUT);

		connection.send(state);
	}

	/**
	 * Send graceful quit.
	 *
	 * @param bundle the bundle
	 */
	public void sendGracefulQuit(Misc bundle) {

		UserState state = new UserState();

		state.addEnum(ClientCommand.GRACIOUS_QUIT);

		connection.send(state);
	}

	/**
	 * Send register.
	 *
	 * @param bundle the bundle
	 * @param authRecord the auth record
	 */
	public void sendRegister(Misc bundle, AuthRecord authRecord) {

		UserState state = new UserState();

		state.addEnum(ClientCommand.REGISTER);

		state.addValue(authRecord);

		connection.send(state);
	}

	/**
	 * Send gets the tos.
	 *
	 * @param bundle the bundle
	 */
	public void sendGetTos(Misc bundle) {
		UserState state = new UserState();
		state.addEnum(ClientCommand.GET_TOS);
		connection.send(state);
	}
}
