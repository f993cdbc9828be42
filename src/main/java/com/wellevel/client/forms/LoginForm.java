/*
 * Builds and drives the login window. show reads the saved preferences, creates the controls once
 * under the name "FORM_LOGIN", picks the starting language and, for a user with no recorded login,
 * opens the registration form once per class load. applyLanguage retranslates every label and
 * rebuilds the main menu, both at build time and on each language pick in onClick. onAction hashes
 * or reuses the password, writes the login preferences back into the form's attributes and hands a
 * LoginSession to the auth dispatcher taken from the session controller.
 */
package com.wellevel.client.forms;

import static com.wellevel.auth.login.LoginConstants.MAX_LOGIN;
import static com.wellevel.auth.login.LoginConstants.MAX_LOGIN_LENGTH;

import com.wellevel.common.i18n.Translations.LanguageInfo;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.common.misc.Misc;
import com.wellevel.auth.login.LoginSession;
import com.wellevel.auth.login.Sha1Hasher;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.Attributes;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Settings;
import com.wellevel.client.chat.Settings.ValueType;
import com.wellevel.client.component.BaseSelector;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.TextLabel;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;

import java.util.Collection;
import java.util.Vector;

public class LoginForm implements ActionListener, ClickListener {
	
	/**
	 * Language last picked in the drop-down; static so that a LoginForm built later starts in that
	 * language instead of the stored preference.
	 */
	private static Language cachedLanguage = null;
	/**
	 * Static so the automatic registration prompt appears at most once while the class stays
	 * loaded, even across new LoginForm instances.
	 */
	private static Boolean registerPrompted = false;
	
	private Control form;
	
	private BlinkingLabel langLabel;
	private BlinkingLabel nicknameLabel;
	private WindowControl loginField;
	private BlinkingLabel passwordLabel;
	private TextLabel passwordField;
	private ToggleControl rememberMeCheck;
	private MessageListControl okButton;
	private BlinkingLabel notMemberLabel;
	private MessageListControl registerButton;
	
	/**
	 * SHA-1 hex of the password as stored in the preferences; while non-empty, onAction sends this
	 * stored hash rather than hashing the field, and any event on the password field empties it.
	 */
	private String savedPassword;
	/**
	 * Moderation id read from preferences; handed to the file view when the form is built and sent
	 * with every login.
	 */
	private Long moderationId;
	
	private ClientCore context;
	private SessionController clientConfig;
	private AuthMessageDispatcher sessionManager;
	private Misc callback;
	private Integer appId;
	
	public LoginForm(ClientCore context, SessionController clientConfig, Misc callback, Integer appId) {
		this.context = context;
		this.clientConfig = clientConfig;
		this.sessionManager = clientConfig.getAuthDispatcher();
		this.callback = callback;
		this.appId = appId;
	}

	public void show() {
		form = context.getComponent("FORM_LOGIN");
		// All controls are built only on this path; when the component already exists the earlier
		// build is just shown again and the preferences are not re-read.
		if(form == null) {
			form = context.addComponent(false, "FORM_LOGIN", false, true);
			
			Collection<Settings.Attribute> collection = new Vector<Settings.Attribute>();
			collection.add(new Settings.Attribute(ValueType.STRING, "PREFS_LANG"));
			collection.add(new Settings.Attribute(ValueType.STRING, "PREFS_LOGIN"));
			collection.add(new Settings.Attribute(ValueType.STRING, "PREFS_PASSWORD"));
			collection.add(new Settings.Attribute(ValueType.BOOLEAN, "PREFS_REMEMBERME"));
			collection.add(new Settings.Attribute(ValueType.LONG, "PREFS_MODERATIONID"));
			collection.add(new Settings.Attribute(ValueType.BOOLEAN, "PREFS_LOGGEDONCE"));
			// Six preference entries are read in one batch; the login, password and remember-me
			// keys match those written back in onAction.
			Attributes attributes = context.getSettings().buildEntries(collection);
			
			String defaultCode = (String) attributes.get("PREFS_LANG");
			if(defaultCode == null || defaultCode.length() == 0) {
				// A missing or empty stored code falls back to the platform locale's language
				// code.
				defaultCode = context.getLocaleLanguage().toString();
			}
			// Use the language matching the stored code, English otherwise
			Language defaultValue = Language.EN;
			if(cachedLanguage == null) {
				for(Language lang : Language.values()) {
					// A non-matching entry is replaced by the current choice before being assigned
					// back, so defaultValue changes only on a match; when no value's name equals
					// the code, every step keeps EN.
					if(!lang.toString().equals(defaultCode)) {
						lang = defaultValue;
					}
					defaultValue = lang;
				}
			} else {
				defaultValue = cachedLanguage;
			}
			
			String login = (String) attributes.get("PREFS_LOGIN");
			savedPassword = (String) attributes.get("PREFS_PASSWORD");
			Boolean rememberMe = (Boolean) attributes.get("PREFS_REMEMBERME");
			moderationId = (Long) attributes.get("PREFS_MODERATIONID");
			clientConfig.getFileView().storeModerationId(moderationId);
			
			Boolean loggedOnce = (Boolean) attributes.get("PREFS_LOGGEDONCE");
			// A stored login name counts as having logged in before even if PREFS_LOGGEDONCE is
			// unset, which suppresses the automatic registration prompt.
			if(login != null && login.length() > 0) {
				loggedOnce = true;
			}
			
			ComponentGroup controls = context.createGroup(Orientation.VERTICAL);
			
			langLabel = context.createLabel();
			controls.add(langLabel);
			
			ObjectControl dropDown = context.createObjectControl();
			for(LanguageInfo info : Translations.LANGUAGES) {
				dropDown.addOption(info.language, info.name);
			}
			dropDown.setObject(defaultValue);
			dropDown.setClickListener(this);
			controls.add(dropDown);
			
			nicknameLabel = context.createLabel();
			controls.add(nicknameLabel);
			
			loginField = context.createTextField(FontSize.NORMAL);
			loginField.setMaxLength(MAX_LOGIN);
			loginField.setValue(login);
			controls.add(loginField);
			
			passwordLabel = context.createLabel();
			controls.add(passwordLabel);

			passwordField = context.createTextLabel();
			passwordField.setMaxLength(MAX_LOGIN_LENGTH);
			if(savedPassword.length() > 0) {
				// The field shows only the first ten characters of the stored hash as a
				// placeholder; the value actually sent is savedPassword itself.
				passwordField.setValue(savedPassword.substring(0, 10));
			}
			passwordField.setComponentEventListener(new BaseSelector.ComponentEventListener() {
				@Override
				public void onComponentEvent(UiComponent component) {
					// Any event on the password field drops the stored hash, so the next OK hashes
					// whatever the field holds at that point.
					savedPassword = "";
				}
			});
			controls.add(passwordField);
			
			rememberMeCheck = context.createToggle();
			rememberMeCheck.setState(rememberMe);
			controls.add(rememberMeCheck);
			
			okButton = context.createButton(FontSize.NORMAL);
			okButton.setName("BTN_OK"); 
			okButton.addActionListener(this);
			controls.add(okButton);
			
			controls.add(context.createSpacer());
			
			ComponentGroup panel = context.createGroup(Orientation.HORIZONTAL);
			controls.add(panel);
			
			notMemberLabel = context.createLabel();
			panel.add(notMemberLabel);

			panel.add(context.createSpacer());
			
			registerButton = context.createButton(FontSize.NORMAL); 
			registerButton.setName("BTN_REGISTER");
			registerButton.addActionListener(this);
			panel.add(registerButton);
			
			ComponentGroup alignment = context.createAlignedContainer(Orientation.VERTICAL);
			alignment.addWithData(controls, Alignment.TOP);
			
			// Must run after every label and button is created, because applyLanguage writes text
			// into all of them.
			applyLanguage(defaultValue);
			
			form.setContent(context.createIntegerComponent(alignment));
			
			form.show();
			loginField.show();
			
			// Both conditions must hold: the user was never recorded as logged in, and no prompt
			// has been shown yet in this class load.
			if (!loggedOnce && !registerPrompted) {
				registerPrompted = true;
				showRegister();
			}
		} else {
			form.show();
		}
	}

