/*
 * Shows a picker for moving one topic to another forum. The forum tree is flattened into a list of
 * options, and OK sends a move request through the forum handler with the topic's id and the
 * chosen forum's id. A forum is listed only if it accepts new topics, but its subforums are still
 * walked. OK stays disabled until a forum is picked, and both buttons close the picker.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.model.forum.data.ForumNode;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;

public class MoveTopicDialog
{
  private ClientCore uiFactory;
  private Misc session;
  private ForumMessageHandler controller;
  private TopicInfo forum;
  private ForumNode tree;

  public MoveTopicDialog(ClientCore uiFactory, Misc session, SessionController app, TopicInfo forum, ForumNode tree)
  {
    this.uiFactory = uiFactory;
    this.session = session;
    this.controller = app.getForumHandler();
    this.forum = forum;
    this.tree = tree;
  }

  /**
   * Walks node depth first, prefixing each caption with the names of its ancestors joined by
   * "---". For an unnamed root with child "News" and grandchild "Sub", the captions are "",
   * "---News" and "---News---Sub", and each forum appears only if it allows topics.
   */
  private void addNode(ObjectControl treeControl, String indent, ForumNode node)
  {
    String label;
    if (node.getForum().getId() == null)
    {
      label = "";
    }
    else
    {
      label = node.getForum().getName();
    }
    // Forums that do not allow topics are not offered, but their subforums still are
    if (node.getForum().getCanCreateTopic())
      treeControl.addOption(node.getForum(), indent + label);
    for (ForumNode child : node.getChildren())
    {
      addNode(treeControl, indent + label + "---", child);
    }
  }

  public void show()
  {
    final Element element = uiFactory.createElement();
    String topicTitle = ForumForm.toSingleLine(forum.getSubject());
    String header = ForumModerationHandler.moderationTypeLabel(ModerationType.MOVE_TOPIC) + ": " + topicTitle;
    element.setText(header);

    ComponentGroup layout = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
    layout.add(uiFactory.createLabel(header + ":"));

    final ObjectControl treeControl = uiFactory.createObjectControl();
    addNode(treeControl, "", tree);
    layout.add(treeControl);
    // Clears any selection so that no forum is preselected; the click listener below is what
    // enables OK.
    treeControl.setObject(null);

    ComponentGroup buttons = uiFactory.createGrid(2);
    layout.add(buttons);

    final MessageListControl okButton = uiFactory.createButton(ClientCore.FontSize.NORMAL);
    okButton.setEnabled(false);
    okButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
    okButton.addActionListener(new ClientCore.ActionListener()
    {
      @Override
      public void onAction(UiComponent component)
      {
        element.stop();
        ForumInfo target = (ForumInfo)treeControl.getObject();
        // The moderator parameters are fetched at the moment of the click rather than stored. The
        // cast holds because addNode adds only ForumInfo options.
        controller.moveTopic(session, ModeratorActions.getParams(uiFactory), forum.getId(), target.getId());
      }
    });
    buttons.add(okButton);

    MessageListControl cancelButton = uiFactory.createButton(ClientCore.FontSize.NORMAL);
    cancelButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));
    cancelButton.addActionListener(new ClientCore.ActionListener()
    {
      @Override
      public void onAction(UiComponent component)
      {
        element.stop();
      }
    });
    buttons.add(cancelButton);

    treeControl.setClickListener(new ClientCore.ClickListener()
    {
      @Override
      public void onClick(UiComponent component)
      {
        okButton.setEnabled(treeControl.getObject() != null);
      }
    });

    element.setControl(uiFactory.createIntegerComponent(layout));
    element.play();
  }
}
