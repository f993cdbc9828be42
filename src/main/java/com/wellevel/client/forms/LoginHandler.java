package com.wellevel.client.forms;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.auth.login.AuthRecord;
import com.wellevel.auth.login.LoginConstants;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.Attributes;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Settings.Attribute;
import com.wellevel.client.chat.Settings.AttributeValue;
import com.wellevel.client.chat.Settings.ValueType;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.dialog.TextDialog;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

import java.util.Collection;
import java.util.Vector;

// TODO: Auto-generated Javadoc
/**
 * The Class LoginHandler.
 */
public class LoginHandler implements LoginConstants {

	/** The dispatcher. */
	private AuthMessageDispatcher dispatcher;
	
	/** The connection. */
	private SessionController connection;
	
	/** The context. */
	private ClientCore context;

	/** The logged once. */
	private Boolean loggedOnce;
	
	/** The s id. */
	private Integer sId;

	/**
	 * Gets the i user.
	 *
	 * @param context the context
	 * @return the i user
	 */
	public static Contact getUser(ClientCore context) {

		return (Contact) context.getAttributes().get(
				"APP_BUNDLE_MY_IUSER");
	}

	/**
	 * Instantiates a new login handler.
	 *
	 * @param context the context
	 * @param connection the connection
	 * @param dispatcher the dispatcher
	 */
	public LoginHandler(ClientCore context, SessionController connection,
			AuthMessageDispatcher dispatcher) {

		this.context = context;
		this.connection = connection;
		this.dispatcher = dispatcher;

		loggedOnce = false;
	}

	/**
	 * On start app.
	 *
	 * @param bundle the bundle
	 */
	public void onStartApp(Misc bundle) {

		dispatcher.sendStartAppRequest(bundle, context.getUserProfile());
	}

	/**
	 * On graceful quit.
	 *
	 * @param bundle the bundle
	 */
	public void onGracefulQuit(Misc bundle) {

	}

	/**
	 * Check version.
	 *
	 * @param bundle the bundle
	 * @param version the version
	 * @param sId the s id
	 */
	public void checkVersion(Misc bundle, Integer version, Integer sId) {

		if (ButtonLabel.CLIENT_VERSION < version) {

			new UpdateDialog(context).show();
		} else {

			this.sId = sId;
			
			new LoginForm(context, connection, bundle, sId).show();
		}
	}

	/**
	 * On register ok.
	 *
	 * @param bundle the bundle
	 */
	public void onRegisterOk(Misc bundle) {

		rememberLoginState();

		context.showMessage(Translations
				.translate("FUNCLI_USER:REGISTER_SUCCESS"));

		Control form = context.getComponent("FORM_REGISTER");

		if (form != null) {

			form.activate(false);
		}
	}

	/**
	 * On register error.
	 *
	 * @param bundle the bundle
	 * @param reason the reason
	 * @param record the record
	 */
	public void onRegisterError(Misc bundle, RegisterFailure reason,
			AuthRecord record) {

		Boolean promptForLogin = false;
		String msg = null;

		switch (reason) {
		case LOGIN_ALREADY_TAKEN:

			msg = Translations
					.translate("FUNCLI_USER:LOGIN_ALREADY_TAKEN");

			if (record != null) {

				msg += "\n"
						+ Translations
								.translate("FUNCLI_USER:PROPOSE_LOGIN")
								.replace("%1", record.getSecret());

				promptForLogin = true;
			}
			break;

		case LOGIN_FORMAT_CHARS:

			msg = Translations
					.translate("FUNCLI_USER:LOGIN_FORMAT_CHARS");
			break;

		case LOGIN_FORMAT_LENGTH:

			msg = Translations
					.translate("FUNCLI_USER:LOGIN_FORMAT_LENGTH")
					.replace("%1", RETRY_LIMIT.toString())
					.replace("%2", TIMEOUT_SECONDS.toString());
			break;

		case LOGIN_FORMAT_FIRST_CHAR_LETTER:

			msg = Translations
					.translate("FUNCLI_USER:LOGIN_FORMAT_FIRST_CHAR_LETTER");
			break;

		case GENDER_NOT_SEIZURED:

			msg = Translations
					.translate("FUNCLI_USER:GENDER_NOT_SEIZURED");
			break;

		case BIRTHDATE_NOT_SEIZURED:

			msg = Translations
					.translate("FUNCLI_USER:BIRTHDATE_NOT_SEIZURED");
			break;

		case BIRTHDATE_TOO_YOUNG:

			msg = Translations.translate(
					"FUNCLI_USER:BIRTHDATE_TOO_YOUNG");
			break;

		default:

			System.err.println("error registerError");
			System.exit(1);
			break;
		}

		if (promptForLogin) {

			ButtonLabel.Callback callback = new ButtonLabel.Callback() {

				@Override
				public void execute() {

					storeLoginCredentials(record.getSecret(), record.getCode());

					String secretWithSessionId = ButtonLabel.authToken(record.getSecret(), sId);
					
					record.setName(secretWithSessionId);

					dispatcher.sendRegister(bundle, record);
				}
			};

			context.showConfirm(msg, callback);
		} else {

			context.showError(msg);
		}

		Control form = context.getComponent("FORM_REGISTER");

		if (form != null) {

			((MessageListControl) form.getComponent("BTN_OK"))
					.setEnabled(true);

			((MessageListControl) form.getComponent("BTN_CANCEL"))
					.setEnabled(true);
		}
	}