	@Override
	public void onAction(UiComponent c) {
		if (c == okButton) {
			// Both buttons are disabled before the login is sent; nothing in this class enables
			// them again.
			okButton.setEnabled(false);
			registerButton.setEnabled(false);
			
			String login = loginField.getValue();
			String password = passwordField.getValue();
			// The login name is combined with appId into a token that is sent alongside the plain
			// login name.
			String saltedLogin = ButtonLabel.authToken(login, appId);
			String hashedPassword;
			// With a stored hash the typed field is ignored; a remembered user who presses OK
			// without touching the field sends the saved hash, not a hash of the ten-character
			// placeholder.
			if (savedPassword.length() > 0) {
				hashedPassword = savedPassword;
			} else {
				hashedPassword = (new Sha1Hasher()).sha1Hex(password);
			}

			// The hash, never the typed password, goes under PREFS_PASSWORD, which is what show
			// later reads back into savedPassword.
			form.getAttributes().put("PREFS_LOGIN", login);
			form.getAttributes().put("PREFS_PASSWORD", hashedPassword);
			form.getAttributes().put("PREFS_REMEMBERME",
					rememberMeCheck.getState());

			LoginSession data = new LoginSession(saltedLogin,
					context.getPlatform(), login, hashedPassword,
					Translations.getLanguage(), moderationId);
			sessionManager.sendLogin(callback, data);
		} else if (c == registerButton) {
			showRegister();
		}
	}
	
	private void showRegister() {
		// The login window is deactivated before the registration form is built; RegisterForm
		// reopens login through its own window handler.
		form.activate(false);
		
		new RegisterForm(context, clientConfig, callback, appId).show();
	}

	@Override
	public void onClick(UiComponent c) {
		// The drop-down holds the Language values added as options in show, which is what makes
		// this cast hold.
		Language currentValue = (Language) ((ObjectControl) c).getObject();
		applyLanguage(currentValue);
		// Cached after applying, so a later LoginForm starts in this language.
		cachedLanguage = currentValue;
	}
	
	private void applyLanguage(Language language) {
		context.changeLanguage(language);
		// A fresh MainMenuController rebuilds the menu so its labels follow the new language too.
		new MainMenuController(context, callback, clientConfig, false).buildMenu();
		
		form.setTitle(Translations.translate("FRM_LOGIN:LOGIN"));
		form.setImage(context.getImage("login"), Translations.translate("FRM_LOGIN:LOGIN")); 
		langLabel.setText(Translations.translate("FRM_LOGIN:LANG"));
		nicknameLabel.setText(Translations.translate("FRM_LOGIN:NICKNAME"));
		passwordLabel.setText(Translations.translate("FRM_LOGIN:PASSWORD"));
		rememberMeCheck.setValue(Translations.translate("FRM_LOGIN:REMEMBER_ME"));
		okButton.setText(ButtonLabel.translateButton(Button2.OK));
		notMemberLabel.setText(Translations.translate("FRM_LOGIN:NOT_MEMBER_YET"));
		registerButton.addImage(context.getImage("register"), Translations.translate("FRM_LOGIN:REGISTER"));
	}
}
