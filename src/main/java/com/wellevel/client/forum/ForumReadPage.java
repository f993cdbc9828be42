/*
 * Shows one forum topic page on a client screen: a header with the forum name, the topic subject
 * and action buttons, a list of posts, and a pager. buildView creates the widget tree once and
 * names each part so that later calls can find them through the screen. showForumPage fills that
 * tree from a PostPage and stores the topic, page index and posts in the screen's attributes,
 * which onAction and onPageChanged read back. reload puts the list into a loading state, and
 * refreshes and page changes request posts through the session's forum handler. Other button
 * presses become calls on the Listener supplied by the owner.
 */
package com.wellevel.client.forum;

import com.wellevel.common.misc.Misc;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.protocol.functions.forum.PostPage;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.i18n.Translations;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;

/**
 * Serves as the action listener for every button it creates and as the page-change listener handed
 * to each PageSelector, so one instance routes all user input of the view.
 */
public class ForumReadPage implements ClientCore.ActionListener, PageSelector.PageChangeListener {

    private ClientCore factory;
    private SessionController session;
    /**
     * Taken from the session once at construction; refresh and page changes both send their post
     * requests through it.
     */
    private ForumMessageHandler pageLoader;
    private Misc forum;
    private Control screen;
    private ComponentGroup postList;
    private ComponentGroup pageSelector;
    /**
     * When null, no moderation buttons are created and the button grid and each post-row grid lose
     * one column.
     */
    private ForumService moderator;
    private Listener listener;

    /**
     * Widget and attribute keys, each prefixed with "PAN_FORUM_READ@" so they stay distinct from
     * other names on the same screen; as interface fields they are implicitly static and final.
     */
    private interface ElementNames {
        public String PAN_FORUM_READ = "PAN_FORUM_READ";
        public String PAN_TOP = PAN_FORUM_READ + "@PAN_TOP";
        public String PAN_LIST = PAN_FORUM_READ + "@PAN_LIST";
        public String PAN_PAGE_SELECTOR = PAN_FORUM_READ + "@PAN_PAGE_SELECTOR";
        public String BTN_REPLY = PAN_FORUM_READ + "@" + "BTN_REPLY";
        public String BTN_TRANSLATE = PAN_FORUM_READ + "@" + "BTN_TRANSLATE";
        public String BTN_REFRESH = PAN_FORUM_READ + "@" + "BTN_REFRESH";
        public String BTN_EDIT_POST = PAN_FORUM_READ + "@" + "BTN_EDIT_POST";
        /**
         * Derived from BTN_EDIT_POST, giving "PAN_FORUM_READ@BTN_EDIT_POST_BUNDLE_POST"; it is the
         * key under which an edit button's model holds its post.
         */
        public String BTN_EDIT_POST_BUNDLE_POST = BTN_EDIT_POST + "_BUNDLE_POST";
        public String BTN_MODERATE_TOPIC = PAN_FORUM_READ + "@" + "BTN_MODERATE_TOPIC";
        public String BTN_MODERATE_POST = PAN_FORUM_READ + "@" + "BTN_MODERATE_POST";
        public String BTN_MODERATE_POST_BUNDLE_POST = PAN_FORUM_READ + "@" + "BTN_MODERATE_POST_BUNDLE_POST";
        public String LBL_FORUM_NAME = PAN_FORUM_READ + "@" + "LBL_FORUM_NAME";
        public String LBL_TOPIC_SUBJECT = PAN_FORUM_READ + "@" + "LBL_TOPIC_SUBJECT";
        /**
         * The three BUNDLE keys name entries in the screen's attribute map rather than widgets.
         */
        public String BUNDLE_FORUM_TOPIC = PAN_FORUM_READ + "@" + "BUNDLE_FORUM_TOPIC";
        public String BUNDLE_FORUM_POSTS = PAN_FORUM_READ + "@" + "BUNDLE_FORUM_POSTS";
        public String BUNDLE_PAGE = PAN_FORUM_READ + "@" + "BUNDLE_PAGE";
    }

    public ForumReadPage(ClientCore factory, SessionController session, Misc forum, Control screen,
            ForumService moderator, Listener listener) {
        this.factory = factory;
        this.session = session;
        this.pageLoader = session.getForumHandler();
        this.forum = forum;
        this.screen = screen;
        this.moderator = moderator;
        this.listener = listener;
        // Looks up the list and pager panels already on the screen; buildView replaces both fields
        // with newly created groups, so after it runs they refer to those instead.
        postList = (ComponentGroup) screen.getComponent(ElementNames.PAN_LIST);
        pageSelector = (ComponentGroup) screen.getComponent(ElementNames.PAN_PAGE_SELECTOR);
    }

