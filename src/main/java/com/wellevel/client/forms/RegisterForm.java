/*
 * Builds and runs the registration window named "FORM_REGISTER". show builds the fields once, adds
 * a four-digit captcha only on the Java desktop and applet platforms, and registers this form as
 * the window's handler. onAction checks the captcha, the password confirmation and the minimum
 * length in that order, then hashes the password, stores the credentials in the file view and
 * sends an AuthRecord through the auth dispatcher. When the window's handler fires,
 * onControlAction opens the login form again before running the supplied callback.
 */
package com.wellevel.client.forms;

import static com.wellevel.auth.login.LoginConstants.MAX_LOGIN;
import static com.wellevel.auth.login.LoginConstants.MAX_LOGIN_LENGTH;
import static com.wellevel.auth.login.LoginConstants.WORKER_COUNT;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.auth.login.AuthRecord;
import com.wellevel.auth.login.Sha1Hasher;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Control.ControlListener;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DateControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.TextLabel;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.ValueControl;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Callback;
import com.wellevel.pool.math.ButtonLabel.AdPlacement;
import com.wellevel.pool.math.ButtonLabel.Button2;

import java.util.Date;

public class RegisterForm implements ActionListener, ControlListener {

	private Control form;
	
	private WindowControl nicknameField;
	private TextLabel passwordField;
	private TextLabel confirmField;
	private ValueControl genderField;
	private DateControl birthdateField;

	private BlinkingLabel captchaLabel;
	private WindowControl captchaField;
	/**
	 * Expected captcha answer, 1000 to 9999 on the Java platforms; set to null on Android and
	 * BlackBerry, where validateCaptcha never reads it.
	 */
	private Integer captchaCode;
	
	private MessageListControl okButton;
	private MessageListControl cancelButton;
	
	private ClientCore context;
	private SessionController clientConfig;
	private AuthMessageDispatcher sessionManager;
	private Misc callback;
	private Integer appId;
	
	public RegisterForm(ClientCore context, SessionController clientConfig, Misc callback, Integer appId) {
		this.context = context;
		this.clientConfig = clientConfig;
		this.sessionManager = clientConfig.getAuthDispatcher();
		this.callback = callback;
		this.appId = appId;
	}

	public void show() {
		form = context.getComponent("FORM_REGISTER");
		// An existing window is only shown again, so its fields keep whatever was typed earlier.
		if (form != null) {
			form.show();
		} else {
			Boolean persistent = false;
			Boolean standalone = true;
			Boolean create = true;
			form = context.addComponent(persistent, "FORM_REGISTER", standalone, create);
			// Makes onControlAction the window's handler, which is how the login form comes back.
			form.setHandler(this);
			
			form.setTitle(Translations.translate("FRM_REGISTER:REGISTER"));
			form.setImage(context.getImage("register"), Translations.translate("FRM_REGISTER:REGISTER"));
			
			ComponentGroup controls = context.createGroup(Orientation.VERTICAL);
			
			BlinkingLabel explainLabel = context.createLabel();
			explainLabel.setText(Translations.translate("FRM_REGISTER:EXPLAIN"));
			explainLabel.setColor(Color.ORANGE);
			controls.add(explainLabel);			
			
			BlinkingLabel nicknameLabel = context.createLabel();
			nicknameLabel.setText(Translations.translate("FRM_REGISTER:NICKNAME"));
			controls.add(nicknameLabel);
			
			nicknameField = context.createTextField(FontSize.NORMAL);
			nicknameField.setMaxLength(MAX_LOGIN);
			controls.add(nicknameField);
			
			BlinkingLabel passwordLabel = context.createLabel();
			passwordLabel.setText(Translations.translate("FRM_REGISTER:PASSWORD"));
			controls.add(passwordLabel);

			passwordField = context.createTextLabel();
			passwordField.setMaxLength(MAX_LOGIN_LENGTH);
			controls.add(passwordField);
			
			BlinkingLabel confirmLabel = context.createLabel();
			confirmLabel.setText(Translations.translate("FRM_REGISTER:CONFIRM_PASSWORD"));
			controls.add(confirmLabel);
			
			confirmField = context.createTextLabel();
			confirmField.setMaxLength(MAX_LOGIN_LENGTH);
			controls.add(confirmField);
			
			BlinkingLabel genderLabel = context.createLabel();
			genderLabel.setText(Translations.translate("FRM_REGISTER:GENDER"));
			controls.add(genderLabel);
			
			genderField = context.createValueControl();
			genderField.setValue(AdPlacement.MALE, context.getImage("male"));
			genderField.setValue(AdPlacement.FEMALE, context.getImage("female"));
			// Clearing the selection after adding both choices leaves gender unset until the user
			// picks one, so onAction may read null.
			genderField.setValue(null);
			controls.add(genderField);
			
			BlinkingLabel birthdateLabel = context.createLabel();
			birthdateLabel.setText(Translations.translate("FRM_REGISTER:BIRTHDATE"));
			controls.add(birthdateLabel);
			
			birthdateField = context.createDateControl();
			controls.add(birthdateField);
			
			// Only the desktop and applet clients show a captcha
			switch(context.getPlatform()) {
			
			case JAVA_DESKTOP:
			case JAVA_APPLET:
				captchaLabel = context.createLabel();
				controls.add(captchaLabel);
				
				captchaField = context.createTextField(FontSize.NORMAL);
				captchaField.setValue("");
				controls.add(captchaField);
				
				// Must follow creation of captchaLabel and captchaField, since generateCaptcha
				// writes to both.
				generateCaptcha();
				break;
			
			case ANDROID:
			case BLACKBERRY:
				captchaCode = null;
				break;
			}
			
			controls.add(context.createSpacer());
			
			ComponentGroup tos = context.createGroup(Orientation.VERTICAL);
			controls.add(tos);
			
			BlinkingLabel text;
			text = context.createLabel(Translations.translate("FRM_REGISTER:AGREE_TOS"));
			tos.add(text);
			
			text = context.createLabel(Translations.translate("FRM_REGISTER:TOS"));
			text.setFontStyle(FontStyle.UNDERLINED);
			text.setActionListener(new ActionListener() {
				@Override
				public void onAction(UiComponent component) {
					// Clicking the underlined terms text asks the server for the terms of service
					// through the auth dispatcher.
					sessionManager.sendGetTos(callback);
				}
			});
			tos.add(text);
			
			controls.add(context.createSpacer());

			// Sized for the two buttons added below.
			ComponentGroup buttons = context.createSizedContainer(2);
			controls.add(buttons);

			okButton = context.createButton(FontSize.NORMAL);
			okButton.setName("BTN_OK");
			okButton.setText(ButtonLabel.translateButton(Button2.OK));
			okButton.addActionListener(this);
			buttons.add(okButton);
			
			cancelButton = context.createButton(FontSize.NORMAL);
			cancelButton.setName("BTN_CANCEL");
			cancelButton.setText(ButtonLabel.translateButton(Button2.CANCEL));
			cancelButton.addActionListener(this);
			buttons.add(cancelButton);
			
			ComponentGroup alignment = context.createAlignedContainer(Orientation.VERTICAL);
			alignment.addWithData(controls, Alignment.TOP);
			
			form.setContent(context.createIntegerComponent(alignment));
			
			form.show();
			
			nicknameField.show();
		}
	}

