// Stand-in for the real game server's USER module (outside this project), not a rebuilt one: start of
// the app, register, login, logout and terms of service, with the users kept in memory. Messages are
// read and written through the client's own UserState, in the order its AuthMessageDispatcher uses.
package com.wellevel.stubs.server;

import com.wellevel.auth.login.AuthRecord;
import com.wellevel.auth.login.LoginConstants.LoginEvent;
import com.wellevel.auth.login.LoginConstants.LoginFailure;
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
			// the client's own version as the minimum, so no update is asked for
			answer.addEnum(LoginEvent.START_APP);
			answer.addInt(ButtonLabel.CLIENT_VERSION);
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

	/** AuthRecord: getSecret() is the login name, getCode() the password's SHA-1, getSession() the gender, getCreated() the birthdate. */
	private void register(AuthRecord record, UserState answer) {
		if (record.getSession() == null || record.getCreated() == null) {
			answer.addEnum(LoginEvent.REGISTER_ERROR);
			answer.addEnum(record.getSession() == null ? RegisterFailure.GENDER_NOT_SEIZURED : RegisterFailure.BIRTHDATE_NOT_SEIZURED);
			answer.addValue((AuthRecord) null);
			return;
		}
		Account account = accounts.computeIfAbsent(record.getSecret(), name -> new Account(lastId.incrementAndGet(), record));

		if (account.record == record) {
			GameServer.log("registered " + record.getSecret());
			answer.addEnum(LoginEvent.REGISTER_OK);
		} else {
			answer.addEnum(LoginEvent.REGISTER_ERROR);
			answer.addEnum(RegisterFailure.LOGIN_ALREADY_TAKEN);
			answer.addValue((AuthRecord) null);
		}
	}

	/** LoginSession: getToken() is the login name, getAddress() the password's SHA-1. */
	private void login(GameServer.Connection connection, LoginSession session, UserState answer) {
		Account account = accounts.get(session.getToken());

		if (account == null || !account.record.getCode().equals(session.getAddress())) {
			answer.addEnum(LoginEvent.LOGIN_ERROR);
			answer.addEnum(LoginFailure.LOGIN_ERROR);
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

	private static Integer age(Date birthdate) {
		return Period.between(birthdate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears();
	}
}
