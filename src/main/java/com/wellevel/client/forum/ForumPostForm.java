/*
 * Builds and drives the forum compose form used to start a topic, reply to one or edit a post,
 * inside a content panel that buildPanel creates and showForm fills. showForm stores the forum,
 * topic, action and post in the page context's attributes, then clears the panel through render
 * and adds the widgets. Each widget gets a name, so bindComponents can fetch it again later. Every
 * click, field event or selection change runs updateButtons, which re-binds the widgets, toggles
 * the attachment panels and enables Preview and OK only when the input is complete. Preview and OK
 * copy the input into the stored PostData through collectPostData: Preview redraws the form with
 * the post shown above it, OK hands it to the PostSubmitListener, and onPostResult replaces the
 * form with a result message.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.core.forum.model.types.AttachmentType;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostAction;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostResult;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.ListControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ResourceControl;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.component.ListControl.SelectionListener;
import com.wellevel.client.component.BaseSelector.ComponentEventListener;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.forms.LoginHandler;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The form is its own listener for every widget it registers, so all input events land in the four
 * callback methods further down.
 */
public class ForumPostForm
	implements 
		ComponentEventListener, SelectionListener, ActionListener, ClickListener
{
	/**
	 * Upper bounds passed to setMaxLength for the new-topic subject field and for the message
	 * area.
	 */
	private static final Integer SUBJECT_MAX_LENGTH = 128;
	private static final Integer MESSAGE_MAX_LENGTH = 2000;

	private ComponentGroup contentPanel;
	private WindowControl subjectField;
	private LabelControl messageArea;
	private ToggleControl attachCheck;
	private ComponentGroup attachPanel;
	private ResourceControl attachTypeGroup;
	private ComponentGroup linkPanel;
	private ComponentGroup imagePanel;
	private WindowControl linkField;
	private ListControl imageChooser;
	private MessageListControl previewButton;
	private MessageListControl okButton;
	private MessageListControl cancelButton;
	
	/**
	 * Form state is reloaded from the page context's attributes by bindComponents rather than set
	 * here. showForm writes these values, so the event handlers only see them after showForm has
	 * run.
	 */
	private ForumInfo forumInfo;
	private TopicInfo topicInfo;
	private PostData postData;
	private PostAction postAction;
	private ClientCore componentFactory;
	private SessionController clientContext;
	private ForumMessageHandler session;
	private Misc settings;
	private Control pageContext;
	private ForumService forumService;
	private PostSubmitListener submitListener;
	
	/**
	 * The constructor only stores its collaborators and takes the forum handler from the session
	 * controller. No widgets exist until buildPanel and showForm run.
	 */
	public ForumPostForm(
		ClientCore componentFactory,
		SessionController clientContext, Misc settings,
		Control pageContext,
		ForumService forumService,
		PostSubmitListener submitListener
	)
	{
		this.componentFactory = componentFactory;
		this.clientContext = clientContext;
		this.session = clientContext.getForumHandler();
		this.settings = settings;
		this.pageContext = pageContext;
		this.forumService = forumService;
		this.submitListener = submitListener;
	}
	
	/**
	 * Creates the empty vertical content panel under the name that bindComponents looks up, and
	 * returns it wrapped for placement on the page. Call it before render or showForm.
	 */
	public UiComponent buildPanel()
	{
		contentPanel = componentFactory.createGroup(Orientation.VERTICAL);
		contentPanel.setName("PAN_FORUM_WRITE@PAN_CONTENT");
		return componentFactory.createIntegerComponent(contentPanel);
	}
	/**
	 * Re-binds, updates the online status against the content panel, then empties the panel.
	 * showForm, showMessage and Cancel all start from this cleared panel.
	 */
	public void render()
	{
		bindComponents();
		
		LiveUserMenu.updateOnlineStatus(settings, clientContext, contentPanel);
		contentPanel.clear();
		pageContext.refresh();
	}
	/**
	 * Looks up each widget by the name it was given in showForm and reloads the four values that
	 * showForm stored, so each handler works on the current widgets even after the form has been
	 * rebuilt. The names here must stay in step with the setName calls and attribute keys in
	 * showForm.
	 */
	private void bindComponents()
	{
		contentPanel = (ComponentGroup) pageContext.getComponent("PAN_FORUM_WRITE@PAN_CONTENT");
		subjectField = (WindowControl) pageContext.getComponent("PAN_FORUM_WRITE@TXT_NEW_SUBJECT_TOPIC");
		messageArea = (LabelControl) pageContext.getComponent("PAN_FORUM_WRITE@TXT_MESSAGE");
		attachCheck = (ToggleControl) pageContext.getComponent("PAN_FORUM_WRITE@CHK_ATTACH");
		attachPanel = (ComponentGroup) pageContext.getComponent("PAN_FORUM_WRITE@PAN_ATTACH");
		attachTypeGroup = (ResourceControl) pageContext.getComponent("PAN_FORUM_WRITE@RAD_ATTACHMENT_TYPE");
		linkPanel = (ComponentGroup) pageContext.getComponent("PAN_FORUM_WRITE@PAN_ATTACH_LINK");
		imagePanel = (ComponentGroup) pageContext.getComponent("PAN_FORUM_WRITE@PAN_ATTACH_IMAGE");
		linkField = (WindowControl) pageContext.getComponent("PAN_FORUM_WRITE@TXT_ATTACHMENT_LINK");
		imageChooser = (ListControl) pageContext.getComponent("PAN_FORUM_WRITE@IMAGE_CHOOSER");
		previewButton = (MessageListControl) pageContext.getComponent("PAN_FORUM_WRITE@BTN_PREVIEW");
		okButton = (MessageListControl) pageContext.getComponent("PAN_FORUM_WRITE@BTN_OK");
		cancelButton = (MessageListControl) pageContext.getComponent("PAN_FORUM_WRITE@BTN_CANCEL");
		
		forumInfo = (ForumInfo) pageContext.getAttributes().get("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_INFO");
		topicInfo = (TopicInfo) pageContext.getAttributes().get("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_TOPIC");
		postData = (PostData) pageContext.getAttributes().get("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_POST");
		postAction = (PostAction) pageContext.getAttributes().get("PAN_FORUM_WRITE@FORM_BUNDLE_ACTION");
	}

	/**
	 * Replaces the whole form with a spacer and a single line of text, as used for the submit
	 * results.
	 */
	private void showMessage(String message)
	{
		render();
		
		contentPanel.add(componentFactory.createSpacer());
		contentPanel.add(componentFactory.createLabel(message));
		
		pageContext.refresh();
	}
	/**
	 * Builds the horizontal line "label: name" with the name in bold. A new topic shows the
	 * forum's name, while a reply or an edit shows the topic's subject, so topic must be non-null
	 * for those two actions. A null action throws on the switch.
	 */
	private UiComponent buildHeader(
		ComponentGroup panel, 
		ForumInfo forum, TopicInfo topic,
		PostAction action,
		PostData postData
	)
	{
		String header = null;
		String topicName = null;
		
		switch (action) {
			case NEW_TOPIC:
			{
				header = Translations.translate("PAN_FORUM_WRITE:NEW_TOPIC_IN_FORUM")+": ";
				topicName = forum.getName();
				break;
			}
			case REPLY: 
			{
				header = Translations.translate("PAN_FORUM_WRITE:REPLY_TOPIC")+": ";
				topicName = topic.getSubject();
				break;
			} 
			case EDIT_POST:
			{
				header = Translations.translate("PAN_FORUM_WRITE:EDIT_POST_IN_TOPIC")+": ";
				topicName = topic.getSubject();
				break;
			}
		}
		
		ComponentGroup headerLine = componentFactory.createGroup(Orientation.HORIZONTAL);
		headerLine.add(componentFactory.createLabel(header));
		headerLine.add(componentFactory.createSpacer());
		
		BlinkingLabel topicLabel = componentFactory.createLabel(topicName);
		topicLabel.setFontStyle(FontStyle.BOLD);
		headerLine.add(topicLabel);
		
		return headerLine;
	}
	/**
	 * Rebuilds the form from scratch. preview must be non-null because it is unboxed. A null
	 * postData_ is replaced by an empty PostData, so the getters below and collectPostData always
	 * have an object to work on.
	 */
	public void showForm(
		Boolean preview,
		ForumInfo forumInfo,
		TopicInfo topicInfo,
		PostAction postAction, 
		String topicSubject,
		PostData postData_
	)
	{
		pageContext.getAttributes().put("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_INFO", forumInfo);
		pageContext.getAttributes().put("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_TOPIC", topicInfo);
		pageContext.getAttributes().put("PAN_FORUM_WRITE@FORM_BUNDLE_ACTION", postAction);
		PostData postData;
		if (postData_ == null) {
			postData = new PostData(null, null, null, null, null, null, null, null);
		} else {
			postData = postData_;
		}
		pageContext.getAttributes().put("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_POST", postData);
		
		/* fields are prefilled from postData when editing or previewing */
		Boolean isEditPost = (postAction == PostAction.EDIT_POST) || (preview);
		
		// The attributes must be stored before this call, because render's bindComponents reads
		// them back. render also clears the panel, so everything below is added fresh.
		render();
		
		/* header line */
		UiComponent header = buildHeader(contentPanel, forumInfo, topicInfo, postAction, postData);
		contentPanel.add(header);

		contentPanel.add(componentFactory.createSeparator());

		/* preview */
		if(preview) {
			// In preview the entered subject, if any, is shown in bold above the post, rendered
			// the way ForumReadPage builds a post view.
			if (topicSubject != null) {
				BlinkingLabel topicLabel = componentFactory.createLabel();
				topicLabel.setFontStyle(FontStyle.BOLD);
				topicLabel.setText(topicSubject);
				contentPanel.add(topicLabel);

				contentPanel.add(componentFactory.createSpacer());
			}

			contentPanel.add(ForumReadPage.buildPostView(componentFactory, postData));
			contentPanel.add(componentFactory.createSeparator());
		}
		
		/* New Topic header */
		if (postAction == PostAction.NEW_TOPIC) {
			BlinkingLabel topicLabel = componentFactory.createLabel();
			topicLabel.setText(Translations.translate("PAN_FORUM_WRITE:NEW_TOPIC")+":");
			contentPanel.add(topicLabel);

			// The subject field is added only for a new topic. The null checks on subjectField in
			// updateButtons and collectPostData cover the case where no field of this name is
			// found.
			subjectField = componentFactory.createTextField(FontSize.NORMAL);
			subjectField.setName("PAN_FORUM_WRITE@TXT_NEW_SUBJECT_TOPIC");
			subjectField.setMaxLength(SUBJECT_MAX_LENGTH);
			if (isEditPost) {
				subjectField.setValue(topicSubject);
			}
			subjectField.setComponentEventListener(this);
			contentPanel.add(subjectField);
		}
	   

		BlinkingLabel messageLabel = componentFactory.createLabel();
		messageLabel.setText(Translations.translate("PAN_FORUM_WRITE:MESSAGE")+":");
		contentPanel.add(messageLabel);
		
		messageArea = componentFactory.createLabelControl();
		messageArea.setName("PAN_FORUM_WRITE@TXT_MESSAGE");
		messageArea.setMaxLength(MESSAGE_MAX_LENGTH);
		if (isEditPost) {
			messageArea.setValue(postData.getMessage());
		}
		messageArea.setComponentEventListener(this);
		contentPanel.add(messageArea);
	   

		attachCheck = componentFactory.createToggle();
		attachCheck.setName("PAN_FORUM_WRITE@CHK_ATTACH");
		attachCheck.setValue(Translations.translate("PAN_FORUM_WRITE:ATTACH"));
		if (isEditPost) {
			// The box starts ticked when the post already has an attachment. A blank form leaves
			// the toggle at its default state.
			attachCheck.setState(postData.getAttachmentType() != null);
		}
		attachCheck.setClickListener(this);
		contentPanel.add(attachCheck);

		attachPanel = componentFactory.createGroup(Orientation.VERTICAL);
		attachPanel.setName("PAN_FORUM_WRITE@PAN_ATTACH");
		// Visibility here follows the stored post's attachment type, not the checkbox. From the
		// first event on, updateButtons ties it to the checkbox instead.
		attachPanel.setVisible(postData.getAttachmentType() != null);
		contentPanel.add(attachPanel);

		attachTypeGroup = componentFactory.createResourceControl(Orientation.HORIZONTAL);
		attachTypeGroup.setName("PAN_FORUM_WRITE@RAD_ATTACHMENT_TYPE");
		// Offers one choice per AttachmentType constant, with labels from ForumModerationHandler.
		for(AttachmentType at : AttachmentType.values()) {
			attachTypeGroup.setResource(at, ForumModerationHandler.attachmentTypeLabel(at));
		}
		// Selects the post's own type when prefilling and LINK otherwise, so the group starts with
		// a type selected.
		if (isEditPost && (postData.getAttachmentType() != null)) {
			attachTypeGroup.setResource(postData.getAttachmentType());
		} else {
			attachTypeGroup.setResource(AttachmentType.LINK);
		}
		attachTypeGroup.setClickListener(this);
		attachPanel.add(attachTypeGroup);

		linkPanel = componentFactory.createGroup(Orientation.VERTICAL);
		linkPanel.setName("PAN_FORUM_WRITE@PAN_ATTACH_LINK");
		// Only the panel that matches the stored type is shown. With no attachment, both the link
		// panel and the image panel stay hidden.
		linkPanel.setVisible(postData.getAttachmentType() != null && postData.getAttachmentType() == AttachmentType.LINK);
		attachPanel.add(linkPanel);

		linkField = componentFactory.createTextField(FontSize.NORMAL);
		linkField.setName("PAN_FORUM_WRITE@TXT_ATTACHMENT_LINK");
		if (isEditPost) {
			linkField.setValue(postData.getAttachmentLink());
		}
		linkField.setComponentEventListener(this);
		linkPanel.add(linkField);

		imagePanel = componentFactory.createGroup(Orientation.VERTICAL);
		imagePanel.setName("PAN_FORUM_WRITE@PAN_ATTACH_IMAGE");
		imagePanel.setVisible(postData.getAttachmentType() != null && postData.getAttachmentType() == AttachmentType.IMAGE);
		attachPanel.add(imagePanel);

		BlinkingLabel imageLabel = componentFactory.createLabel(Translations.translate("PAN_FORUM_WRITE:PICTURES_NUDITY"));
		imageLabel.setColor(Color.RED);
		imageLabel.setFontStyle(FontStyle.BOLD);
		imagePanel.add(imageLabel);
		
		imageChooser = componentFactory.createListControl(ButtonLabel.IMAGE_SIZE);
		imageChooser.setName("PAN_FORUM_WRITE@IMAGE_CHOOSER");
		// Only an image already stored in the post is offered, and its chooser item is built from
		// the raw image bytes.
		if (isEditPost && postData.getImageData()!=null) {
			Image icon = componentFactory.createIcon(postData.getImageData());
			imageChooser.addItem(icon);
		}
		imageChooser.setSelectionListener(this);
		imagePanel.add(imageChooser);
	   

		// A three-column grid, one column for each of the three buttons.
		ComponentGroup buttonPanel = componentFactory.createGrid(3);
		contentPanel.add(buttonPanel);

		previewButton = componentFactory.createButton(FontSize.NORMAL);
		previewButton.setName("PAN_FORUM_WRITE@BTN_PREVIEW");
		// Preview and OK start enabled only when the fields were prefilled (edit or preview). On a
		// blank form they wait for updateButtons to find valid input. Cancel is always enabled.
		previewButton.setEnabled(isEditPost);
		previewButton.setText(Translations.translate("PAN_FORUM_WRITE:PREVIEW"));
		previewButton.addActionListener(this);
		buttonPanel.add(previewButton);
	   
		okButton = componentFactory.createButton(FontSize.NORMAL);
		okButton.setName("PAN_FORUM_WRITE@BTN_OK");
		okButton.setEnabled(isEditPost);
		okButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
	   
		cancelButton = componentFactory.createButton(FontSize.NORMAL);
		cancelButton.setName("PAN_FORUM_WRITE@BTN_CANCEL");
		cancelButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		
		pageContext.refresh();
	}

	/**
	 * Re-derives everything from the widgets on each event: first the panel visibility from the
	 * checkbox and the selected type, then whether Preview and OK are enabled.
	 */
	private void updateButtons()
	{
		bindComponents();
		
		attachPanel.setVisible(attachCheck.getState());
		AttachmentType ctype = (AttachmentType) attachTypeGroup.getResource();
		linkPanel.setVisible(ctype == AttachmentType.LINK);
		imagePanel.setVisible(ctype == AttachmentType.IMAGE);
		
		// Each check ANDs into ok, so any failing rule disables both buttons. The subject (when
		// present) and the message need non-blank text after trimming. A ticked attachment needs a
		// type, plus either a non-blank link for LINK or a selected image for IMAGE.
		Boolean ok = true;

		/* Subject */
		if (subjectField!=null)
			ok = (ok && (subjectField.getValue() != null) && (subjectField.getValue().trim().length() > 0));

		/* Message */
		ok = ok &&  ((messageArea.getValue() != null) && (messageArea.getValue().trim().length() > 0));

		/* Attachment */
		ok = ok && ((!attachCheck.getState()) ||
				((attachTypeGroup.getResource() != null) &&
				 ((attachTypeGroup.getResource() != AttachmentType.LINK) || ((linkField.getValue() != null) && (linkField.getValue().trim().length() > 0))) &&
				 ((attachTypeGroup.getResource() != AttachmentType.IMAGE) || (imageChooser.getSelectedItem() != null))
				));
			
		/* Validate link URL */
		if (ok && attachCheck.getState() && (attachTypeGroup.getResource() == AttachmentType.LINK)) {
			// This block runs only when ok is still true, so the link is already known to be
			// non-blank. It must also parse as a java.net.URL: for example "abc" has no protocol,
			// throws MalformedURLException and disables the buttons.
			try {
				new URL(linkField.getValue().trim());
			} catch (MalformedURLException ex) {
				ok = false;
			}
		}
		
		previewButton.setEnabled(ok);
		okButton.setEnabled(ok);

		pageContext.refresh();
	}

	/**
	 * All three event callbacks only revalidate, whichever widget fired.
	 */
	@Override
	public void onClick(UiComponent component)
	{
		updateButtons();
	}
	@Override
	public void onComponentEvent(UiComponent component)
	{
		updateButtons();
	}
	@Override
	public void onSelectionChanged(ListControl chooser)
	{
		updateButtons();
	}
	
	/**
	 * Copies the widgets into the stored postData in place and returns the trimmed subject, or
	 * null when there is no subject field. It trims without null checks, so it relies on
	 * updateButtons enabling the calling button only for non-blank input.
	 */
	private String collectPostData()
	{
		bindComponents();
		
		postData.setMessage(messageArea.getValue().trim());
		// The author is always set to the user returned by LoginHandler for this client.
		postData.setAuthor(LoginHandler.getUser(componentFactory));

		// When the box is unticked, all three attachment fields are cleared, so an edit that
		// removes an attachment leaves none of its data in the post.
		if(!attachCheck.getState()) {
			postData.setAttachmentType((AttachmentType) null);
			postData.setAttachmentLink((String) null);
			postData.setImageData((byte[]) null);
		} else {
			AttachmentType ctype = (AttachmentType) attachTypeGroup.getResource();
			postData.setAttachmentType(ctype);
			// Keeps only the field for the chosen type and clears the other one. IMAGE relies on a
			// selected item, since getData is called on it directly.
			switch(ctype)
			{
				case LINK: 
				{
					postData.setAttachmentLink(linkField.getValue().trim());
					postData.setImageData((byte[]) null);
					break;
				} 
				case IMAGE: 
				{
					postData.setAttachmentLink((String) null);
					Image image = imageChooser.getSelectedItem();
					postData.setImageData(image.getData());
					break;
				} 
			}
		}
		
		return (subjectField != null) ? subjectField.getValue().trim() : null;
	}

	/**
	 * Dispatches by comparing the component's getText() with the three button names, then
	 * refreshes the page in every case.
	 */
	@Override
	public void onAction(UiComponent button)
	{
		if (button.getText().equals("PAN_FORUM_WRITE@BTN_PREVIEW")) {
			// Preview rebuilds the form with preview set to true, so the fields are prefilled from
			// the just-collected postData and the buttons start enabled.
			String topicSubject = collectPostData();
			showForm(true, forumInfo, topicInfo, postAction, topicSubject, postData); 

		} else if (button.getText().equals("PAN_FORUM_WRITE@BTN_OK")) {
			// All three buttons are disabled before submitting, so the form cannot be sent again
			// while the result is pending. Nothing here enables them again.
			okButton.setEnabled(false);
			previewButton.setEnabled(false);
			cancelButton.setEnabled(false);
			
			String topicSubject = collectPostData();
			submitListener.submit(forumInfo, topicInfo, postAction, topicSubject, postData);
			
		} else if (button.getText().equals("PAN_FORUM_WRITE@BTN_CANCEL")) {
			// Cancel only clears the panel. The stored attributes are left as they were.
			render();
		}
		
		pageContext.refresh();
 	}
	
	/**
	 * Replaces the form with the translated message for OK, a locked topic or too many messages.
	 * Any other result leaves the form as it is, with its buttons still disabled if OK was
	 * pressed.
	 */
	public void onPostResult(TopicInfo topicInfo, PostAction postAction, PostResult result)
	{
		switch (result) {
			case OK:
			{
				showMessage(Translations.translate("PAN_FORUM_WRITE:WRITE_RESPONSE_OK"));
				break;
			} 
			case ERROR_TOPIC_LOCKED:
			{
				showMessage(Translations.translate("PAN_FORUM_WRITE:WRITE_RESPONSE_ERROR_TOPIC_LOCKED"));
				break;
			} 
			case ERROR_TOO_MANY_MESSAGES:
			{
				showMessage(Translations.translate("PAN_FORUM_WRITE:WRITE_RESPONSE_ERROR_TOO_MANY_MESSAGES"));
				break;
			}
		}
	}
	
	/**
	 * Receives the collected post. subject is the trimmed new-topic subject, or null when the form
	 * has no subject field.
	 */
	public interface PostSubmitListener
	{
		void submit(ForumInfo forumInfo, TopicInfo topicInfo, PostAction action, String subject, PostData post);
	}
}