    /**
     * Builds the widget tree with empty labels and a hidden header, and content only appears after
     * showForumPage. The names set here are what reload, showForumPage and onAction rely on to
     * find components.
     */
    public ComponentGroup buildView() {
        MessageListControl replyButton;
        MessageListControl translateButton;
        BlinkingLabel forumLabel;
        BlinkingLabel topicLabel;
        MessageListControl refreshButton;
        Integer buttonColumns;
        ActionControl moderateButton;
        // main panel
        ComponentGroup mainPanel = factory.createGroup(ClientCore.Orientation.VERTICAL);
        // topic panel
        ComponentGroup topPanel = factory.createGroup(ClientCore.Orientation.VERTICAL);
        // hidden unless valid
        topPanel.setName(ElementNames.PAN_FORUM_READ + "@PAN_TOP");
        // The concatenation above equals ElementNames.PAN_TOP, the name reload and showForumPage
        // use to hide and show this panel; it stays hidden until a page is shown.
        topPanel.setVisible(false);
        mainPanel.add(topPanel);
        // forum
        ComponentGroup forumName = factory.createGroup(ClientCore.Orientation.HORIZONTAL);
        topPanel.add(forumName);
        forumName.add(factory.createLabel(Translations.translate("PAN_FORUM_READ:FORUM") + ": "));
        forumName.add(factory.createSpacer());
        forumLabel = factory.createLabel();
        forumLabel.setName(ElementNames.LBL_FORUM_NAME);
        forumLabel.setFontStyle(ClientCore.FontStyle.BOLD);
        forumName.add(forumLabel);
        // topic
        ComponentGroup topicSubject = factory.createGroup(ClientCore.Orientation.HORIZONTAL);
        topPanel.add(topicSubject);
        topicSubject.add(factory.createLabel(Translations.translate("PAN_FORUM_READ:TOPIC") + ": "));
        topicSubject.add(factory.createSpacer());
        topicLabel = factory.createLabel();
        topicLabel.setWrapped(true);
        topicLabel.setName(ElementNames.LBL_TOPIC_SUBJECT);
        topicLabel.setFontStyle(ClientCore.FontStyle.BOLD);
        topicSubject.add(topicLabel);
        // buttons
        buttonColumns = 3;
        if (moderator != null) {
            buttonColumns++;
        }
        ComponentGroup buttons = factory.createGrid(buttonColumns);
        topPanel.add(buttons);
        // reply
        replyButton = factory.createButton(ClientCore.FontSize.SMALL);
        replyButton.setName(ElementNames.BTN_REPLY);
        replyButton.addActionListener(this);
        buttons.add(replyButton);
        // translate
        translateButton = factory.createButton(ClientCore.FontSize.SMALL);
        translateButton.setName(ElementNames.BTN_TRANSLATE);
        translateButton.addImage(factory.getImage("translate"), Translations.translate("PAN_FORUM_READ:TRANSLATE"));
        translateButton.addActionListener(this);
        buttons.add(translateButton);
        // refresh
        refreshButton = factory.createButton(ClientCore.FontSize.SMALL);
        refreshButton.setName(ElementNames.BTN_REFRESH);
        refreshButton.addImage(factory.getImage("refresh"), Translations.translate("PAN_FORUM_READ:REFRESH"));
        refreshButton.addActionListener(this);
        buttons.add(refreshButton);
        // moderate topic
        if (moderator != null) {
            moderateButton = factory.createActionControl(ClientCore.FontSize.SMALL);
            moderateButton.setName(ElementNames.BTN_MODERATE_TOPIC);
            moderateButton.setImage(factory.getImage("moderator"));
            moderateButton.addActionListener(this);
            buttons.add(moderateButton);
        }
        // post list
        postList = factory.createGroup(ClientCore.Orientation.VERTICAL);
        postList.setName(ElementNames.PAN_LIST);
        mainPanel.add(postList);
        // page selector
        pageSelector = factory.createGroup(ClientCore.Orientation.VERTICAL);
        pageSelector.setName(ElementNames.PAN_PAGE_SELECTOR);
        mainPanel.add(pageSelector);
        return factory.createIntegerComponent(mainPanel);
    }

