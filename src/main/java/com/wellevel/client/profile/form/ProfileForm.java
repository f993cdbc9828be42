/*
 * Builds and drives a windowed view of one user's profile, showing each profile field as a row
 * with an edit button when the record is editable. render builds the window once per target name
 * and keeps a ProfileRecord that the edit dialogs change in place. Confirming an edit dialog reads
 * the editor, writes the value into the record, refreshes that field's label and sends it to the
 * profile service. The profile service later answers through the public show…/on… methods, and
 * each of them first looks the window up again by name and does nothing if it is closed. The
 * location editors share one LocationFilterPanel that is stored on the window.
 */
package com.wellevel.client.profile.form;

import com.wellevel.client.forms.LoginHandler;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.moderation.AlertProfileDialog;
import com.wellevel.client.moderation.ModerationListPresenter;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.game.base.GameRecordsForm;
import com.wellevel.client.crush.ui.CrushVoteDialog;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.ListControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.BoundedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Control.ControlListener;
import com.wellevel.client.chat.Element;
import com.wellevel.client.chat.Image;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.admin.moderation.ModerationList;
import com.wellevel.shared.modules.social.crush.CrushParams;
import com.wellevel.common.model.social.profile.Location;
import com.wellevel.common.protocol.modules.profile.ModeratorFields;
import com.wellevel.common.protocol.modules.profile.ProfileAdminFields;
import com.wellevel.common.protocol.modules.profile.Locations;
import com.wellevel.common.protocol.modules.profile.ProfileRecord;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ProfileField;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.LookingFor;
import com.wellevel.pool.math.ButtonLabel.RelationshipStatus;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.misc.Misc;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ProfileForm
	implements ActionListener, ControlListener {
	/**
	 * The record being shown; writeFieldValue changes it in place, so saveField and later dialogs
	 * read the values already edited.
	 */
	private ProfileRecord profile;
	/**
	 * Set by render and set again by every callback that looks the window up, so it names the last
	 * window found under this target's name.
	 */
	private Control form;
	private ClientCore uiFactory;
	private SessionController client;
	private ProfileService presenter;
	private Misc viewer;
	private Contact target;
	/**
	 * True when the signed-in user's id equals the target's id; it disables the cool and crush
	 * buttons and hides the alert section.
	 */
	private Boolean isOwnProfile;

	public static final Integer ONE = 1;

	/**
	 * The profile service is taken from the session once here and used for every later request and
	 * update.
	 */
	public ProfileForm(ClientCore uiFactory, SessionController client, Misc viewer, Contact target) {
		this.uiFactory = uiFactory;
		this.client = client;
		this.presenter = client.getProfileService();
		this.viewer = viewer;
		this.target = target;
		this.isOwnProfile = LoginHandler.getUser(uiFactory).getId().equals(target.getId());
	}

	/**
	 * Builds the window only when none is open under "FORM_PROFILE#" plus the target's name; a
	 * second call for an open window only swaps the record and calls reset on it, so the layout
	 * built the first time stays in place.
	 */
	public void render(ProfileRecord profile) {
		this.profile = profile;

		String formName = "FORM_PROFILE#" + target.getName();
		form = uiFactory.getComponent(formName);
		if (form == null) {
			form = uiFactory.addComponent(true, formName, true, true);
			
			String caption = Translations.translate("FRM_PROFILE:ONE_S_PROFILE");
			caption = caption.replace("%1", profile.getUser().getName());
			form.setTitle(caption);

			form.setImage(uiFactory.getImage("profile"),
				profile.getUser().getName());
			form.setHandler(this);

			// Stored on the window's attributes so that the editors built later, extractId and
			// onProfileUpdate all use this same instance for as long as the window lives.
			LocationFilterPanel locationHelper = new LocationFilterPanel(uiFactory, client, viewer,
				LocationFilterPanel.ProfileMode.EDIT_PROFILE, null);
			form.getAttributes().put("BUNDLE_LOCATION_HELPER", locationHelper);

			BoundedContainer group = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
			group.setName("PAN_CONTENT");

			{
				ComponentGroup bar = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
				group.add(bar);

				{
					LiveUserMenu menu = new LiveUserMenu(uiFactory, viewer, client,
						profile.getUser(), true, null, null, profile.getUser().getName(), false);
					bar.addWithData(menu.buildPanel(), AlignedContainer.Alignment.CENTER);
				}
				{
					// Hidden until showKeyRank gets the count asked for below, and disabled after
					// a click until sendCool enables it again.
					MessageListControl button = uiFactory.createButton(ClientCore.FontSize.SMALL);
					button.setName("BTN_COOL");
					button.setEnabled(!isOwnProfile && ButtonLabel.isAdult(target));
					button.setVisible(false);
					button.addActionListener(new ActionListener() {
						@Override
						public void onAction(UiComponent g) {
							g.setEnabled(false);
							presenter.requestCoolMyAdvice(viewer, target);
						}
					});
					bar.addWithData(button, AlignedContainer.Alignment.RIGHT);
					// The answer comes back through showKeyRank, which gives the button its
					// caption and makes it visible.
					presenter.requestCoolCount(viewer, target);
				}
			}
			{
				ComponentGroup bar = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
				group.add(bar);

				{
					ComponentGroup barRight = uiFactory.createGroup(ClientCore.Orientation.HORIZONTAL);

					{
						DataControl image = uiFactory.createDataControl();
						image.setData(buildGenderLabel(target));
						barRight.add(image);
					}
					barRight.add(uiFactory.createSpacer());
					{
						BlinkingLabel label = uiFactory.createLabel();
						caption = " " + Translations.translate("FRM_PROFILE:AGE");
						caption = caption.replace("%1", target.getAge().toString());
						label.setText(caption);
						barRight.add(label);
					}
					bar.addWithData(barRight, AlignedContainer.Alignment.CENTER);
				}
				{
					// Disabled on click; showCrushResult enables it again whatever the result.
					MessageListControl button = uiFactory.createButton(ClientCore.FontSize.SMALL);
					button.setName("BTN_CRUSH");
					button.addImage(uiFactory.getImage("crush"),
						Translations.translate("FRM_PROFILE:CRUSH_BUTTON"));
					button.setEnabled(!isOwnProfile && ButtonLabel.isAdult(target));
					button.addActionListener(new ActionListener() {
						@Override
						public void onAction(UiComponent g) {
							g.setEnabled(false);
							client.getCrushHandler().requestCrushParams(viewer, target);
						}
					});
					bar.addWithData(button, AlignedContainer.Alignment.RIGHT);
				}
			}
			{
				ComponentGroup bar = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
				group.add(bar);

				ComponentGroup barRight = uiFactory.createGroup(ClientCore.Orientation.HORIZONTAL);
				{
					caption = Translations.translate("FRM_PROFILE:FAVORITE_GAMES");
					barRight.add(uiFactory.createLabel(caption));
				}
				for (ButtonLabel.AdSection gamePlugin : profile.getFavoriteGames()) {
					String imageName = ButtonLabel.getGameKey(gamePlugin);

					ActionControl button = uiFactory.createActionControl(ClientCore.FontSize.SMALL);
					button.setName("BTN_FAVORITE_GAME");
					// The shared onAction reads the game back from the model, because every game
					// button carries the same name.
					button.getModel().put("BUNDLE_FAVORITE_GAME_PLUGIN", gamePlugin);
					button.setImage(uiFactory.getImage(imageName));
					// onAction tells these apart from the edit buttons only by the name
					// BTN_FAVORITE_GAME.
					button.addActionListener(this);
					barRight.add(button);
				}
				bar.addWithData(barRight, AlignedContainer.Alignment.CENTER);
			}

			// One row per ProfileField in declaration order; each value control is tagged with its
			// field so findFieldComponent can find it later.
			ProfileField[] fieldNames = ProfileField.values();
			for (ProfileField fieldName : fieldNames) {
				UiComponent fieldRow = buildFieldRow(fieldName);
				group.add(fieldRow);
			}

			// The alert section is offered only on other users' profiles; its button stays
			// disabled once the dialog has been opened.
			if (!isOwnProfile) {
				group.add(uiFactory.createSpacer());
				group.add(uiFactory.createSeparator());
				group.add(uiFactory.createSpacer());
				{
					BoundedContainer panel = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
					group.add(panel);

					{
						caption = Translations.translate("FRM_PROFILE:ALERT_PROFILE_LABEL");
						panel.add(uiFactory.createLabel(caption));
					}
					{
						caption = Translations.translate("FRM_PROFILE:ALERT_PROFILE_BUTTON");
						final MessageListControl button = uiFactory.createButton(ClientCore.FontSize.NORMAL);
						button.addImage(uiFactory.getImage("moderator"), caption);
						button.addActionListener(new ActionListener() {
							@Override
							public void onAction(UiComponent g) {
								button.setEnabled(false);
								AlertProfileDialog dialog = new AlertProfileDialog(uiFactory, viewer, client, target);
								dialog.show();
							}
						});
						panel.add(button);
					}
				}
			}

			// A non-null result adds the moderator section; the admin panel below also needs that
			// result's level to pass isAdmin.
			ForumService forumService = ModeratorActions.getParams(uiFactory);

			if (forumService != null) {
				group.add(uiFactory.createSeparator());
				{
					BlinkingLabel label = uiFactory.createLabel(Translations.translate("FRM_PROFILE:MODERATOR_SECTION"));
					label.setFontStyle(ClientCore.FontStyle.BOLD);
					group.add(label);
				}

				// Later pages go through the profile service with the chosen page and filter,
				// while the first page is asked for just below with page 0 and no filter.
				ModerationListPresenter.ListLoader listLoader = new ModerationListPresenter.ListLoader() {
					@Override
					public void load(Misc client, Integer page, FilterOption filterOption) {
						ProfileForm.this.client.getProfileService().requestModerationsList(client,
							target, page, filterOption);
					}
				};
				group.add(new ModerationListPresenter(form, uiFactory, client, viewer)
					.buildLayout(target.getId(), listLoader));
				client.getProfileService().requestModerationsList(viewer, target, 0, null);

				BoundedContainer panModeratorFields = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
				panModeratorFields.setName("PAN_MODERATOR_FIELDS");
				// Left empty here and filled by showModeratorInfo, which does nothing when this
				// panel was never added.
				group.add(panModeratorFields);
			}

			if ((forumService != null) && (ButtonLabel.isAdmin(forumService.getLevel()))) {
				group.add(uiFactory.createSeparator());
				{
					BoundedContainer panAdminFields = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
					panAdminFields.setName("PAN_ADMIN_FIELDS");
					// Left empty here and filled by showAdminInfo once the admin data arrives.
					group.add(panAdminFields);
				}
			}

			form.setContent(uiFactory.createIntegerComponent(group));
			form.refresh();

			// Location edit buttons start disabled and are enabled only by onProfileUpdate once
			// the location lists have loaded.
			setLocationEnabled(form, false);
			return;
		}
		form.reset();
	}

	/**
	 * Returns the panel that render stored on the window; the cast assumes render put it there.
	 */
	private LocationFilterPanel getLocationHelper(Control form) {
		return (LocationFilterPanel)form.getAttributes().get("BUNDLE_LOCATION_HELPER");
	}

	/**
	 * Any gender other than MALE or FEMALE passes a null name to getImage.
	 */
	private Image buildGenderLabel(Contact user) {
		String caption = null;
		switch (user.getGender()) {
			case MALE:
				caption = "male";
			break;
			case FEMALE:
				caption = "female";
			break;
		}
		return uiFactory.getImage(caption);
	}

	@Override
	public void onAction(UiComponent g) {
		if (g.getText().equals("BTN_FAVORITE_GAME")) {
			ButtonLabel.AdSection gamePlugin = (ButtonLabel.AdSection)g.getModel().get("BUNDLE_FAVORITE_GAME_PLUGIN");
			new GameRecordsForm(uiFactory, client, viewer, target).show(gamePlugin);
		} else {
			showSeizureDialog((ProfileField)g.getModel().get("BTN_OK_BUNDLE_FIELD_NAME"));
		}
	}

	@Override
	public void onControlAction(ButtonLabel.Callback receiver, Boolean leftClick) {
		LiveUserMenu.updateOnlineStatus(viewer, client, form.getContent());
		receiver.execute();
	}

	/**
	 * The italic caption put before each row's value; a field outside the listed cases gets null.
	 */
	private String viewLabel(ProfileField fieldName) {
		switch (fieldName) {
			case PICTURE : return Translations.translate("FRM_PROFILE:VIEW_PICTURE");
			case FIRST_NAME : return Translations.translate("FRM_PROFILE:VIEW_FIRST_NAME");
			case LAST_NAME : return Translations.translate("FRM_PROFILE:VIEW_LAST_NAME");
			case COUNTRY : return Translations.translate("FRM_PROFILE:VIEW_COUNTRY");
			case REGION : return Translations.translate("FRM_PROFILE:VIEW_REGION");
			case CITY : return Translations.translate("FRM_PROFILE:VIEW_CITY");
			case SPOKEN_LANGUAGES : return Translations.translate("FRM_PROFILE:VIEW_SPOKEN_LANGUAGES");
			case RELATIONSHIP_STATUS : return Translations.translate("FRM_PROFILE:VIEW_RELATIONSHIP_STATUS");
			case LOOKING_FOR : return Translations.translate("FRM_PROFILE:VIEW_LOOKING_FOR");
			case OCCUPATION : return Translations.translate("FRM_PROFILE:VIEW_OCCUPATION");
			case INTRODUCING_MYSELF : return Translations.translate("FRM_PROFILE:VIEW_INTRODUCING_MYSELF");
		}
		return null;
	}

	/**
	 * The title of the edit dialog for the field.
	 */
	private String seizureLabel(ProfileField fieldName) {
		switch (fieldName) {
			case PICTURE : return Translations.translate("FRM_PROFILE:SEIZURE_PICTURE");
			case FIRST_NAME : return Translations.translate("FRM_PROFILE:SEIZURE_FIRST_NAME");
			case LAST_NAME : return Translations.translate("FRM_PROFILE:SEIZURE_LAST_NAME");
			case COUNTRY : return Translations.translate("FRM_PROFILE:SEIZURE_COUNTRY");
			case REGION : return Translations.translate("FRM_PROFILE:SEIZURE_REGION");
			case CITY : return Translations.translate("FRM_PROFILE:SEIZURE_CITY");
			case SPOKEN_LANGUAGES : return Translations.translate("FRM_PROFILE:SEIZURE_SPOKEN_LANGUAGES");
			case RELATIONSHIP_STATUS : return Translations.translate("FRM_PROFILE:SEIZURE_RELATIONSHIP_STATUS");
			case LOOKING_FOR : return Translations.translate("FRM_PROFILE:SEIZURE_LOOKING_FOR");
			case OCCUPATION : return Translations.translate("FRM_PROFILE:SEIZURE_OCCUPATION");
			case INTRODUCING_MYSELF : return Translations.translate("FRM_PROFILE:SEIZURE_INTRODUCING_MYSELF");
		}
		return null;
	}

	/**
	 * Reads the field from the record on each call, so it shows any edit already written by
	 * writeFieldValue; the picture comes from the record through the UI factory.
	 */
	private Object currentValue(ProfileField fieldName) {
		switch (fieldName) {
			case PICTURE : return profile.getPicture(uiFactory);
			case FIRST_NAME : return profile.getFirstName();
			case LAST_NAME : return profile.getLastName();
			case COUNTRY : return profile.getCountry();
			case REGION : return profile.getRegion();
			case CITY : return profile.getCity();
			case SPOKEN_LANGUAGES : return profile.getSpokenLanguages();
			case RELATIONSHIP_STATUS : return profile.getRelationshipStatus();
			case LOOKING_FOR : return profile.getLookingFor();
			case OCCUPATION : return profile.getOccupation();
			case INTRODUCING_MYSELF : return profile.getIntroduction();
		}
		return null;
	}

	/**
	 * Maps each listed language to its translated name and throws for any other value, so the
	 * language picker in buildSeizureComponent throws if Language gains a constant not listed
	 * here.
	 */
	public static String languageName(Language lang) {
		switch (lang) {
			case EN : return Translations.translate("FRM_PROFILE:LANG_EN");
			case FR : return Translations.translate("FRM_PROFILE:LANG_FR");
			case DE : return Translations.translate("FRM_PROFILE:LANG_DE");
			case IT : return Translations.translate("FRM_PROFILE:LANG_IT");
			case ES : return Translations.translate("FRM_PROFILE:LANG_ES");
			case NL : return Translations.translate("FRM_PROFILE:LANG_NL");
			case PL : return Translations.translate("FRM_PROFILE:LANG_PL");
			case CS : return Translations.translate("FRM_PROFILE:LANG_CS");
			case PT : return Translations.translate("FRM_PROFILE:LANG_PT");
			case ZH : return Translations.translate("FRM_PROFILE:LANG_ZH");
			case JA : return Translations.translate("FRM_PROFILE:LANG_JA");
			case KO : return Translations.translate("FRM_PROFILE:LANG_KO");
			case RU : return Translations.translate("FRM_PROFILE:LANG_RU");
			case SV : return Translations.translate("FRM_PROFILE:LANG_SV");
			case NO : return Translations.translate("FRM_PROFILE:LANG_NO");
			case DA : return Translations.translate("FRM_PROFILE:LANG_DA");
			case HI : return Translations.translate("FRM_PROFILE:LANG_HI");
			case HE : return Translations.translate("FRM_PROFILE:LANG_HE");
			case FI : return Translations.translate("FRM_PROFILE:LANG_FI");
		}
		throw new RuntimeException("Unknown language " + lang.toString());
	}

	/**
	 * Text shown for a field value: "?" stands for a null value, an empty string, a location
	 * without a name or an empty language list, and the picture has no text (null).
	 */
	private String valueText(ProfileField fieldName, Object value) {
		if (value == null) return "?";
		switch (fieldName) {
			case PICTURE : return null;
			case FIRST_NAME : {
				String s = (String)value;
				return (s.length() == 0) ? "?" : s;
			}
			case LAST_NAME : {
				String s = (String)value;
				return (s.length() == 0) ? "?" : s;
			}
			case COUNTRY : {
				Location country = (Location)value;
				return (country.getName() == null) ? "?" : country.getName();
			}
			case REGION : {
				Location region = (Location)value;
				return (region.getName() == null) ? "?" : region.getName();
			}
			case CITY : {
				Location city = (Location)value;
				return (city.getName() == null) ? "?" : city.getName();
			}
			case SPOKEN_LANGUAGES : {
				// Null entries come from blank pickers in the edit dialog and are skipped; for
				// example the list EN, null, FR gives the two translated names joined by ", ", and
				// a list of only nulls gives "?".
				Collection<Language> languages = (Collection<Language>)value;
				String result = "";
				for (Language language : languages) {
					if (language != null) {
						if (result.length() > 0) {
							result += ", ";
						}
						result += languageName(language);
					}
				}
				return (result.length() == 0) ? "?" : result;
			}
			case RELATIONSHIP_STATUS : return ButtonLabel.getRelationshipStatusText((RelationshipStatus)value);
			case LOOKING_FOR : return ButtonLabel.getLookingForText((LookingFor)value);
			case OCCUPATION : {
				String s = (String)value;
				return (s.length() == 0) ? "?" : s;
			}
			case INTRODUCING_MYSELF : {
				String s = (String)value;
				return (s.length() == 0) ? "?" : s;
			}
		}
		return null;
	}

	/**
	 * The picture is shown as an image control and every other field as a wrapped label; the
	 * BUNDLE_FIELD_NAME tag is what findFieldComponent and updateFieldComponent search for.
	 */
	private UiComponent fieldComponent(ProfileField fieldName) {
		UiComponent result = null;
		switch (fieldName) {
			case PICTURE : {
				Image picture = (Image)currentValue(fieldName);
				DataControl image = uiFactory.createDataControl();
				image.setData(picture);
				result = image;
			}
			break;
			case FIRST_NAME : 
			case LAST_NAME : 
			case COUNTRY : 
			case REGION : 
			case CITY : 
			case SPOKEN_LANGUAGES : 
			case RELATIONSHIP_STATUS : 
			case LOOKING_FOR : 
			case OCCUPATION : 
			case INTRODUCING_MYSELF : {
				BlinkingLabel control = uiFactory.createLabel();
				control.setWrapped(true);
				control.setText(valueText(fieldName, currentValue(fieldName)));
				result = control;
			}
		}
		result.getModel().put("BUNDLE_FIELD_NAME", fieldName);
		return result;
	}

	/**
	 * The picture and the introduction stack their caption above the value, and the other fields
	 * put them side by side.
	 */
	private ComponentGroup fieldContainer(ProfileField fieldName) {
		switch (fieldName) {
			case PICTURE : 
			case INTRODUCING_MYSELF : return uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
		}
		return uiFactory.createGroup(ClientCore.Orientation.HORIZONTAL);
	}

	/**
	 * On a record that is not editable the picture row has no caption, only the image. On an
	 * editable record the row is wrapped in a bar with an edit button whose model carries the
	 * field, and that button's clicks go to onAction.
	 */
	private UiComponent buildFieldRow(ProfileField fieldName) {
		ComponentGroup group = fieldContainer(fieldName);

		if ((fieldName != ProfileField.PICTURE) ||
			(profile.isEditable())) {
			{
				BlinkingLabel label = uiFactory.createLabel(viewLabel(fieldName) + ": ");
				label.setFontStyle(ClientCore.FontStyle.ITALIC);
				group.add(label);
			}
		}
		UiComponent control = fieldComponent(fieldName);
		group.add(control);

		if (profile.isEditable()) {
			ComponentGroup bar = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
			bar.addWithData(group, AlignedContainer.Alignment.CENTER);

			MessageListControl button = uiFactory.createButton(ClientCore.FontSize.NORMAL);
			button.getModel().put("BTN_OK_BUNDLE_FIELD_NAME", fieldName);
			button.addImage(uiFactory.getImage("edit"),
				Translations.translate("FRM_PROFILE:EDIT"));
			button.addActionListener(this);
			bar.addWithData(button, AlignedContainer.Alignment.RIGHT);
			group = bar;
		}
		return group;
	}

	/**
	 * Builds the editor for the field, filled with the current value; every editor is named
	 * SEIZURE_COMPONENT, which is how readFieldValue finds it in the dialog.
	 */
	private UiComponent buildSeizureComponent(ProfileField fieldName) {
		UiComponent result = null;
		Object value = currentValue(fieldName);
		switch (fieldName) {
			case PICTURE : {
				Image picture = (Image)value;
				ListControl control = uiFactory.createListControl(ButtonLabel.ONE_OF_PICTURE_MAX);
				control.addItem(picture);
				result = control;
			}
			break;
			case FIRST_NAME : {
				String firstName = (String)value;
				WindowControl control = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
				control.setMaxLength(100);
				control.setValue(firstName);
				result = control;
			}
			break;
			case LAST_NAME : {
				String lastName = (String)value;
				WindowControl control = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
				control.setMaxLength(100);
				control.setValue(lastName);
				result = control;
			}
			break;
			case COUNTRY : 
			case REGION : 
			case CITY : {
				Location location = (Location)value;
				LocationFilterPanel locationHelper = getLocationHelper(form);
				result = locationHelper.createSlot(fieldName, location);
			}
			break;
			// One picker per entry in the current language list, each with a blank choice that
			// reads back as null and then every language, so the dialog shows as many pickers as
			// the profile has languages.
			case SPOKEN_LANGUAGES : {
				ComponentGroup panLangs = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
				Collection<Language> languages = (Collection<Language>)value;
				for (Language language : languages) {
					ObjectControl combo = uiFactory.createObjectControl();
					combo.addOption(null, "");
					for (Language lang : Language.values()) {
						combo.addOption(lang, languageName(lang));
					}
					combo.setObject(language);
					panLangs.add(combo);
				}
				result = panLangs;
			}
			break;
			case RELATIONSHIP_STATUS : {
				RelationshipStatus relationshipStatus = (RelationshipStatus)value;
				ObjectControl combo = uiFactory.createObjectControl();
				// The blank choice maps to null, which lets the user clear the status.
				combo.addOption(null, "");
				for (RelationshipStatus item : RelationshipStatus.values()) {
					combo.addOption(item, ButtonLabel.getRelationshipStatusText(item));
				}
				combo.setObject(relationshipStatus);
				result = combo;
			}
			break;
			case LOOKING_FOR : {
				LookingFor lookingFor = (LookingFor)value;
				ObjectControl combo = uiFactory.createObjectControl();
				combo.addOption(null, "");
				for (LookingFor item : LookingFor.values()) {
					combo.addOption(item, ButtonLabel.getLookingForText(item));
				}
				combo.setObject(lookingFor);
				result = combo;
			}
			break;
			case OCCUPATION : {
				String occupation = (String)value;
				WindowControl control = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
				control.setMaxLength(100);
				control.setValue(occupation);
				result = control;
			}
			break;
			case INTRODUCING_MYSELF : {
				String introductingDescription = (String)value;
				LabelControl text = uiFactory.createLabelControl();
				text.setMaxLength(5000);
				text.setValue(introductingDescription);
				result = text;
			}
			break;
		}
		result.setName("SEIZURE_COMPONENT");
		return result;
	}

	/**
	 * Reads the edited value back from the dialog's editor; the cast for each case has to match
	 * the control type buildSeizureComponent made for that field.
	 */
	private Object readFieldValue(final Element dialog, final ProfileField fieldName) {
		UiComponent component = dialog.getMediaClip().findByName("SEIZURE_COMPONENT");
		switch (fieldName) {
			case PICTURE : {
				Object result = null;
				ListControl control = (ListControl)component;
				// Without a picture the result is null, and confirming then clears the picture in
				// writeFieldValue and saveField.
				if (control.getSelectedItem() != null) {
					PictureUpload value = new PictureUpload();
					// The image is scaled to ONE_OF_PICTURE_MAX and the thumbnail to
					// ONE_OF_PICTURE_MIN.
					value.image = scaledCopy(control.getSelectedItem(), Double.valueOf(ButtonLabel.ONE_OF_PICTURE_MAX.intValue()));
					value.thumbnail = scaledCopy(control.getSelectedItem(), Double.valueOf(ButtonLabel.ONE_OF_PICTURE_MIN.intValue()));
					result = value;
				}
				return result;
			}
			case FIRST_NAME : {
				// a blank entry is returned as typed, a non-blank one trimmed
				WindowControl control = (WindowControl)component;
				String result = control.getValue();
				if ((control.getValue() != null) &&
					(control.getValue().trim().length() > 0)) {
					result = control.getValue().trim();
				}
				return result;
			}
			case LAST_NAME : {
				WindowControl control = (WindowControl)component;
				String result = control.getValue();
				if ((control.getValue() != null) &&
					(control.getValue().trim().length() > 0)) {
					result = control.getValue().trim();
				}
				return result;
			}
			case COUNTRY : 
			case REGION : 
			case CITY : {
				LocationFilterPanel locationHelper = getLocationHelper(form);
				// The location helper keeps what was picked in its own slots, so the result comes
				// from the helper rather than from the dialog's editor.
				return locationHelper.extractId(fieldName);
			}
			case SPOKEN_LANGUAGES : {
				ComponentGroup panLangs = (ComponentGroup)component;
				Collection<Language> languages = new Vector<Language>();
				// The language list keeps the pickers' order and their null entries; valueText
				// skips the nulls when showing it.
				Iterator iterator = panLangs.iterator();
				while (iterator.hasNext()) {
					ObjectControl combo = (ObjectControl)iterator.next();
					Language language = (Language)combo.getObject();
					languages.add(language);
				}
				return languages;
			}
			case RELATIONSHIP_STATUS : {
				ObjectControl control = (ObjectControl)component;
				return control.getObject();
			}
			case LOOKING_FOR : {
				ObjectControl control = (ObjectControl)component;
				return control.getObject();
			}
			case OCCUPATION : {
				WindowControl control = (WindowControl)component;
				String result = control.getValue();
				if ((control.getValue() != null) &&
					(control.getValue().trim().length() > 0)) {
					result = control.getValue().trim();
				}
				return result;
			}
			// Like the other text fields: a blank entry comes back as typed and any other entry
			// trimmed, so "  hello " becomes "hello".
			case INTRODUCING_MYSELF : {
				LabelControl text = (LabelControl)component;
				String result = text.getValue();
				if ((text.getValue() != null) &&
					(text.getValue().trim().length() > 0)) {
					result = text.getValue().trim();
				}
				return result;
			}
		}
		return null;
	}

	/**
	 * Applies an edited value to the in-memory record before saveField reads it.
	 */
	private void writeFieldValue(ProfileField fieldName, Object value) {
		switch (fieldName) {
			case PICTURE : {
				if (value != null) {
					PictureUpload pictureUpload = (PictureUpload)value;
					profile.setPicture(pictureUpload.image.getData());
				} else {
					profile.setPicture((byte[])null);
				}
			}
			break;
			case FIRST_NAME : {
				profile.setFirstName((String)value);
			}
			break;
			case LAST_NAME : {
				profile.setLastName((String)value);
			}
			break;
			case COUNTRY : {
				// A new or cleared country clears region and city and sets their labels to "?".
				// The comparison must run before setCountry, or it would compare the new value
				// with itself.
				if ((value == null) || (!((Location)value).equals(profile.getCountry()))) {
					profile.setRegion(null);
					updateFieldComponent(ProfileField.REGION, profile.getRegion());
					profile.setCity(null);
					updateFieldComponent(ProfileField.CITY, profile.getRegion());
				}
				profile.setCountry((Location)value);
			}
			break;
			case REGION : {
				// A changed or cleared region clears only the city, for the same reason and in the
				// same order as for the country.
				if ((value == null) || (!((Location)value).equals(profile.getRegion()))) {
					profile.setCity(null);
					updateFieldComponent(ProfileField.CITY, profile.getCity());
				}
				profile.setRegion((Location)value);
			}
			break;
			case CITY : {
				profile.setCity((Location)value);
			}
			break;
			case SPOKEN_LANGUAGES : {
				Collection<Language> languages = (Collection<Language>)value;
				profile.setSpokenLanguages(languages);
			}
			break;
			case RELATIONSHIP_STATUS : {
				profile.setRelationshipStatus((RelationshipStatus)value);
			}
			break;
			case LOOKING_FOR : {
				profile.setLookingFor((LookingFor)value);
			}
			break;
			case OCCUPATION : {
				profile.setOccupation((String)value);
			}
			break;
			case INTRODUCING_MYSELF : {
				profile.setIntroduction((String)value);
			}
			break;
		}
	}

	private UiComponent findFieldComponent(ProfileField fieldName) {
		return form.getContent().findByProperty("BUNDLE_FIELD_NAME", fieldName);
	}

	/**
	 * Refreshes a row's display from a value: the picture row shows the upload's scaled image or
	 * nothing, and every other row shows valueText, so null shows as "?".
	 */
	private void updateFieldComponent(final ProfileField fieldName, Object value) {
		UiComponent component = findFieldComponent(fieldName);
		switch (fieldName) {
			case PICTURE : {
				DataControl control = (DataControl)component;
				if (value != null) {
					PictureUpload result = (PictureUpload)value;
					control.setData(result.image);
				} else {
					control.setData(null);
				}
			}
			break;
			case FIRST_NAME : 
			case LAST_NAME : 
			case COUNTRY : 
			case REGION : 
			case CITY : 
			case SPOKEN_LANGUAGES : 
			case RELATIONSHIP_STATUS : 
			case LOOKING_FOR : 
			case OCCUPATION : 
			case INTRODUCING_MYSELF : {
				String caption = valueText(fieldName, value);
				BlinkingLabel control = (BlinkingLabel)component;
				control.setText(caption);
			}
			break;
		}
	}

	/**
	 * Sends an edited field to the profile service, each kind of field through its own update
	 * call.
	 */
	private void saveField(final ProfileField fieldName, final Object value) {
		switch (fieldName) {
			case PICTURE : {
				// The upload runs on its own thread, so the OK handler and dialog.stop() return
				// before the picture and thumbnail data are sent; a null value sends null for
				// both, which clears the picture.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (value != null) {
							PictureUpload pictureUpload = (PictureUpload)value;
							presenter.updateProfilePicture(viewer,
								pictureUpload.image.getData(), pictureUpload.thumbnail.getData());
						} else {
							presenter.updateProfilePicture(viewer, null, null);
						}
					}
				}, "FrmProfileThreadUploadPicture")
					.start();
			}
			break;
			case FIRST_NAME : 
			case LAST_NAME : 
			case OCCUPATION : 
			case INTRODUCING_MYSELF : {
				presenter.updateProfileString(viewer, fieldName, (String)value);
			}
			break;
			case COUNTRY : 
			case REGION : 
			case CITY : {
				// The location update always sends all three ids. The unedited ones come from the
				// record and the edited one from the value, so with country 1, region 2 and city
				// 3, picking city 9 sends 1, 2, 9. Because writeFieldValue already ran, a country
				// change sends null region and city.
				Long countryId = (profile.getCountry() == null) ? null : profile.getCountry().getId();
				Long regionId = (profile.getRegion() == null) ? null : profile.getRegion().getId();
				Long cityId = (profile.getCity() == null) ? null : profile.getCity().getId();
				Long id = (value == null) ? null : ((Location)value).getId();
				switch (fieldName) {
					case COUNTRY : countryId = id; break;
					case REGION : regionId = id; break;
					case CITY : cityId = id; break;
					default : throw new RuntimeException();
				}
				presenter.updateProfileLocation(viewer, countryId, regionId, cityId);


				// Location edits stay locked until onProfileUpdate brings the new location lists
				// and enables them again.
				setLocationEnabled(form, false);
			}
			break;
			case SPOKEN_LANGUAGES : {
				Collection<Language> languages = (Collection<Language>)value;
				presenter.updateSpokenLanguages(viewer, languages);
			}
			break;
			case RELATIONSHIP_STATUS : {
				// Status and looking-for are sent as the enum name through the same string update
				// as the text fields.
				presenter.updateProfileString(viewer, fieldName, ButtonLabel.enumName((Enum)(RelationshipStatus)value));
			}
			break;
			case LOOKING_FOR : {
				presenter.updateProfileString(viewer, fieldName, ButtonLabel.enumName((Enum)(LookingFor)value));
			}
			break;
		}
	}

	/**
	 * The column around the editor in the dialog; only the picture column starts with a bold red
	 * warning label above the editor.
	 */
	private ComponentGroup fieldColumn(ProfileField fieldName) {
		switch (fieldName) {
			case PICTURE : {
				BoundedContainer result = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
				{
					BlinkingLabel label = uiFactory.createLabel(
						Translations.translate("FRM_PROFILE:PICTURES_NUDITY"));
					label.setColor(ClientCore.Color.RED);
					label.setFontStyle(ClientCore.FontStyle.BOLD);
					result.add(label);
				}
				return result;
			}
			case INTRODUCING_MYSELF : return uiFactory.createAlignedContainer(ClientCore.Orientation.VERTICAL);
		}
		return uiFactory.createAlignedContainer(ClientCore.Orientation.VERTICAL);
	}

	/**
	 * Opens a dialog for one field. OK reads the editor and then updates the record, the row's
	 * label and the server in that order, then closes the dialog; Cancel only closes it, so the
	 * record stays as it was.
	 */
	private void showSeizureDialog(final ProfileField fieldName) {
		final Element dialog = uiFactory.createElement();
		String caption = seizureLabel(fieldName);
		dialog.setText(caption);

		ComponentGroup panFields = fieldColumn(fieldName);
		UiComponent component = buildSeizureComponent(fieldName);
		panFields.addWithData(component, AlignedContainer.Alignment.CENTER);
		{
			ComponentGroup panButton = uiFactory.createSizedContainer(2);
			panFields.addWithData(panButton, AlignedContainer.Alignment.BOTTOM);
			{
				MessageListControl button = uiFactory.createButton(ClientCore.FontSize.NORMAL);
				button.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
				button.addActionListener(new ActionListener() {
					@Override
					public void onAction(UiComponent g) {
						Object value = readFieldValue(dialog, fieldName);

						writeFieldValue(fieldName, value);
						updateFieldComponent(fieldName, value);
						saveField(fieldName, value);

						dialog.stop();
					}
				});
				panButton.add(button);
			}
			{
				MessageListControl button = uiFactory.createButton(ClientCore.FontSize.NORMAL);
				button.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));
				button.addActionListener(new ActionListener() {
					@Override
					public void onAction(UiComponent g) {
						dialog.stop();
					}
				});
				panButton.add(button);
			}
		}
		dialog.setControl(uiFactory.createIntegerComponent(panFields));

		dialog.play();
		// Runs after play so the column is laid out once the dialog is showing.
		panFields.refresh();
	}

	/**
	 * Finds the edit button by the field stored under BTN_OK_BUNDLE_FIELD_NAME; the row has no
	 * such button on a profile that is not editable, so the null check skips it.
	 */
	private void setFieldEnabled(Control form, Boolean enabled, ProfileField fieldName) {
		UiComponent button = form.findComponent("BTN_OK_BUNDLE_FIELD_NAME", fieldName);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	/**
	 * Country, region and city are always enabled or disabled together.
	 */
	private void setLocationEnabled(Control form, Boolean enabled) {
		setFieldEnabled(form, enabled, ProfileField.COUNTRY);
		setFieldEnabled(form, enabled, ProfileField.REGION);
		setFieldEnabled(form, enabled, ProfileField.CITY);
	}

	/**
	 * Called when location lists arrive: hands them to the window's location helper and then
	 * unlocks the location edit buttons.
	 */
	public void onProfileUpdate(Locations profileUpdate) {
		form = uiFactory.getComponent("FORM_PROFILE#" + target.getName());
		if (form != null) {
			getLocationHelper(form).onLocationsLoaded(profileUpdate);
			setLocationEnabled(form, true);
		}
	}

	/**
	 * Clears the admin panel before filling it, so repeated calls replace the labels instead of
	 * adding more. Nothing happens if the window is closed or the panel was never added for a
	 * non-admin viewer.
	 */
	public void showAdminInfo(ProfileAdminFields adminInfo) {
		form = uiFactory.getComponent("FORM_PROFILE#" + target.getName());
		if (form != null) {
			final ProfileAdminFields info = adminInfo;
			ComponentGroup panAdminFields = (ComponentGroup)form.getComponent("PAN_ADMIN_FIELDS");
			if (panAdminFields != null) {
				panAdminFields.clear();
				{
					BlinkingLabel label = uiFactory.createLabel(Translations.translate("FRM_PROFILE:ADMIN_SECTION"));
					label.setFontStyle(ClientCore.FontStyle.BOLD);
					panAdminFields.add(label);
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:USER_ID");
					caption += ": " + info.getUserId();
					BlinkingLabel button = uiFactory.createLabel();
					button.setText(caption);
					// Clicking copies only the numeric id, not the caption.
					button.setActionListener(new ActionListener() {
						@Override
						public void onAction(UiComponent g) {
							uiFactory.copyToClipboard("" + info.getUserId());
						}
					});
					button.setFontStyle(ClientCore.FontStyle.UNDERLINED);
					panAdminFields.add(button);
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:MODERATOR_LEVEL");
					caption += ": " + ((info.getModeratorLevel() == null) ? "-" : info.getModeratorLevel());
					panAdminFields.add(uiFactory.createLabel(caption));
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:REGISTRATION_DATE");
					caption += ": " + ButtonLabel.formatDate(info.getRegistrationDate());
					panAdminFields.add(uiFactory.createLabel(caption));
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:LAST_CONNECTION_DATE");
					caption += ": " + ButtonLabel.formatDate(info.getLastConnectionDate());
					panAdminFields.add(uiFactory.createLabel(caption));
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:SYSTEM_PROPERTIES");
					caption += ": " + info.getSystemProperties();
					// Clicking copies the whole caption, including the translated label in front
					// of the properties.
					final String copy = caption;
					BlinkingLabel button = uiFactory.createLabel();
					button.setText(caption);
					button.setActionListener(new ActionListener() {
						@Override
						public void onAction(UiComponent g) {
							uiFactory.copyToClipboard(copy);
						}
					});
					button.setFontStyle(ClientCore.FontStyle.UNDERLINED);
					panAdminFields.add(button);
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:IP_ADDRESS");
					caption += ": " + info.getIp();
					BlinkingLabel button = uiFactory.createLabel(caption);
					button.setFontStyle(ClientCore.FontStyle.UNDERLINED);
					// Clicking opens an IP lookup page with the address put in place of %1.
					button.setActionListener(new ActionListener() {
						@Override
						public void onAction(UiComponent g) {
							String url = "http://profiles.example/app/resolve_ip?ip=%1";
							url = url.replace("%1", info.getIp());
							uiFactory.openUrl(url);
						}
					});
					panAdminFields.add(button);
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:OVERRIDE_ADS_LEVEL");
					// A null override level shows as "-".
					caption += ": " + ((info.getOverrideAdsLevel() != null) ? info.getOverrideAdsLevel().toString() : "-");
					panAdminFields.add(uiFactory.createLabel(caption));
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:ADS_CLICKED_COUNT");
					caption += ": " + info.getAdsClickedCount();
					panAdminFields.add(uiFactory.createLabel(caption));
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:DATE_LAST_AD_CLICKED");
					caption += ": " + ButtonLabel.formatDate(info.getLastAdClickedDate());
					panAdminFields.add(uiFactory.createLabel(caption));
				}
				form.refresh();
			}
		}
	}

	/**
	 * Clears and refills the moderator panel the same way showAdminInfo does, with level,
	 * registration date and IP address only.
	 */
	public void showModeratorInfo(ModeratorFields info) {
		form = uiFactory.getComponent("FORM_PROFILE#" + target.getName());
		if (form != null) {
			ComponentGroup panModeratorFields = (ComponentGroup)form.getComponent("PAN_MODERATOR_FIELDS");
			if (panModeratorFields != null) {
				panModeratorFields.clear();
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:MODERATOR_LEVEL");
					caption += ": " + ((info.getLevel() == null) ? "-" : info.getLevel());
					panModeratorFields.add(uiFactory.createLabel(caption));
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:REGISTRATION_DATE");
					caption += ": " + ButtonLabel.formatDate(info.getRegistrationDate());
					panModeratorFields.add(uiFactory.createLabel(caption));
				}
				{
					String caption;
					caption = Translations.translate("FRM_PROFILE:IP_ADDRESS");
					caption += ": " + info.getIp();
					panModeratorFields.add(uiFactory.createLabel(caption));
				}

				form.refresh();
			}
		}
	}

	/**
	 * A fresh presenter built on the open window fills the moderation list that render laid out;
	 * it does nothing once the window is closed.
	 */
	public void showScores(Integer page, ModerationList moderations) {
		form = uiFactory.getComponent("FORM_PROFILE#" + target.getName());
		if (form != null) {
			new ModerationListPresenter(form, uiFactory, client, viewer).populateModerations(page, moderations);
		}
	}

	/**
	 * Answer to the count request made by render: the count becomes the caption of the cool
	 * button, which is shown only from here on.
	 */
	public void showKeyRank(Long keyRank) {
		form = uiFactory.getComponent("FORM_PROFILE#" + target.getName());
		if (form != null) {
			MessageListControl button = (MessageListControl)form.getComponent("BTN_COOL");
			String caption = "KeyRank x" + keyRank.toString();
			button.addImage(uiFactory.getImage("cool"), caption);
			button.setVisible(true);
			form.refresh();
		}
	}

	/**
	 * Answer to a cool click: shows the vote dialog and enables the cool button again.
	 */
	public void sendCool(Boolean isLeader) {
		form = uiFactory.getComponent("FORM_PROFILE#" + target.getName());
		if (form != null) {
			VoteCoolDialog dialog = new VoteCoolDialog(uiFactory, viewer, client, target, isLeader);
			dialog.show();
			form.getComponent("BTN_COOL").setEnabled(true);
		}
	}

	/**
	 * Answer to a crush click. A vote already cast shows a message naming the target; otherwise a
	 * used count at or over the limit, for example 3 used of 3, shows the limit message; otherwise
	 * the vote dialog opens. In each of the three cases the crush button is enabled again.
	 */
	public void showCrushResult(CrushParams result) {
		form = uiFactory.getComponent("FORM_PROFILE#" + target.getName());
		if (form != null) {
			if (result.getCurrentVote()) {
				String caption = Translations.translate("FRM_PROFILE:ALREADY_CRUSHED");
				caption = caption.replace("%1", target.getName());
				uiFactory.showMessage(caption);
			} else if (result.getUsed() >= result.getLimit()) {
				String caption = Translations.translate("FRM_PROFILE:CRUSH_LIMIT");
				uiFactory.showMessage(caption);
			} else {
				CrushVoteDialog dialog = new CrushVoteDialog(uiFactory, viewer, client, target, result);
				dialog.show();
			}
			form.getComponent("BTN_CRUSH").setEnabled(true);
		}
	}

	/**
	 * A copy of the picture scaled so that its longer side has the given size.
	 */
	private Image scaledCopy(Image picture, Double size) {
		// The longer side sets the scale: an 800 by 600 picture with size 200 gets scale 0.25 and
		// becomes 200 by 150, keeping its aspect ratio.
		double scale = size.doubleValue() / Math.max(picture.getWidth().intValue(), picture.getHeight().intValue());
		return uiFactory.createIcon(picture.getData())
			.setWidth(Double.valueOf(picture.getWidth().intValue() * scale))
			.setHeight(Double.valueOf(picture.getHeight().intValue() * scale));
	}

	/**
	 * Holds the picture and its thumbnail, both scaled from the dialog's picture.
	 */
	private class PictureUpload {
		public Image image;
		public Image thumbnail;
	}
}
