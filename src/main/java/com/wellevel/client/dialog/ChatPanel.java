/*
 * Builds a chat area: a message log above an input row holding a label, a text field and, when
 * buttons are configured, a send button and a menu button that opens translation, smiley, picture
 * or audio dialogs. Submitted text, dialog results, mentions and cancel notices all leave through
 * one ChatPanelListener, while received messages, events, system lines and attachments are written
 * into the log and scrolled to the bottom. The constructor only stores settings and picks colours;
 * build() must run before any append or input method, since those use the log and field it
 * creates. On Android and BlackBerry with attachments allowed, the input row starts hidden,
 * appears when the log is tapped and hides again after sending.
 */
package com.wellevel.client.dialog;

import com.wellevel.client.chat.AudioData;
import com.wellevel.client.chat.Category;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.MenuItem;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.BaseSelector.ComponentEventListener;
import com.wellevel.client.component.BaseSelector.EditorActionListener;
import com.wellevel.client.component.MessageControl;
import com.wellevel.client.component.MessageControl.MessageCallback;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Platform;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentType;
import com.wellevel.common.i18n.Translations;

import java.util.List;

/**
 * Implements each dialog's callback interface so that dialogs opened from the menu report back to
 * this panel, which forwards the results to its listener.
 */
public class ChatPanel implements EditorActionListener, ComponentEventListener, MessageCallback, ActionListener, AudioAttachDialog.ClipListener, PictureAttachDialog.PictureListener, MessageDialog.MessageListener, SmileyDialog.SmileyListener {
	
	/**
	 * Receives everything the panel produces; onCancel comes from closeChat, both when a menu
	 * action starts and whenever the field holds text on a component event.
	 */
	public static interface ChatPanelListener {
		public void onCancel();
		public void onTextSubmit(final String text);
		public void onMention();
		
		public void onAutoTranslation(final AutoTranslation event);
		public void onAudio(final AudioData audio);
		public void onImage(final Image image);

		/**
		 * Fed from onId, which passes the value through unchanged.
		 */
		public void onLongValue(final Long seizureTime);
		public void onPrivateText(final String privateText);
	}
	
	/**
	 * The list order of these values is the order of the menu items; a list with exactly one value
	 * replaces the menu with a direct button.
	 */
	public static enum ChatButton {
		TRANSLATE,
		SMILEY,
		PICTURE,
		AUDIO
	}
	
	/**
	 * Handed to the log through setTimeout and read back by appendToInput and appendIfFits as the
	 * length limit for inserted text.
	 */
	private static final Integer maxInputLength = 5000;
	/**
	 * Bounds for the nickname prefix: it is cut to at most four characters, and trailing
	 * non-letters are dropped only while it is longer than three.
	 */
	private static final Integer minPrefixLength = 3;
	private static final Integer maxPrefixLength = 4;

	private ClientCore uiBuilder;
	private Boolean showHeader;
	private List<ChatButton> chatButtons;
	private Boolean allowAttachments;
	private ChatPanelListener listener;
	
	private ComponentGroup chatBox;
	private MessageControl chatLog;
	private ComponentGroup inputRow;
	private WindowControl inputField;
	/**
	 * Computed on the first containsNick call and cached; null means not computed yet.
	 */
	private String nickPrefix = null;
	private ClientCore.Color primaryColor;
	private ClientCore.Color secondaryColor;
	
	public ChatPanel(final ClientCore uiBuilder, final Boolean showHeader, final List<ChatButton> chatButtons, final Boolean allowAttachments, final ChatPanelListener listener) {
		this.uiBuilder = uiBuilder;
		this.showHeader = showHeader;
		this.chatButtons = chatButtons;
		this.allowAttachments = allowAttachments;
		this.listener = listener;
		
		// A black chat background gets white as the second colour, and a white one the reverse.
		// The log's background uses the primary colour and received messages the secondary one.
		if (Boolean.TRUE.equals(uiBuilder.getMediaPlayer().getSettingsStore().getChatBgBlack())) {
			this.primaryColor = ClientCore.Color.BLACK;
			this.secondaryColor = ClientCore.Color.WHITE;
		}
		else {
			this.primaryColor = ClientCore.Color.WHITE;
			this.secondaryColor = ClientCore.Color.BLACK;
		}
	}
	
