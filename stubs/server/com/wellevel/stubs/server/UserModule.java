// Stand-in for the real game server's USER module (outside this project), not a rebuilt one: start of
// the app, register, login, logout, forced logout and terms of service, with the users kept in memory.
// Messages are read and written through the client's own UserState, in the order its
// AuthMessageDispatcher uses. The minimum client version is the setting wellevel.server.minVersion,
// read at start (the client's own version when not given).
package com.wellevel.stubs.server;

import com.wellevel.auth.login.AuthRecord;
import com.wellevel.auth.login.LoginConstants;
import com.wellevel.auth.login.LoginConstants.LoginEvent;
import com.wellevel.auth.login.LoginConstants.LoginFailure;
import com.wellevel.auth.login.LoginConstants.ModerationStatus;
import com.wellevel.auth.login.LoginConstants.RegisterFailure;
import com.wellevel.auth.login.LoginSession;
import com.wellevel.auth.login.ServerCommands.ClientCommand;
import com.wellevel.auth.login.UserState;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class UserModule implements GameServer.ModuleHandler {

	private static final String TOS = "Terms of service: be polite to other users. This is a local test server; everything is kept in memory only and is lost when it stops.";

	/** A registered user: what its REGISTER carried, its id, and whether it has logged in before. */
	private static class Account {
		private final Long id;
		private final AuthRecord record;
		private Boolean loggedBefore = false;

		Account(Long id, AuthRecord record) {
			this.id = id;
			this.record = record;
		}
	}

	/** Registered users by login name. */
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final AtomicLong lastId = new AtomicLong();
	private final Integer minVersion = Integer.getInteger("wellevel.server.minVersion", ButtonLabel.CLIENT_VERSION);

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		UserState request = new UserState(message);
		UserState answer = new UserState();
		ClientCommand command = request.getEnum(ClientCommand.class);

		if (command == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored an unknown USER command");
			return;
		}

		switch (command) {
		case ASK_START_APP:
			answer.addEnum(LoginEvent.START_APP);
			answer.addInt(minVersion);
			answer.addInt(connection.getSessionId());
			break;
		case REGISTER:
			register(request.readRecord(), answer);
			break;
		case LOGIN:
			login(connection, request.readSession(), answer);
			break;
		case LOGOUT:
			connection.logout();
			answer.addEnum(LoginEvent.LOGOUT_OK);
			break;
		case GRACIOUS_QUIT:
			GameServer.log("session " + connection.getSessionId() + " quits");
			connection.logout();
			return;
		case GET_TOS:
			answer.addEnum(LoginEvent.ON_TOS_RECEIVED);
			answer.addString(TOS);
			break;
		default:
			GameServer.log("session " + connection.getSessionId() + ": ignored USER " + command);
			return;
		}

		connection.send(answer);
	}

	/**
	 * AuthRecord: getSecret() is the login name, getCode() the password's SHA-1, getSession() the gender,
	 * getCreated() the birthdate. Only the real server's rules give the bounds: here a nickname has 1 to
	 * LoginConstants.MAX_LOGIN letters, digits or underscores, a letter first, and the youngest age is
	 * ButtonLabel.ADULT_AGE.
	 */
	private void register(AuthRecord record, UserState answer) {
		String name = record.getSecret() == null ? "" : record.getSecret();
		RegisterFailure failure = null;

		if (name.isEmpty() || name.length() > LoginConstants.MAX_LOGIN) {
			failure = RegisterFailure.LOGIN_FORMAT_LENGTH;
		} else if (!Character.isLetter(name.charAt(0))) {
			failure = RegisterFailure.LOGIN_FORMAT_FIRST_CHAR_LETTER;
		} else if (!name.matches("\\w+")) {
			failure = RegisterFailure.LOGIN_FORMAT_CHARS;
		} else if (record.getSession() == null) {
			failure = RegisterFailure.GENDER_NOT_SEIZURED;
		} else if (record.getCreated() == null) {
			failure = RegisterFailure.BIRTHDATE_NOT_SEIZURED;
		} else if (age(record.getCreated()) < ButtonLabel.ADULT_AGE) {
			failure = RegisterFailure.BIRTHDATE_TOO_YOUNG;
		}
		if (failure != null) {
			answer.addEnum(LoginEvent.REGISTER_ERROR);
			answer.addEnum(failure);
			answer.addValue((AuthRecord) null);
			return;
		}
		Account account = accounts.computeIfAbsent(name, key -> new Account(lastId.incrementAndGet(), record));

		if (account.record == record) {
			GameServer.log("registered " + name);
			answer.addEnum(LoginEvent.REGISTER_OK);
		} else {
			// the first free name with a number after it is proposed, with the rest of the request
			int number = 2;
			while (accounts.containsKey(name + number)) {
				number++;
			}
			answer.addEnum(LoginEvent.REGISTER_ERROR);
			answer.addEnum(RegisterFailure.LOGIN_ALREADY_TAKEN);
			answer.addValue(new AuthRecord(null, name + number, record.getCode(), record.getSession(), record.getCreated()));
		}
	}

	/**
	 * LoginSession: getToken() is the login name, getAddress() the password's SHA-1. A user logged in on
	 * another connection is forced out there, and this login is asked to try again.
	 */
	private void login(GameServer.Connection connection, LoginSession session, UserState answer) {
		Account account = accounts.get(session.getToken());

		if (account == null || !account.record.getCode().equals(session.getAddress())) {
			answer.addEnum(LoginEvent.LOGIN_ERROR);
			answer.addEnum(LoginFailure.LOGIN_ERROR);
		} else if (connection.forceOut(session.getToken(), "your nickname logged in from another place", ModerationStatus.NONE)) {
			answer.addEnum(LoginEvent.LOGIN_ERROR);
			answer.addEnum(LoginFailure.DOUBLE_CONNECTION_RETRY);
		} else {
			Contact me = new Contact(account.id, account.record.getSecret(), account.record.getSession(), age(account.record.getCreated()));

			connection.login(me);
			GameServer.log("session " + connection.getSessionId() + ": " + me.getName() + " logged in");
			answer.addEnum(LoginEvent.LOGIN_OK);
			answer.addContact(me);
			answer.addBoolean(account.loggedBefore);
			account.loggedBefore = true;
		}
	}

	/** Tells the connection's user that it is logged out, for the cause given; its client answers with LOGOUT. */
	static void forceLogout(GameServer.Connection connection, String cause, ModerationStatus status) {
		UserState message = new UserState();

		message.addEnum(LoginEvent.FORCE_LOGOUT);
		message.addString(cause);
		message.addEnum(status);
		connection.send(message);
	}

	private static Integer age(Date birthdate) {
		return Period.between(birthdate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears();
	}
}
