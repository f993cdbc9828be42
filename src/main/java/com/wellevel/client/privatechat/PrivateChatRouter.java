/*
 * Turns decoded private chat events into window updates. Each forward method builds a new
 * PrivateChatForm for the contact and calls one method on it. The form finds the real window
 * through the widget registry, so no window state is kept here. Attachment content is shown
 * directly: pictures in a dialog and audio through the shared player.
 */
package com.wellevel.client.privatechat;

import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentError;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentType;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.AudioData;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.dialog.ComponentDialog;
import com.wellevel.pool.math.Contact;

/**
 * Private chat router, forwards incoming instant messages/attachments to the chat forms
 */
public class PrivateChatRouter implements PrivateChatEvents {

	private ClientCore                 widgets;
	private SessionController                 client;
	
	public PrivateChatRouter(ClientCore _widgets, SessionController _client, PrivateChatManager chatManager) {
		widgets       = _widgets;
		client        = _client;
	}
	
	public void onOpened(Misc user) {
		//no UI handling
	}
	
	public void onClosed(Misc user) {
		//no UI handling
	}
	
	/**
	 * A new form object per event is enough, because the window itself is looked up by the
	 * contact's name key.
	 */
	public void forwardMessage(Misc user, Contact myId, Contact peer, String message, Boolean forceOpenForm) {
		new PrivateChatForm(widgets, client, user, myId).receiveMessage(peer, message, forceOpenForm);
	}
	
	public void forwardAutoTranslation(final Misc user, Contact MyId, Contact peer, AutoTranslation message, Boolean forceOpenForm) {
		new PrivateChatForm(widgets, client, user, MyId).receiveAutoTranslation(peer, message, forceOpenForm);
	}
	
	public void forwardCantSend(final Misc user, Contact MyId) {
		new PrivateChatForm(widgets, client, user, MyId).showCantSend();
	}
	
	public void forwardAttachment(final Misc user, Contact MyId, Contact peer, AttachmentType attachmentType, Long attachmentPrivateId, Boolean forceOpenForm) {
		new PrivateChatForm(widgets, client, user, MyId).receiveAttachment(peer, attachmentType, attachmentPrivateId, forceOpenForm);
	}
	
	public void forwardAttachmentError(final Misc user, Contact myId, AttachmentType type, AttachmentError errorType) {
		new PrivateChatForm(widgets, client, user, myId).showAttachmentNotSent(type, errorType);
	}
	
	public void forwardWriting(final Misc user, Contact myId) {
		// The same contact selects the window and is passed as the writer.
		new PrivateChatForm(widgets, client, user, myId).showWritingFrom(myId);
	}
	
	/**
	 * Unblocks the widgets first, undoing the block set when the content was requested. The
	 * interface is therefore released before the content is shown, and also when an unknown type
	 * throws.
	 */
	public void receiveAttachmentContent(Misc user, AttachmentType type, byte[] attachment) {
		widgets.setBlocked(false);
		switch(type) {
			case PICTURE:
				String label = attachmentTypeLabel(type); 
				Image icon = widgets.createIcon(attachment);
				new ComponentDialog(widgets, label, icon).build();
				break;
			case AUDIO:
				AudioData audio = widgets.createAudioData(attachment);
				widgets.getAudioPlayer().startPlaying(audio);
				break;
			default:
				throw new RuntimeException("Unknown attachment type: " + type.toString());
		}
	}
	
	/**
	 * Gives the dialog title for an attachment type; a type without a case throws RuntimeException
	 * instead of returning a label.
	 */
	private String attachmentTypeLabel(AttachmentType type) {
		String label;
		switch(type) {
			case PICTURE:
				label = Translations.translate("FUNCLI_PRIVCHAT:ATTACHMENT_TYPE_PICTURE"); break;
			case AUDIO:
				label = Translations.translate("FUNCLI_PRIVCHAT:ATTACHMENT_TYPE_AUDIO");   break;
			default:
				throw new RuntimeException("Unknown attachment type: " + type.toString());
		}
		return label;
	}
}