	public ComponentGroup build() {
		this.chatBox = this.uiBuilder.createAlignedContainer(Orientation.VERTICAL);
		
		this.chatLog = this.uiBuilder.createMessageControl(this);
		this.chatLog.setName("PAN_CHAT_BOX#LBL_CHAT");
		if (showHeader) {
			this.chatLog.close();
		}
		this.chatLog.setColor(this.primaryColor);
		// This value is the one getTimeout returns later, so it decides where appendToInput cuts
		// and when appendIfFits refuses.
		this.chatLog.setTimeout(maxInputLength);
		// Only with attachments allowed does the log report taps to onAction, which is what
		// reveals the hidden input row.
		if (this.allowAttachments) {
			this.chatLog.setActionListener(this);
		}
		this.chatBox.addWithData(this.chatLog, Alignment.CENTER);
		
		this.inputRow = this.uiBuilder.createAlignedContainer(Orientation.HORIZONTAL);
		this.chatBox.addWithData(this.inputRow, Alignment.BOTTOM);
		
		final BlinkingLabel inputLabel = this.uiBuilder.createLabel();
		inputLabel.setText(Translations.translate("PAN_CHAT_BOX:SAY"));
		this.inputRow.addWithData(inputLabel, Alignment.LEFT);
		
		this.inputField = this.uiBuilder.createTextField(FontSize.SMALL);
		// Limits what is typed to 255 characters; the 5000 limit is checked separately when text
		// is inserted programmatically.
		this.inputField.setMaxLength(255);
		this.inputField.setEditorActionListener(this);
		this.inputField.setComponentEventListener(this);
		this.inputRow.addWithData(this.inputField, Alignment.CENTER);
		
		// Send and menu buttons exist only for a non-empty button list; otherwise the editor
		// action is the only way to send.
		if (!this.chatButtons.isEmpty()) {
			final ComponentGroup buttonGroup = this.uiBuilder.createGroup(Orientation.HORIZONTAL);
			this.inputRow.addWithData(buttonGroup, Alignment.RIGHT);
			
			final BlinkingLabel divider0 = this.uiBuilder.createLabel(" | ");
			divider0.setColor(ClientCore.Color.WHITE);
			buttonGroup.add(divider0);
			
			final ActionControl sendButton = this.uiBuilder.createActionControl(FontSize.TINY);
			sendButton.setName("PAN_CHAT_BOX#BTN_SEND");
			sendButton.setImage(this.uiBuilder.getImage("key_enter"));
			// This panel tells the send button apart by its name in onAction.
			sendButton.addActionListener(this);
			buttonGroup.add(sendButton);
			
			final BlinkingLabel divider1 = this.uiBuilder.createLabel(" | ");
			divider1.setColor(ClientCore.Color.WHITE);
			buttonGroup.add(divider1);

			final ActionControl menuButton = this.buildMenuButton();
			buttonGroup.add(menuButton);
		}
		
		
		
		if (this.allowAttachments) {
			if (this.uiBuilder.getPlatform() == Platform.ANDROID || this.uiBuilder.getPlatform() == Platform.BLACKBERRY) {
				for (int i = 0; i < 20; ++i) {
					this.chatLog.execute();
				}
			}
		}
		
		// Hides the input row (effective only on Android/BlackBerry with attachments) and the
		// keyboard so the panel starts showing just the log.
		this.setInputVisible(false);
		this.inputField.hideKeyboard();
		
		return this.chatBox;
	}
	
	/**
	 * With one button, the icon and action of that button are used directly; otherwise a
	 * "plus_chat" button builds a fresh Category on every click, listing every configured button
	 * with its label, icon and action, and applies it to the button. build calls this only for a
	 * non-empty list.
	 */
	private ActionControl buildMenuButton() {
		final ActionControl menuButton;
		
		if (this.chatButtons.size() == 1) {
			final ChatButton chatButton = this.chatButtons.get(0);
			
			menuButton = this.uiBuilder.createActionControl(FontSize.TINY);
			menuButton.setImage(this.getButtonIcon(chatButton));
			menuButton.addActionListener(this.createButtonAction(chatButton));
		}
		else {
			menuButton = this.uiBuilder.createActionControl(FontSize.TINY);
			menuButton.setImage(this.uiBuilder.getImage("plus_chat"));
			final ActionControl menu = menuButton;
			menuButton.addActionListener(new ActionListener() {
				public void onAction(final UiComponent c) {
					final Category category = uiBuilder.createCategory();
					category.setTitle(Translations.translate("PAN_CHAT_BOX:SELECT_AN_ACTION"));

					for (final ChatButton chatButton : chatButtons) {
						final String label = getButtonLabel(chatButton) ;
						final Image image = getButtonIcon(chatButton);
						
						final ActionListener action = createButtonAction(chatButton);
						
						final MenuItem.Listener itemListener = new MenuItem.Listener() {
							public void onSelect(UiComponent c, final MenuItem source) {
								action.onAction(c);
							};
						};
						
						// Each item is keyed by the enum name, and selecting it runs the same
						// action the single-button case would run.
						category.addItem(uiBuilder.createMenuItem(chatButton.toString(), label, image, itemListener));
					}

					category.apply(menu);
				}
			});
		}
		
		return menuButton;
	}
	