    @Override
    public void onAction(UiComponent component) {
        PostData post;
        // All three values come from the attributes written by showForumPage; before the first
        // page is shown they are null and are passed on as null.
        TopicInfo topic = (TopicInfo) screen.getAttributes().get(ElementNames.BUNDLE_FORUM_TOPIC);
        Integer pageIndex = (Integer) screen.getAttributes().get(ElementNames.BUNDLE_PAGE);
        PostPage posts = (PostPage) screen.getAttributes().get(ElementNames.BUNDLE_FORUM_POSTS);
        // Dispatch compares the component's text with the element name constants; a component
        // matching none of them is ignored.
        if (component.getText().equals(ElementNames.BTN_REPLY)) {
            listener.onReply(topic);

        } else if (component.getText().equals(ElementNames.BTN_REFRESH)) {
            // Shows the loading state first, then asks for the same topic and page again so the
            // current view is fetched anew.
            reload();
            pageLoader.getForumPosts(forum, topic, pageIndex);

        } else if (component.getText().equals(ElementNames.BTN_TRANSLATE)) {
            listener.onTranslate(topic, posts);

        } else if (component.getText().equals(ElementNames.BTN_MODERATE_TOPIC)) {
            listener.onModerateTopic(component, topic);
        } else if (component.getText().equals(ElementNames.BTN_MODERATE_POST)) {
            // Per-post buttons carry their post in their own model, put there by showForumPage, so
            // one handler serves every row.
            post = (PostData) component.getModel().get(ElementNames.BTN_MODERATE_POST_BUNDLE_POST);
            listener.onModeratePost(component, topic, post);
        } else if (component.getText().equals(ElementNames.BTN_EDIT_POST)) {
            post = (PostData) component.getModel().get(ElementNames.BTN_EDIT_POST_BUNDLE_POST);
            listener.onEditPost(topic, post);
        }
    }

    /**
     * Hides the header and pager, empties both panels and leaves only a loading label in the post
     * list, then refreshes the screen so the change is drawn before any new request completes.
     */
    public void reload() {
        // hide the top panel
        screen.getComponent(ElementNames.PAN_TOP).setVisible(false);
        // clear the panels
        postList.setVisible(false);
        LiveUserMenu.updateOnlineStatus(forum, session, postList);
        postList.clear();
        pageSelector.setVisible(false);
        pageSelector.clear();
        postList.add(factory.createLabel(Translations.translate("PAN_FORUM_READ:LOADING")));
        postList.setVisible(true);
        screen.refresh();
    }

    /**
     * Static so it can render a post body without a ForumReadPage instance; it reads only the
     * post's message and attachment fields.
     */
    public static ComponentGroup buildPostView(ClientCore factory, PostData post) {
        ComponentGroup body = factory.createGroup(ClientCore.Orientation.VERTICAL);
        BlinkingLabel bodyLabel = factory.createLabel();
        bodyLabel.setWrapped(true);
        bodyLabel.setText(post.getMessage());
        body.add(bodyLabel);
        // With no attachment type the body is just the wrapped message; otherwise a spacer and a
        // horizontal row follow, starting with the attachment icon on the left.
        if (post.getAttachmentType() != null) {
            body.add(factory.createSpacer());
            ComponentGroup attachment = factory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
            body.add(attachment);
            {
                DataControl attachIcon = factory.createDataControl();
                attachIcon.setData(factory.getImage("forum_attach"));
                attachment.addWithData(attachIcon, AlignedContainer.Alignment.LEFT);
            }
            switch (post.getAttachmentType()) {
                case LINK:
                    // link
                    final String link = post.getAttachmentLink();
                    {
                        BlinkingLabel linkLabel = factory.createLabel();
                        linkLabel.setText(link);
                        linkLabel.setFontStyle(ClientCore.FontStyle.UNDERLINED);
                        linkLabel.setActionListener(new ClientCore.ActionListener() {
                            @Override
                            public void onAction(UiComponent component) {
                                factory.openLink(link);
                            }
                        });
                        attachment.addWithData(linkLabel, AlignedContainer.Alignment.CENTER);
                    }
                    break;
                // An image attachment is shown as an icon built from the post's image data,
                // centred in the row.
                case IMAGE:
                    // image
                    DataControl imageControl = factory.createDataControl();
                    imageControl.setData(factory.createIcon(post.getImageData()));
                    attachment.addWithData(imageControl, AlignedContainer.Alignment.CENTER);
                    break;
                // Any other attachment type leaves the row holding only the attachment icon.
                default:
                    break;
            }
        }
        return body;
    }