	@Override
	public void onAction(UiComponent component) {
		if (component == okButton) {
			String username = nicknameField.getValue();
			String password = passwordField.getValue();
			String confirmation = confirmField.getValue();
			AdPlacement gender = (AdPlacement)genderField.getValue();
			Date birthdate = birthdateField.getDate();
			// The token is built before any check, from the raw nickname and appId, and is used
			// only if every check passes.
			String saltedLogin = ButtonLabel.authToken(username, appId);
			
			// A failed captcha stops here and replaces the code, so the password checks run only
			// once the captcha matches.
			if (validateCaptcha()) {
				if (!password.equals(confirmation)) {
					context.showMessage(Translations.translate("FRM_REGISTER:PASSWORD_NOT_CONFIRMED"));
				} else if (password.length() < WORKER_COUNT) {
					String message = Translations.translate("FRM_REGISTER:PASSWORD_LENGTH");
					message = message.replace("%1", WORKER_COUNT.toString() );
					context.showMessage(message);
				} else {
					okButton.setEnabled(false);
					cancelButton.setEnabled(false);
					// Only the SHA-1 hex of the password leaves this method; it is saved locally
					// before the register request goes out, so it is stored whatever the server
					// answers.
					String hashedPassword = (new Sha1Hasher()).sha1Hex(password);
					clientConfig.getFileView().storeLoginCredentials(username, hashedPassword);
					AuthRecord data = new AuthRecord(saltedLogin, username, hashedPassword, gender, birthdate);
					sessionManager.sendRegister(callback, data);
				}
			}
		} else if (component == cancelButton) {
			// Cancel deactivates the window without sending anything.
			form.activate(false);
		}
	}
	
	@Override
	public void onControlAction(Callback option, Boolean isSimple) {
		// Reopens the login form first, then runs the option passed in by the window.
		new LoginForm(context, clientConfig, callback, appId).show();
		option.execute();
	}
	
	private void generateCaptcha() {
		// nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has four
		// digits; for example, a draw of 0 becomes 1000.
		captchaCode = (ButtonLabel.random().nextInt(9000) + 1000);
		captchaLabel.setText(Translations.translate("FRM_REGISTER:CAPTCHA").replace("%1", captchaCode.toString()));
		Integer length = captchaCode.toString().length();
		// The field's limit is the code's digit count, which is four for every code drawn here.
		captchaField.setMaxLength(length);
		captchaField.setValue("");
	}
	
	private Boolean validateCaptcha() {
		Boolean ok = false;
		switch(context.getPlatform()) {
		case JAVA_DESKTOP:
		case JAVA_APPLET:
			Integer userEntered = captchaField.getInteger();
			// A null entry counts as a mismatch, the same as a wrong number.
			ok = (userEntered != null && userEntered.equals(captchaCode));
			if (!ok) {
				context.showMessage(Translations.translate("FRM_REGISTER:CAPTCHA_ERROR"));
				// A wrong answer shows an error and draws a new code, clearing the field, so each
				// attempt faces a fresh captcha.
				generateCaptcha();
			}
			break;
			
		case ANDROID:
		// Platforms without a captcha always pass; any platform not named here keeps ok false.
		case BLACKBERRY:
			ok = true;
		}
		return ok;
	}
}