	/**
	 * Store login credentials.
	 *
	 * @param login the login
	 * @param password the password
	 */
	public void storeLoginCredentials(String login, String password) {

		context.getAttributes().put(
				"APP_BUNDLE_MEMORIZE_REGISTERED_LOGIN", login);

		context.getAttributes()
				.put("APP_BUNDLE_MEMORIZE_REGISTERED_PASSWORD",
						password);

	}

	/**
	 * Store moderation id.
	 *
	 * @param moderationId the moderation id
	 */
	public void storeModerationId(Long moderationId) {

		context.getAttributes().put(
				"APP_BUNDLE_MEMORIZE_MODERATION_ID", moderationId);
	}

	/**
	 * Remember login state.
	 */
	private void rememberLoginState() {

		String login = (String) context.getAttributes().get(
				"APP_BUNDLE_MEMORIZE_REGISTERED_LOGIN");

		String password = (String) context
				.getAttributes()
				.get("APP_BUNDLE_MEMORIZE_REGISTERED_PASSWORD");

		Long mId = (Long) context.getAttributes().get(
				"APP_BUNDLE_MEMORIZE_MODERATION_ID");

		Boolean rememberMe = true;
		Boolean logged = true;

		savePreferences(login, password, rememberMe, mId, logged);
	}

	/**
	 * Save preferences.
	 *
	 * @param login the login
	 * @param password the password
	 * @param rememberMe the remember me
	 * @param mId the m id
	 * @param logged the logged
	 */
	private void savePreferences(String login, String password,
			Boolean rememberMe, Long mId, Boolean logged) {

		Collection<AttributeValue> values = new Vector<AttributeValue>();

		values.add(new AttributeValue(new Attribute(ValueType.STRING,
				"PREFS_LANG"), Translations.getLanguage()
				.toString()));

		if (rememberMe != null && rememberMe) {

			values.add(new AttributeValue(new Attribute(ValueType.STRING,
					"PREFS_LOGIN"), login));

			values.add(new AttributeValue(new Attribute(ValueType.STRING,
					"PREFS_PASSWORD"), password));

			values.add(new AttributeValue(new Attribute(ValueType.BOOLEAN,
					"PREFS_REMEMBERME"), rememberMe));

		} else {

			values.add(new AttributeValue(new Attribute(ValueType.STRING,
					"PREFS_LOGIN"), ""));

			values.add(new AttributeValue(new Attribute(ValueType.STRING,
					"PREFS_PASSWORD"), ""));

			values.add(new AttributeValue(new Attribute(ValueType.BOOLEAN,
					"PREFS_REMEMBERME"), false));
		}

		values.add(new AttributeValue(new Attribute(ValueType.LONG,
				"PREFS_MODERATIONID"), mId));

		values.add(new AttributeValue(new Attribute(ValueType.BOOLEAN,
				"PREFS_LOGGEDONCE"), logged));

		context.getSettings().applyValues(values);
	}

	/**
	 * Update moderation id.
	 *
	 * @param moderationId the moderation id
	 */
	public void updateModerationId(Long moderationId) {

		Collection<Attribute> keys = new Vector<Attribute>();

		keys.add(new Attribute(ValueType.STRING, "PREFS_LANG"));

		keys.add(new Attribute(ValueType.STRING, "PREFS_LOGIN"));

		keys.add(new Attribute(ValueType.STRING,
				"PREFS_PASSWORD"));

		keys.add(new Attribute(ValueType.BOOLEAN,
				"PREFS_REMEMBERME"));

		keys.add(new Attribute(ValueType.LONG,
				"PREFS_MODERATIONID"));

		keys.add(new Attribute(ValueType.BOOLEAN,
				"PREFS_LOGGEDONCE"));

		Attributes entries = context.getSettings().buildEntries(keys);

		String lang = (String) entries.get("PREFS_LANG");

		String login = (String) entries.get("PREFS_LOGIN");

		String password = (String) entries.get("PREFS_PASSWORD");

		Boolean rememberMe = (Boolean) entries
				.get("PREFS_REMEMBERME");

		Boolean loggedOnce = (Boolean) entries
				.get("PREFS_LOGGEDONCE");

		Collection<AttributeValue> values = new Vector<AttributeValue>();

		values.add(new AttributeValue(new Attribute(ValueType.STRING,
				"PREFS_LANG"), lang));

		values.add(new AttributeValue(new Attribute(ValueType.STRING,
				"PREFS_LOGIN"), login));

		values.add(new AttributeValue(new Attribute(ValueType.STRING,
				"PREFS_PASSWORD"), password));

		values.add(new AttributeValue(new Attribute(ValueType.BOOLEAN,
				"PREFS_REMEMBERME"), rememberMe));

		values.add(new AttributeValue(new Attribute(ValueType.LONG,
				"PREFS_MODERATIONID"), moderationId));

		values.add(new AttributeValue(new Attribute(ValueType.BOOLEAN,
				"PREFS_LOGGEDONCE"), loggedOnce));

		context.getSettings().applyValues(values);
	}

