/*
 * Builds and drives the private chat window between the local user and one contact, and shows
 * server events in it. The window is registered in the widget registry under a key made from the
 * contact's name. Every method fetches the window again by that key, because router events
 * construct a fresh instance whose fields hold no built window. For the same reason the chat
 * panel, the writing timestamp and the indicator thread are kept in the window's attribute map.
 * User actions arrive through the listener callbacks and go out through the private chat manager,
 * while incoming messages, attachments and errors arrive through the receive and show methods.
 */
package com.wellevel.client.privatechat;

import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentError;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentType;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.AudioData;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.ChatPanel;
import com.wellevel.client.dialog.ChatPanel.ChatButton;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatForm implements Control.ControlListener, ChatPanel.ChatPanelListener {

	/**
	 * Reassigned from the registry at the start of most methods, so it reflects whatever window
	 * currently holds this contact's key, or null when none does.
	 */
	private Control              chatForm;
	private ChatPanel            chatBox;
	private ClientCore           widgets;
	private SessionController           client;
	private PrivateChatManager   chatManager;
	private Misc                    user;
	private Contact                peer;
	
	public PrivateChatForm(ClientCore _widgets, SessionController _client, Misc _user, Contact _peer) {
		widgets     = _widgets;
		client      = _client;
		chatManager = client.getPrivateChatManager();
		user        = _user;
		peer        = _peer;
	}
	
	/**
	 * All instances for the same contact share this key, and the name is uppercased, so contacts
	 * named bob and Bob both map to FORM_PRIV_CHAT#BOB and to one window.
	 */
	private String formKey() {
		return "FORM_PRIV_CHAT#" + peer.getName().toUpperCase();
	}
	
	public void openForm(Boolean grabFocus) {
		String key = formKey();
		chatForm = widgets.getComponent(key);
		
		// Tells the server a window was opened only when a user-initiated open finds no existing
		// window; opens forced by incoming events pass false and send nothing.
		if(chatForm == null && grabFocus) {
			client.getPrivateChatManager().notifyChatOpened(user, peer);
		}
		
		// An existing window is simply shown again when focus is wanted; the other cases go on to
		// build a window under the key.
		if(chatForm != null && grabFocus) {
			chatForm.show();
			return;
		}
		else {
			chatForm = widgets.addComponent(true, key, true, grabFocus);
			chatForm.setTitle(peer.getName());
			chatForm.setImage(widgets.getImage("privchat"), peer.getName());
			chatForm.setHandler(this);
			
			ComponentGroup topRow = widgets.createAlignedContainer(Orientation.HORIZONTAL);
			
			ComponentGroup nameRow = widgets.createGroup(Orientation.HORIZONTAL);
			topRow.addWithData(nameRow, Alignment.CENTER);
			
			BlinkingLabel title = widgets.createLabel();
			title.setText(Translations.translate("FRM_PRIV_CHAT:INSTANT_MESSAGING_WITH"));
			nameRow.add(title);
			nameRow.add(new LiveUserMenu(widgets, user, client, peer, true, null, null, peer.getName(), false).buildPanel());
			
			// The writing indicator starts hidden and is found later by the name IMG_WRITING in
			// showWritingFrom and hideWritingIndicator.
			DataControl writing = widgets.createDataControl();
			writing.setName("IMG_WRITING");
			writing.setData(widgets.getImage("writing"));
			writing.setVisible(false);
			topRow.addWithData(writing, Alignment.RIGHT);
			
			List<ChatButton> list = new ArrayList<ChatButton>();
			list.add(ChatButton.SMILEY);
			list.add(ChatButton.TRANSLATE);
			list.add(ChatButton.PICTURE);
			list.add(ChatButton.AUDIO);
			
			chatBox = new ChatPanel(widgets, false, list, false, this);
			// Stored on the window so that later instances handling incoming events can reach this
			// panel through the registry, since their own chatBox field is unset.
			chatForm.getAttributes().put("PAN_CHAT_BOX", chatBox);
			
			ComponentGroup chatBoxGroup = chatBox.build();
			
			ComponentGroup layout = widgets.createAlignedContainer(Orientation.VERTICAL);
			layout.addWithData(topRow, Alignment.TOP);
			layout.addWithData(chatBoxGroup, Alignment.CENTER);
			chatForm.setContent(layout);
			
			showUnderageWarning(chatBox);
			
			chatForm.show();
		}
	}
	
	private void showUnderageWarning(ChatPanel chatPanel) {
		// Shows at most one warning: the local user being under age takes precedence over the peer
		// being under age, and when both are adults nothing is appended.
		Boolean underage = !ButtonLabel.isAdult(LoginHandler.getUser(widgets));
		Boolean talkingToUnderage = !ButtonLabel.isAdult(peer);
		String message;
		if (underage) {
			message = Translations.translate("FRM_PRIV_CHAT:WARNING_UNDERAGE_TALKING");
			chatPanel.appendSystemMessage(message);
		}
		else if(talkingToUnderage) {
			message = Translations.translate("FRM_PRIV_CHAT:WARNING_TALKING_TO_UNDERAGE");
			chatPanel.appendSystemMessage(message);
		}
	}
	
	/**
	 * Cancels any pending indicator timer and refreshes the online status inside the window's
	 * content, then runs the supplied callback.
	 */
	@Override public void onControlAction(ButtonLabel.Callback callback, Boolean sent) {
		stopWritingThread();
		LiveUserMenu.updateOnlineStatus(user, client, chatForm.getContent());
		callback.execute();
	}

	@Override public void onTextSubmit(String message) {
		chatManager.sendTextMessage(user, peer, message);
		// Clearing the timestamp lets the next typing event send a writing notification at once,
		// instead of waiting out the three-second window.
		clearWritingTimestamp();
	}

	@Override public void onAutoTranslation(AutoTranslation message) {
		chatManager.sendAutoTranslatedMessage(user, peer, message);
		clearWritingTimestamp();
	}

	@Override public void onMention() {}

	@Override public void onImage(Image picture) {
		chatManager.sendAttachment(user, peer, AttachmentType.PICTURE, picture.getData());
		clearWritingTimestamp();
	}

	@Override public void onAudio(AudioData audio) {
		chatManager.sendAttachment(user, peer, AttachmentType.AUDIO, audio.getBytes());
		clearWritingTimestamp();
	}
	
	/**
	 * Asks the server for a stored attachment's bytes and blocks the widgets; the router unblocks
	 * them in receiveAttachmentContent.
	 */
	@Override public void onLongValue(Long attachmentPrivateId) {
		chatManager.requestAttachmentContent(user, attachmentPrivateId);
		widgets.setBlocked(true);
	}

	@Override public void onPrivateText(String message) {
		chatBox.appendNamePrefix(message);
	}
	
	/**
	 * Sends a writing notification at most once per 3000 ms per window. With a last send at 10000
	 * ms, a call at 12500 ms is skipped (2500 is not over 3000), while a call at 13100 ms sends
	 * and records 13100.
	 */
	@Override public void onCancel() {
		Long lastTimestamp = (Long) chatForm.getAttributes().get("BUNDLE_IMG_WRITING_SENT_LAST_TIMESTAMP");
		
		if(lastTimestamp == null || (System.currentTimeMillis() - lastTimestamp) > 3000) {//do not send more than one writing notification within 3 seconds
			chatManager.notifyWriting(user, peer);
			chatForm.getAttributes().put("BUNDLE_IMG_WRITING_SENT_LAST_TIMESTAMP", System.currentTimeMillis());
		}
	}
	
	/**
	 * With no existing window the message is dropped unless forceOpenForm is set; in that case a
	 * window is built without taking focus. The chat panel is then read back from the window's
	 * attributes, and the writing indicator is hidden because a message has arrived.
	 */
	public void receiveMessage(Contact peerId, String message, Boolean forceOpenForm) {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm == null) {
			if(!forceOpenForm) return;
			openForm(false);
		}
		
		chatBox = (ChatPanel) chatForm.getAttributes().get("PAN_CHAT_BOX");
		chatBox.appendReceivedMessage(peerId, message);
		chatForm.refresh();
		hideWritingIndicator();
	}
	
	/**
	 * Follows the same open-or-drop rule as receiveMessage, but appends an auto-translated event.
	 */
	public void receiveAutoTranslation(Contact peer, AutoTranslation message, Boolean forceOpenForm) {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm == null) {
			if(!forceOpenForm) return;
			openForm(false);
		}
		
		chatBox = (ChatPanel) chatForm.getAttributes().get("PAN_CHAT_BOX");
		chatBox.appendEvent(peer, message);
		chatForm.refresh();
		hideWritingIndicator();
	}
	
	/**
	 * Unlike the receive methods, this always opens a window when none exists. The %1 in the
	 * template is replaced by the peer's name.
	 */
	public void showCantSend() {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm == null) {
			openForm(false);
		}
		
		chatBox = (ChatPanel) chatForm.getAttributes().get("PAN_CHAT_BOX");
		
		String template = Translations.translate("FRM_PRIV_CHAT:CANT_SEND");
		String message  = template.replace("%1", peer.getName());
		chatBox.appendSystemMessage(message);
	}
	
	/**
	 * Follows the same open-or-drop rule; only the attachment type and its id are appended, and
	 * the content is requested separately by that id.
	 */
	public void receiveAttachment(Contact peer, AttachmentType type, Long attachmentPrivateId, Boolean forceOpenForm) {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm == null) {
			if(!forceOpenForm) return;
			openForm(false);
		}
		
		chatBox = (ChatPanel) chatForm.getAttributes().get("PAN_CHAT_BOX");
		chatBox.appendAttachment(peer, type, attachmentPrivateId);
		chatForm.refresh();
		hideWritingIndicator();
	}
	
	/**
	 * Always opens a window, then appends one system message made of the attachment-type sentence
	 * followed by the reason sentence, each with %1 replaced by the peer's name. A type or error
	 * without a case throws RuntimeException before anything is appended.
	 */
	public void showAttachmentNotSent(AttachmentType attachmentType, AttachmentError error) {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm == null) {
			openForm(false);
		}
		
		chatBox = (ChatPanel) chatForm.getAttributes().get("PAN_CHAT_BOX");
		
		String typeMessage;
		switch(attachmentType) {
			case PICTURE:
				typeMessage = Translations.translate("FRM_PRIV_CHAT:CANT_SEND_ATTACHMENT_PICTURE").replace("%1", peer.getName());
				break;
			case AUDIO:
				typeMessage = Translations.translate("FRM_PRIV_CHAT:CANT_SEND_ATTACHMENT_AUDIO").replace("%1", peer.getName());
				break;
			default:
				throw new RuntimeException("Unknown attachment type: " + attachmentType.toString());
		}
		
		String errorMessage;
		switch(error) {
			case WRONG_VERSION:
				errorMessage = Translations.translate("FRM_PRIV_CHAT:REASON_WRONG_VERSION").replace("%1", peer.getName());
				break;
			case ACCEPT_ONLY_FROM_BUDDY:
				errorMessage = Translations.translate("FRM_PRIV_CHAT:REASON_ACCEPT_ONLY_FROM_BUDDY").replace("%1", peer.getName());
				break;
			case ACCEPT_FROM_NO_ONE:
				errorMessage = Translations.translate("FRM_PRIV_CHAT:REASON_ACCEPT_FROM_NO_ONE").replace("%1", peer.getName());
				break;
			default:
				throw new RuntimeException("Unknown attachment error: " + error.toString());
		}
		
		chatBox.appendSystemMessage(typeMessage + errorMessage);
	}
	
	/**
	 * Does nothing when the window no longer exists.
	 */
	private void clearWritingTimestamp() {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm != null) {
			chatForm.getAttributes().put("BUNDLE_IMG_WRITING_SENT_LAST_TIMESTAMP", null);
		}
	}
	
	private void hideWritingIndicator() {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm != null) {
			DataControl writingIndicator = (DataControl) chatForm.getComponent("IMG_WRITING");
			if(writingIndicator != null) {
				writingIndicator.setVisible(false);
			}
		}
	}
	
	/**
	 * Interrupting the timer thread ends its sleep early; its catch block then returns without
	 * hiding the indicator.
	 */
	private void stopWritingThread() {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm != null) {
			Thread oldThread = (Thread) chatForm.getAttributes().get("BUNDLE_THREAD_IMG_WRITING");
			if(oldThread != null) {
				oldThread.interrupt();
			}
		}
	}
	
	/**
	 * Shows the indicator and starts a thread that hides it after 5000 ms. Any earlier thread is
	 * interrupted first, so repeated notifications restart the five seconds rather than letting an
	 * old timer hide the indicator early. The thread is stored on the window so that
	 * stopWritingThread can find it from any instance.
	 */
	public void showWritingFrom(final Contact peer) {
		chatForm = widgets.getComponent(formKey());
		
		if(chatForm != null) {
			final DataControl writingIndicator = (DataControl) chatForm.getComponent("IMG_WRITING");
			if(writingIndicator != null) {
				stopWritingThread();
				writingIndicator.setVisible(true);
				Thread thread = new Thread(new Runnable() {
					@Override public void run() {
						try {
							Thread.sleep(5000);
							writingIndicator.setVisible(false);
						}
						catch(InterruptedException ex) {
							// interrupted when the indicator is restarted or the form is closed
						}
					}
				});
				chatForm.getAttributes().put("BUNDLE_THREAD_IMG_WRITING", thread);
				thread.start();
			}
		}
	}
	
}