	private String getButtonLabel(final ChatButton chatButton) {
		final String label;
		
		switch (chatButton) {
		case TRANSLATE:
			label = Translations.translate("PAN_CHAT_BOX:MENU_MULTILINGUAL");
			break;
			
		case SMILEY:
			label = Translations.translate("PAN_CHAT_BOX:MENU_SMILEY");
			break;
			
		case PICTURE:
			label = Translations.translate("PAN_CHAT_BOX:MENU_PICTURE");
			break;
			
		case AUDIO:
			label = Translations.translate("PAN_CHAT_BOX:MENU_AUDIO");
			break;
			
		// Reached only for a value that has no case above.
		default:
			throw new RuntimeException("Unknown chat button: " + chatButton.toString());
		}
		
		return label;
	}

	private Image getButtonIcon(final ChatButton chatButton) {
		final Image icon;
		
		switch (chatButton) {
		case TRANSLATE:
			icon = this.uiBuilder.getImage("multilingual");
			break;
			
		case SMILEY:
			icon = this.uiBuilder.getImage("smiley_smile");
			break;
			
		case PICTURE:
			icon = this.uiBuilder.getImage("attach_picture");
			break;
			
		case AUDIO:
			icon = this.uiBuilder.getImage("attach_audio");
			break;
			
		default:
			throw new RuntimeException("Unknown chat button: " + chatButton.toString());
		}
		
		return icon;
	}
	
	/**
	 * Every action first calls closeChat so the listener sees onCancel, then opens its dialog with
	 * this panel as the callback; results return through accept, onId, onText or onSmileySelected.
	 */
	private ActionListener createButtonAction(final ChatButton chatButton) {
		final ActionListener action;
		
		switch (chatButton) {
		case TRANSLATE:
			action = new ActionListener() {
				public void onAction(UiComponent c) {
					closeChat();
					
					inputField.hideKeyboard();
					
					new MessageDialog(uiBuilder, Translations.translate("PAN_CHAT_BOX:MENU_MULTILINGUAL"), ChatPanel.this).build();
				}
			};
			break;
			
		case SMILEY:
			action = new ActionListener() {
				public void onAction(UiComponent c) {
					closeChat();
					
					new SmileyDialog(uiBuilder, Translations.translate("PAN_CHAT_BOX:MENU_SMILEY"), ChatPanel.this).build();
				}
			};
			break;
			
		case PICTURE:
			action = new ActionListener() {
				public void onAction(UiComponent c) {
					closeChat();
					
					inputField.hideKeyboard();
					
					new PictureAttachDialog(uiBuilder, Translations.translate("PAN_CHAT_BOX:MENU_PICTURE"), ChatPanel.this).show();
				}
			};
			break;
			
		case AUDIO:
			action = new ActionListener() {
				public void onAction(UiComponent c) {
					closeChat();
					
					inputField.hideKeyboard();
					
					new AudioAttachDialog(uiBuilder, Translations.translate("PAN_CHAT_BOX:MENU_AUDIO"), ChatPanel.this).show();
				}
			};
			break;
			
		default:
			throw new RuntimeException("Unknown chat button: " + chatButton.toString());
		}
		
		return action;
	}
	
	/**
	 * Toggles the row only on Android or BlackBerry with attachments allowed; elsewhere the row
	 * keeps the visibility it had when built.
	 */
	private void setInputVisible(final Boolean visible) {
		if ((this.uiBuilder.getPlatform() == Platform.ANDROID || this.uiBuilder.getPlatform() == Platform.BLACKBERRY) && this.allowAttachments) {
			this.inputRow.setVisible(visible);
		}
	}
	
