/*
 * Abstract message composer that marks itself not ready, then hands each public send, execute or
 * attachment call to a subclass hook. Subclasses report results back through the callback given at
 * construction, using notifyId and notifyText. A timeout value, 10000 by default, is held for
 * callers and subclasses to read.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents;

public abstract class MessageControl extends UiComponent {
	private static final Integer DEFAULT_TIMEOUT = 10000;

	public interface MessageCallback {
		void onId(Long id);


		void onText(String translation);

	}

	private MessageCallback callback;
	/**
	 * True from construction until the first send, execute or attachment call; each of those
	 * clears it.
	 */
	private Boolean ready;
	private Integer timeout;


	public MessageControl(MessageCallback callback) {
		this.callback = callback;
		ready = true;
		timeout = DEFAULT_TIMEOUT;
	}


	public abstract void setActionListener(ActionListener listener);


	public abstract void clear();


	public abstract void setColor(Color color);


	public abstract void close();


	protected abstract void onSend(Color color, FontStyle style, String attachmentId, String attachmentType);


	protected abstract void onSend(Color color, FontStyle style, String text, Boolean transmit);


	protected abstract void onExecute();


	protected abstract void onSendAttachment(PrivateChatEvents.AttachmentType t, Long id);


	public abstract void scrollToBottom();


	/**
	 * Forwards to the callback passed at construction, so a null callback makes this throw.
	 */
	protected void notifyId(Long id) {
		callback.onId(id);
	}


	protected void notifyText(String text) {
		callback.onText(text);
	}


	public final void send(Color color, FontStyle style, String text, Boolean transmit) {
		ready = false;
		onSend(color, style, text, transmit);
	}


	public final void execute() {
		ready = false;
		onExecute();
	}


	public final void sendAttachment(PrivateChatEvents.AttachmentType t, Long id) {
		ready = false;
		onSendAttachment(t, id);
	}


	/**
	 * Unlike the other send entry points, this one is not final, so subclasses may override it.
	 */
	public void send(Color color, FontStyle style, String attachmentId, String attachmentType) {// Attachment
		ready = false;
		onSend(color, style, attachmentId, attachmentType);
	}


	public final Boolean isReady() {
		return this.ready;
	}


	public final Integer getTimeout() {
		return timeout;
	}


	public final void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

}
