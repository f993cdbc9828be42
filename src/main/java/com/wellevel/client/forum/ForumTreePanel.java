/*
 * Shows the forum hierarchy as a tree, with an optional button above it for the user's own topics,
 * and reports clicks to a TreeListener. buildView creates an empty named tree group. showTree then
 * turns a ForumNode hierarchy into TreeNodes recursively and puts a new tree control into that
 * group in place of any earlier one. The root passed to showTree is kept, and each selection hands
 * it to the listener together with the chosen forum.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.model.forum.data.ForumNode;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.PanelControl;
import com.wellevel.client.component.TreeNode;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;

public class ForumTreePanel implements TreeNode.NodeListener, ClientCore.ActionListener {
	private ForumNode node;
	private ClientCore factory;
	private SessionController context;
    private ForumMessageHandler loader;
	private Misc forum;
	private Control view;
    private ForumService resources;
    /**
     * Unboxed in buildView, so it must not be null.
     */
    private Boolean myTopics;
	private TreeListener listener;
	
	public ForumTreePanel(ClientCore factory, SessionController context, Misc forum, Control view, ForumService resources, Boolean myTopics, TreeListener listener) {
		this.factory = factory;
		this.context = context;
        this.loader = context.getForumHandler();
		this.forum = forum;
        this.view = view;
        this.resources = resources;
        this.myTopics = myTopics;
		this.listener = listener;
	}
	
	public ComponentGroup buildView() {
		ComponentGroup root = factory.createGroup(ClientCore.Orientation.VERTICAL);
		
        // The button is added only when myTopics is true; onAction is its only receiver.
        if (myTopics) {
		    MessageListControl myTopicsButton = factory.createButton(ClientCore.FontSize.NORMAL);
		    myTopicsButton.setName("PAN_FORUM_TREE@BTN_MY_TOPICS");
		    myTopicsButton.addImage(factory.getImage("forum_my_topics"), Translations.translate("PAN_FORUM_TREE:MY_TOPICS"));
		    myTopicsButton.addActionListener(this);
		    root.add(myTopicsButton);
        }
		
		ComponentGroup treeGroup = factory.createGroup(ClientCore.Orientation.VERTICAL);
		treeGroup.setName("PAN_FORUM_TREE@PAN_TREE");
		root.add(treeGroup);
		
		return factory.createIntegerComponent(root);
	}

	/**
	 * Each TreeNode carries its node's ForumInfo as its value, which onNodeSelected casts back; a
	 * forum with a null id gets the generic translated label instead of a name.
	 */
	private TreeNode buildNode(ForumNode forumNode) {
		String label = forumNode.getForum().getId() == null
				? Translations.translate("PAN_FORUM_TREE:FORUM")
				: forumNode.getForum().getName();
				// Forums that allow new topics get the forum_topics icon, all others the plain
				// forum icon.
				Image icon = forumNode.getForum().getCanCreateTopic() 
						? factory.getImage("forum_topics")
								: factory.getImage("forum");
						TreeNode treeNode = factory.createTreeNode(forumNode.getForum(), icon, label, this);
						// Children keep the order of getChildren, and the recursion goes as deep
						// as the hierarchy.
						for (ForumNode child : forumNode.getChildren()) {
							treeNode.addChild(buildNode(child));
						}
						return treeNode;		
	}
	
	public void showTree(ForumNode forumNode) {
		// Saved so that every later selection reports this root to the listener.
		node = forumNode;
		TreeNode root = buildNode(forumNode);
	  	
	  	// Add a tree
	  	PanelControl tree = factory.createPanelControl();
	  	tree.setRoot(root);
	  	
	  	ComponentGroup treeGroup = (ComponentGroup) view.getComponent("PAN_FORUM_TREE@PAN_TREE");
	  	// Clearing first means repeated calls replace the tree instead of stacking several trees.
	  	treeGroup.clear();
	  	treeGroup.add(tree);
        view.refresh();
	}

	@Override
	public void onNodeSelected(TreeNode treeNode) {
		// The value set in buildNode is always a ForumInfo, so this cast holds for nodes built by
		// this panel.
		listener.onForumSelected((ForumInfo) treeNode.getValue(), node);
	}

	@Override
	public void onAction(UiComponent component) {
		if (component.getText().equals("PAN_FORUM_TREE@BTN_MY_TOPICS")) {
			listener.onMyTopics();
		}
	}
	
	public interface TreeListener {
		public void onForumSelected(ForumInfo forum, ForumNode node);
		public void onMyTopics();
	}
}