	public void onEditorAction(final UiComponent c) {
		this.sendMessage();
	}
	
	/**
	 * Trims before checking, so blank input is neither submitted nor cleared; "  hi " is submitted
	 * as "hi" and the field emptied. The row is hidden in both cases.
	 */
	private void sendMessage() {
		this.inputField.hideKeyboard();
		
		final String text = this.inputField.getValue().trim();
		if (text.length() > 0) {
			this.listener.onTextSubmit(text);
			this.inputField.setValue("");
		}
		
		this.setInputVisible(false);
	}
	
	// Checks whether the text mentions the start of the user's nickname at the beginning of a word.
	private boolean containsNick(final String text) {
		boolean result = false;
		
		if (this.nickPrefix == null) {
			// Example: name "Bob99x" becomes "BOB99X", is cut to "BOB9", then loses the trailing
			// '9' and stops at "BOB" because its length reaches three.
			String nickPrefixTry = LoginHandler.getUser(this.uiBuilder).getName().toUpperCase();
			if (nickPrefixTry.length() > maxPrefixLength) {
				nickPrefixTry = nickPrefixTry.substring(0, maxPrefixLength);
			}
			
			while (true) {
				final int length = nickPrefixTry.length();
				if (length <= minPrefixLength || Character.isLetter(nickPrefixTry.charAt(length - 1))) {
					break;
				}

				nickPrefixTry = nickPrefixTry.substring(0, length - 1);
			}
			
			this.nickPrefix = nickPrefixTry;
		}
		
		{
			final String textUpper = text.toUpperCase();
			
			int startIndex = 0;
			// A hit counts at the start of the text or after a non-letter; otherwise the search
			// resumes one character later. With prefix "BOB", "Hi bobby" matches at 3 after a
			// space, while "kabob" fails at 2 after 'A' and finds nothing from 3. Only the
			// character before is checked, so "bobby" still matches.
			while (true) {
				final int nickIndex = textUpper.indexOf(this.nickPrefix, startIndex);
				if (nickIndex < 0) {
					break;
				}
				else if (nickIndex == 0) {
					result = true;
					break;
				}
				else if (!Character.isLetter(textUpper.charAt(nickIndex - 1))) {
					result = true;
					break;
				}
				startIndex = nickIndex + 1;
			}
		}
		
		return result;
	}
	
	/**
	 * A mention underlines both the name part and the text and notifies onMention; the name is
	 * coloured per contact by ButtonLabel.colorFor, and "&nbsp;" separates the text from the
	 * "name>" part.
	 */
	private void appendMessage(final Contact contact, final String text, final Color textColor) {
		if (!this.chatLog.isReady()) {
			this.chatLog.execute();
		}
		
		FontStyle style = FontStyle.NORMAL;
		if (this.containsNick(text)) {
			style = FontStyle.UNDERLINED;
			this.listener.onMention();
		}
		
		final Color namespaceColor = ButtonLabel.colorFor(contact);
		this.chatLog.send(namespaceColor, style, contact.getName() + ">", contact.getName());
		this.chatLog.send(textColor, style, "&nbsp;" + text, true);
	}
	
	public void appendReceivedMessage(final Contact fiend, final String text) {
		// Each "\n" becomes a space so a received message stays on one line in the log.
		final String sanitized = text.replace("\n", " ");

		this.appendMessage(fiend, sanitized, this.secondaryColor);
		
		this.scrollToBottom();
	}

	public void appendEvent(final Contact contact, final AutoTranslation event) {
		final String text = MessageDialog.getMessage(event);
		this.appendMessage(contact, text, Color.ORANGE);
		
		this.scrollToBottom();
	}

	/**
	 * System lines skip containsNick, so they are never underlined and never raise onMention.
	 */
	public void appendSystemMessage(final String text) {
		if (!this.chatLog.isReady()) {
			this.chatLog.execute();
		}
		
		this.chatLog.send(Color.DARK_GREEN, FontStyle.ITALIC, "*** " + text, false);

		this.scrollToBottom();
	}