    /**
     * Stores the topic, page index and posts first so that later button presses and page changes
     * act on what is displayed, then rebuilds the post list and pager from scratch and shows the
     * header.
     */
    public void showForumPage(TopicInfo topic, Integer pageIndex, final PostPage posts) {
        screen.getAttributes().put(ElementNames.BUNDLE_FORUM_TOPIC, topic);
        screen.getAttributes().put(ElementNames.BUNDLE_PAGE, pageIndex);
        screen.getAttributes().put(ElementNames.BUNDLE_FORUM_POSTS, posts);
        ((BlinkingLabel) (screen.getComponent(ElementNames.LBL_FORUM_NAME)))
                .setText(" " + topic.getForumName());
        ((BlinkingLabel) (screen.getComponent(ElementNames.LBL_TOPIC_SUBJECT)))
                .setText(" " + topic.getSubject());
        LiveUserMenu.updateOnlineStatus(forum, session, postList);
        postList.setVisible(false);
        postList.clear();
        pageSelector.setVisible(false);
        pageSelector.clear();
        // Each post adds, in order, a separator, a grid row with the author panel, the date and an
        // optional moderate button, the body from buildPostView, and a footer row for the edited
        // date and the edit button.
        for (PostData post : posts.getPosts()) {
            postList.add(factory.createSeparator());
            // title
            Integer columns = 2;
            if (moderator != null) {
                columns++;
            }
            ComponentGroup postRow = factory.createGrid(columns);
            postList.add(postRow);
            postRow.add(new LiveUserMenu(factory, forum, session, post.getAuthor(), true, null, null, post.getAuthor().getName(), false).buildPanel());
            BlinkingLabel dateLabel = factory.createLabel();
            dateLabel.setText(ButtonLabel.formatDatetime(post.getCreated()));
            postRow.add(dateLabel);
            // moderate
            if (moderator != null) {
                ActionControl moderateButton = factory.createActionControl(ClientCore.FontSize.SMALL);
                moderateButton.setName(ElementNames.BTN_MODERATE_POST);
                moderateButton.getModel().put(ElementNames.BTN_MODERATE_POST_BUNDLE_POST, post);
                moderateButton.setImage(factory.getImage("moderator"));
                moderateButton.addActionListener(this);
                postRow.add(moderateButton);
            }
            // body
            ComponentGroup postBody = buildPostView(factory, post);
            postList.add(postBody);
            ComponentGroup footer = factory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
            postList.add(footer);
            // date edited
            if (post.getEditedDate() != null) {
                postList.add(factory.createSpacer());
                BlinkingLabel editedLabel = factory.createLabel();
                editedLabel.setText(Translations.translate("PAN_FORUM_READ:DATE_EDITED") + ": " + ButtonLabel.formatDatetime(post.getEditedDate()));
                editedLabel.setFontStyle(ClientCore.FontStyle.ITALIC);
                footer.addWithData(editedLabel, AlignedContainer.Alignment.CENTER);
            }
            // edit
            if (post.getAuthor().getName().equals(LoginHandler.getUser(factory).getName())) {
                MessageListControl editButton = factory.createButton(ClientCore.FontSize.SMALL);
                editButton.setName(ElementNames.BTN_EDIT_POST);
                editButton.getModel().put(ElementNames.BTN_EDIT_POST_BUNDLE_POST, post);
                editButton.addImage(factory.getImage("edit"), Translations.translate("PAN_FORUM_READ:EDIT"));
                editButton.addActionListener(this);
                footer.addWithData(editButton, AlignedContainer.Alignment.RIGHT);
            }
        }
        // A closing separator follows the last post, so n posts produce n + 1 separators.
        postList.add(factory.createSeparator());
        Integer pageCount = posts.getPageCount();
        // This is the number of posts on the current page, not a fixed page size; a last page
        // holding 3 posts passes 3.
        Integer pageSize = posts.getPosts().size();
        // build pager
        pageSelector.add(new PageSelector(factory, this,
                pageIndex, pageCount, pageSize, "").buildPager());
        // enable reply button if not locked
        MessageListControl replyButton = (MessageListControl) screen.getComponent(ElementNames.BTN_REPLY);
        // A locked topic disables reply and switches the icon to the lock; for example, isLocked
        // true gives a disabled button with the LOCKED caption.
        replyButton.setEnabled(!topic.isLocked());
        // set icon
        if (!topic.isLocked()) {
            replyButton.addImage(factory.getImage("forum_reply"), Translations.translate("PAN_FORUM_READ:REPLY"));
        } else {
            replyButton.addImage(factory.getImage("forum_lock"), Translations.translate("PAN_FORUM_READ:LOCKED"));
        }
        // show the top panel
        screen.getComponent(ElementNames.PAN_TOP).setVisible(true);
        postList.setVisible(true);
        pageSelector.setVisible(true);
        screen.refresh();
    }

    @Override
    public void onPageChanged(Integer pageIndex) {
        TopicInfo topic = (TopicInfo) screen.getAttributes().get(ElementNames.BUNDLE_FORUM_TOPIC);
        pageLoader.getForumPosts(forum, topic, pageIndex);
    }

    /**
     * Callbacks to the owner for the actions this view does not handle itself; each receives the
     * topic taken from the screen attributes, and the moderation calls also receive the pressed
     * component.
     */
    public interface Listener {

        public void onReply(TopicInfo topic);

        public void onEditPost(TopicInfo topic, PostData post);

        public void onTranslate(TopicInfo topic, PostPage posts);

        public void onModerateTopic(UiComponent component, TopicInfo topic);

        public void onModeratePost(UiComponent component, TopicInfo topic, PostData post);
    }
}
