/*
 * Bridges the forum network protocol and the client's forum screens. Incoming packets reach
 * handleMessage, which wraps each one in a ForumMessage, reads an event type and then that event's
 * fields, and hands the decoded values to the ForumModerationHandler built in the constructor.
 * Outgoing requests go the other way: each request method writes a ForumCommand and then its
 * arguments into a new ForumMessage and sends it over the shared SessionController. The moderation
 * handler is given this instance along with the same connection.
 */
package com.wellevel.client.forum;

import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.shared.protocol.functions.forum.ForumEvents;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.service.forum.protocol.ForumMessage;
import com.wellevel.common.service.forum.protocol.ForumProtocol;
import com.wellevel.common.service.forum.protocol.ModerationsPage;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.protocol.functions.forum.PostPage;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.protocol.functions.forum.TopicPage;
import com.wellevel.common.model.forum.data.ForumNode;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;

import java.util.Collection;

public class ForumMessageHandler
implements ChatListener, ForumProtocol
{
	/**
	 * Outgoing channel; every request method below ends by sending its message here.
	 */
	private SessionController connection;
	/**
	 * Receives every decoded event and is also the ClientListener returned by getClient, so one
	 * object gets both client callbacks and forum events.
	 */
	private ForumModerationHandler sender;
	
	public ForumMessageHandler(ClientCore widgetFactory, SessionController connection)
	{
		this.connection = connection;
		// Created once per handler and given a back reference to this object, so its lifetime
		// matches this handler's.
		this.sender = new ForumModerationHandler(widgetFactory, connection, this);
	}
	
	@Override
	public ClientListener getClient()
	{
		return sender;
	}
	
	// relay functions...
	
	public final void onConnect(Misc context) { sender.onForumLoaded(context); }
	/**
	 * Like onConnect above, disconnect is forwarded unchanged to the moderation handler, here as a
	 * forum-closed notification.
	 */
	public final void onDisconnect(Misc context) { sender.onForumClosed(context); }
  
  // * receive message -
  // **********************************************************************
  public void handleMessage(Misc context, NetMessage packet)
  {
		// The getters take no key, so the message is consumed in sequence: the event type first,
		// then each case's fields in exactly the order the sender wrote them.
		ForumMessage message = new ForumMessage(packet);
		ForumEvents.EventType type = message.getEnum(ForumEvents.EventType.class);
		// A null type would throw NullPointerException at this switch, before default is reached,
		// because a switch on an enum dereferences it.
		switch (type)
		{
			case USE_ON_FORUM_TREE_RECEIVED:
      {
      	ForumNode forumTree = message.getForumTree();
      	sender.openForum(context, forumTree);
      }
			break;
			
			case USE_ON_FORUM_TOPICS_RECEIVED:
			{
				ForumInfo forum = message.getForumInfo();
				Integer pageIndex = message.getInt();
				TopicPage topicPage = message.getTopicPage();
				sender.loadTopicPage(context, forum, pageIndex, topicPage);
			}
			break;
			
			case USE_ON_FORUM_POSTS_RECEIVED:
			{
				TopicInfo topic = message.getTopicInfo();
				Integer pageIndex = message.getInt();
				PostPage postPage = message.getPostPage();
				sender.loadReadPage(context, topic, pageIndex, postPage);
			}
			break;
			
			case USE_ON_FORUM_WRITE_POST_SENT:
			{
				TopicInfo topic = message.getTopicInfo();
				ForumEvents.PostAction action = message.getEnum(ForumEvents.PostAction.class);
				ForumEvents.PostResult result = message.getEnum(ForumEvents.PostResult.class);
				sender.openPostEditor(context, topic, action, result);
			}
			break;
			
			case ADM_ON_DELETE_FORUM_REFUSED:
			{
				ForumInfo forum = message.getForumInfo();
				ForumEvents.CantDeleteReason reason = message.getEnum(ForumEvents.CantDeleteReason.class);
				sender.showDeleteForumError(context, forum, reason);
			}
			break;
			
			case MOD_ON_MODERATE_FORUM_RESPONSE:
			{
				Boolean response = message.getBoolean();
				sender.checkModerationResponse(context, response);
			}
			break;
			
			case MOD_ON_FORUM_MODERATION_LIST_FILTERS_RECEIVED:
			{
				Collection<FilterOption> filters = message.getFilters();
				sender.loadModerators(context, filters);
			}
			break;
			
			case MOD_ON_FORUM_MODERATIONS_LIST_RECEIVED:
			{
				Integer pageIndex = message.getInt();
				ModerationsPage page = message.getModerationsPage();
				sender.loadModerationsPage(context, pageIndex, page);
			}
			break;
			
			case MOD_ON_MODERATED_POST_RECEIVED:
			{
				PostData post = message.getPostData();
				// The post is the only field of this event and is passed to sender.deletePost as
				// received.
				sender.deletePost(context, post);
			}
			break;
			
			case MOD_ON_MODERATED_TOPIC_RECEIVED:
			{
				// Unlike the posts case above, which reads topic then page index, this event
				// carries the page index first; swapping these two reads would decode the integer
				// as the start of the TopicInfo.
				Integer pageIndex = message.getInt();
				TopicInfo topic = message.getTopicInfo();
				PostPage postPage = message.getPostPage();
				sender.showTopicPage(context, pageIndex, topic, postPage);
			}
			break;
			
			default:
				// Any event type without a case prints its name and ends the whole JVM with status
				// 1, so a new EventType value needs a matching case here.
				System.err.println("Unhandled message " + type.toString());
				System.exit(1);
			break;
		}
  }
	
  // * Administrate forum -
  // ********************************************************
  
  public void createForum(Misc context, ForumService forumId, ForumInfo newForum, ForumInfo parent)
  {
  	ForumMessage message = new ForumMessage();
  	// Each request writes its ForumCommand first and then its arguments in parameter order; here
  	// that is service id, new forum, then parent.
  	message.add(ForumCommand.ADM_CREATE_FORUM);
  	message.add(forumId);
  	message.add(newForum);
  	message.add(parent);
    connection.send(message);
  }

  public void updateForum(Misc context, ForumService forumId, ForumInfo forum)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.ADM_UPDATE_FORUM);
  	message.add(forumId);
  	message.add(forum);
    connection.send(message);
  }

  public void deleteForum(Misc context, ForumService forumId, ForumInfo forum)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.ADM_DELETE_FORUM);
  	message.add(forumId);
  	message.add(forum);
    connection.send(message);
  }

  public void moveForum(Misc context, ForumService forumId, ForumInfo forum, ForumInfo parent)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.ADM_MOVE_FORUM);
  	message.add(forumId);
  	message.add(forum);
  	message.add(parent);
    connection.send(message);
  }

  public void moveForumContent(Misc context, ForumService fromId, ForumInfo from, ForumInfo to)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.ADM_MOVE_FORUM_CONTENT);
  	message.add(fromId);
  	message.add(from);
  	message.add(to);
    connection.send(message);
  }

  // * Forum use -
  // ********************************************************
  
  public void getForumTree(Misc context)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.USE_GET_FORUM_TREE);
    // The tree request carries only its command, with no arguments.
    connection.send(message);
  }

  public void getForumTopics(Misc context, ForumInfo forum, Integer pageIndex)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.USE_GET_FORUM_TOPICS);
  	message.add(forum);
  	message.add(pageIndex);
    connection.send(message);
  }

  public void getForumPosts(Misc context, TopicInfo topic, Integer pageIndex)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.USE_GET_FORUM_POSTS);
  	message.add(topic);
  	message.add(pageIndex);
    connection.send(message);
  }

  public void writeForumPost(Misc context, ForumInfo forum, TopicInfo topic, ForumEvents.PostAction action, String text, PostData bookmark)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.USE_FORUM_WRITE_POST);
  	message.add(forum);
  	message.add(topic);
  	message.add(action);
  	message.add(text);
  	// Forum, topic, action, text and bookmark are written in that order; reordering these calls
  	// changes the layout the receiver reads.
  	message.add(bookmark);
  	connection.send(message);
  }
  
  // * Forum moderation -
  // ********************************************************
  
  public void moveTopic(Misc context, ForumService forumId, Long topicId, Long movedTo)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_MOVE_TOPIC);
  	message.add(forumId);
  	message.add(topicId);
  	message.add(movedTo);
    connection.send(message);
  }

  public void lockTopic(Misc context, ForumService forumId, BanReason reason, Long topicId)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_LOCK_TOPIC);
  	message.add(forumId);
  	// Lock, delete topic and delete post write the BanReason before the target id, whereas the
  	// cancel requests below write the id first and a free-text String reason after it.
  	message.add(reason);
  	message.add(topicId);
    connection.send(message);
  }

  public void deleteTopic(Misc context, ForumService forumId, BanReason reason, Long topicId)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_DELETE_TOPIC);
  	message.add(forumId);
  	message.add(reason);
  	message.add(topicId);
    connection.send(message);
  }

  public void deletePost(Misc context, ForumService forumId, BanReason reason, Long postId)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_DELETE_POST);
  	message.add(forumId);
  	message.add(reason);
  	message.add(postId);
    connection.send(message);
  }

  public void getModerationFilters(Misc context, ForumService forumId)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_GET_FORUM_MODERATIONS_LIST_FILTERS);
  	message.add(forumId);
  	connection.send(message);
  }

  public void getModerationsList(Misc context, ForumService forumId, Integer pageIndex, FilterOption filter)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_GET_FORUM_MODERATIONS_LIST);
  	message.add(forumId);
  	message.add(pageIndex);
  	message.add(filter);
  	connection.send(message);
  }

  public void cancelLockTopic(Misc context, ForumService forumId, Long topicId, String reason, Long cancelledBy)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_CANCEL_LOCK_TOPIC);
  	message.add(forumId);
  	message.add(topicId);
  	message.add(reason);
  	// cancelledBy is written after the reason text; the three cancel requests share this layout
  	// and differ only in their command and in whether the id is a topic or a post.
  	message.add(cancelledBy);
  	connection.send(message);
  }

  public void cancelDeleteTopic(Misc context, ForumService forumId, Long topicId, String reason, Long cancelledBy)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_CANCEL_DELETE_TOPIC);
  	message.add(forumId);
  	message.add(topicId);
  	message.add(reason);
  	message.add(cancelledBy);
    connection.send(message);
  }

  public void cancelDeletePost(Misc context, ForumService forumId, Long postId, String reason, Long cancelledBy)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_CANCEL_DELETE_POST);
  	message.add(forumId);
  	message.add(postId);
  	message.add(reason);
  	message.add(cancelledBy);
    connection.send(message);
  }

  public void getModeratedPost(Misc context, ForumService forumId, Long postId)
  {
  	ForumMessage message = new ForumMessage();
  	message.add(ForumCommand.MOD_GET_MODERATED_POST);
  	message.add(forumId);
  	message.add(postId);
    connection.send(message);
  }

  public void getModeratedTopic(Misc context, ForumService forumId, Long topicId, Integer pageIndex)
  {
  	ForumMessage message = new ForumMessage();
  	// ModerationListPanel's topic buttons call this with page index 0, requesting the first page
  	// of the moderated topic.
  	message.add(ForumCommand.MOD_GET_MODERATED_TOPIC);
  	message.add(forumId);
  	message.add(topicId);
  	message.add(pageIndex);
    // Topic id is written before the page index here, while the MOD_ON_MODERATED_TOPIC_RECEIVED
    // event decoded above reads its page index before the topic.
    connection.send(message);
  }
}