	public void appendAttachment(final Contact contact, final AttachmentType attachmentType, final Long seizureTime) {
		final String label;
		
		switch (attachmentType) {
		case PICTURE:
			// The template's "%1" is replaced by the sender's name before the attachment entry
			// itself is added.
			label = Translations.translate("PAN_CHAT_BOX:RECEIVED_ATTACHMENT_PICTURE").replace("%1", contact.getName());
			break;

		case AUDIO:
			label = Translations.translate("PAN_CHAT_BOX:RECEIVED_ATTACHMENT_AUDIO").replace("%1", contact.getName());
			break;

		default:
			throw new RuntimeException("Unknown attachment type: " + attachmentType.toString());
		}

		if (!this.chatLog.isReady()) {
			this.chatLog.execute();
		}
		
		this.chatLog.send(Color.ORANGE, FontStyle.NORMAL, label + " ", false);
		this.chatLog.sendAttachment(attachmentType, seizureTime);

		this.scrollToBottom();
	}
	
	public void scrollToBottom() {
		this.chatLog.scrollToBottom();
	}
	
	/**
	 * Puts the extra text before the current input, not after: "hello" with "Bob> " becomes "Bob>
	 * hello", then is cut to the log's limit when one is set, dropping text from the end.
	 */
	private void appendToInput(final String extra) {
		final String currentText = this.inputField.getValue();
		String newText = extra + currentText;
		
		// Cut off if necessary:
		if (this.chatLog.getTimeout() != null) {
			if (newText.length() > this.chatLog.getTimeout()) {
				newText = newText.substring(0, this.chatLog.getTimeout());
			}
		}

		// Set new text & caret position:
		this.inputField.setValue(newText);
		this.inputField.setCaretPositionToEnd();
	}

	// True if the input already holds a "name>" prefix; ":>" and "3>" do not count.
	private boolean isMidSentence() {
		boolean result = false;
		
		final String currentText = this.inputField.getValue();
		// Only the first '>' is examined and a '>' at index 0 does not count: "Bob> hi" gives
		// true, ":> hi" gives false.
		final int smileyIndex = currentText.indexOf('>');
		if (smileyIndex > 0) {
			final char lastChar = currentText.charAt(smileyIndex - 1);
			if (lastChar != ':' && lastChar != '3') {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * Adds a name prefix only when none is present; a name ending in '3' gets " > " so the result
	 * does not end in "3>", which isMidSentence would not count as a prefix.
	 */
	public void appendNamePrefix(final String text) {
		if (!this.isMidSentence()) {
			String extra;
			if (text.endsWith("3")) {
				extra = text + " > ";
			}
			else {
				extra = text + "> ";
			}
			
			this.appendToInput(extra);
		}
	}

	/**
	 * Unlike appendToInput, this adds to the end and does nothing at all when the combined length
	 * would exceed the limit, rather than cutting.
	 */
	public void appendIfFits(final String text) {
		// Append only if there is space:
		final String currentText = this.inputField.getValue();
		if (currentText.length() + text.length() <= this.chatLog.getTimeout()) {
			final String newText = currentText + text;
			
			this.inputField.setValue(newText);
			this.inputField.setCaretPositionToEnd();
		}
	}

	/**
	 * Dispatches on the component's text: the log reveals and shows the input (only with
	 * attachments), the send button sends, and anything else is ignored.
	 */
	public void onAction(final UiComponent c) {
		if (c.getText().equals("PAN_CHAT_BOX#LBL_CHAT")) {
			if (this.allowAttachments) {
				this.setInputVisible(true);
				this.inputField.show();
			}
		}
		else if (c.getText().equals("PAN_CHAT_BOX#BTN_SEND")) {
			this.sendMessage();
		}
	}
	
	/**
	 * These callbacks pass dialog results to the listener unchanged.
	 */
	public void accept(final AutoTranslation event) {
		this.listener.onAutoTranslation(event);
	}
	
	public void accept(final Image image) {
		this.listener.onImage(image);
	}
	
	public void accept(final AudioData audio) {
		this.listener.onAudio(audio);
	}

	public void onId(final Long seizureTime) {
		this.listener.onLongValue(seizureTime);
	}

	public void onText(final String privateText) {
		this.listener.onPrivateText(privateText);
	}

	public void onSmileySelected(final String smileyText) {
		// The smiley is padded with a space on each side and dropped entirely if it does not fit.
		this.appendIfFits(" " + smileyText + " ");
	}

	private void closeChat() {
		this.listener.onCancel();
	}

	@Override
	public void onComponentEvent(UiComponent c) {
		// Detect when the user starts typing
		if (this.inputField.getValue().length() > 0) {
			this.closeChat();
		}
	}
}