	/**
	 * On login ok.
	 *
	 * @param bundle the bundle
	 * @param client the client
	 * @param hasBeenLogged the has been logged
	 */
	public void onLoginOk(Misc bundle, Contact client, Boolean hasBeenLogged) {

		loggedOnce = hasBeenLogged;

		context.getAttributes().put("APP_BUNDLE_MY_IUSER", client);

		// The ads target the user's gender and age (and the birth date they give).
		context.setFont(client.getGender());
		context.setFontSize(client.getAge());

		context.setUsername(client.getNickname());

		Control form = context.getComponent("FORM_LOGIN");

		String login = (String) form.getAttributes().get(
				"PREFS_LOGIN");

		String password = (String) form.getAttributes().get(
				"PREFS_PASSWORD");

		Boolean rememberMe = (Boolean) form.getAttributes().get(
				"PREFS_REMEMBERME");

		Long mId = -1L;

		Boolean logged = true;

		savePreferences(login, password, rememberMe, mId, logged);

		connection.getSettingsStore().applyAllSettings(bundle);

		form.activate(false);

		new MainMenuController(context, bundle, connection, true).buildMenu();

		context.showMainMenu();

		if (!hasBeenLogged) {

			if (context.getAdSection() == ButtonLabel.AdSection.CHAT) {

			} else if (context.getAdSection() == ButtonLabel.AdSection.FORUM) {

			}
		}
	}

	/**
	 * Checks if is logged once.
	 *
	 * @return the boolean
	 */
	public Boolean isLoggedOnce() {

		return loggedOnce;
	}

	/**
	 * On login error.
	 *
	 * @param bundle the bundle
	 * @param reason the reason
	 */
	public void onLoginError(Misc bundle, LoginFailure reason) {

		String msg = Translations
				.translate("FUNCLI_USER:LOGIN_ERROR");

		switch (reason) {
		case LOGIN_ERROR:

			msg += Translations
					.translate("FUNCLI_USER:REASON_LOGIN_ERROR");
			break;

		case SERVER_IS_FULL:

			msg += Translations
					.translate("FUNCLI_USER:REASON_SERVER_IS_FULL");
			break;

		case DOUBLE_CONNECTION_RETRY:

			msg += Translations
					.translate("FUNCLI_USER:REASON_DOUBLE_CONNECTION_RETRY");
			break;

		default:
			break;
		}

		context.showError(msg);

		Control form = context.getComponent("FORM_LOGIN");

		if (form != null) {

			((MessageListControl) form.getComponent("BTN_OK"))
					.setEnabled(true);

			((MessageListControl) form.getComponent("BTN_REGISTER"))
					.setEnabled(true);
		}
	}

	/**
	 * On logout ok.
	 *
	 * @param bundle the bundle
	 */
	public void onLogoutOk(Misc bundle) {

		context.reset();

		new MainMenuController(context, bundle, connection, false).buildMenu();

		new LoginForm(context, connection, bundle, sId).show();

	}

	/**
	 * Disconnect.
	 *
	 * @param bundle the bundle
	 */
	public void disconnect(final Misc bundle) {

		context.reset();

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				connection.getAuthDispatcher().sendLogout(bundle);
			}
		});
	}

	/**
	 * On force logout.
	 *
	 * @param bundle the bundle
	 * @param cause the cause
	 * @param status the status
	 */
	public void onForceLogout(Misc bundle, String cause, ModerationStatus status) {

		disconnect(bundle);

		String msg;

		switch (status) {
		case MODERATION:

			break;

		default:

			msg = Translations
					.translate("FUNCLI_USER:FORCE_LOGOUT").replace(
							"%1", cause);

			context.showError(msg);
			break;
		}
	}

	/**
	 * On tos received.
	 *
	 * @param bundle the bundle
	 * @param tos the tos
	 */
	public void onTosReceived(Misc bundle, String tos) {

		new TextDialog(context, Translations.translate("FUNCLI_USER:TOS"), tos)
				.build();
	}
}
