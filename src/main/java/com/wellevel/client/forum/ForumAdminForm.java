/*
 * Drives the forum administration window. open builds or raises one window keyed
 * "FORM_ADMIN_FORUM", fills it with a ForumTreePanel and asks the forum handler for the tree, and
 * refresh redraws a given tree into that window while it is open. As the panel's tree listener,
 * onForumSelected shows a popup of the five ForumAction choices, and its OK button routes the
 * choice through dispatch to an edit form, a delete confirmation or a move form. Each of those
 * dialogs sends one request to the forum handler, with the moderator parameters fetched once in
 * the constructor.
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
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.ResourceControl;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;

public class ForumAdminForm
  implements ForumTreePanel.TreeListener
{
  /**
   * Always false, and handed unchanged to every ForumTreePanel this form builds.
   */
  private static final Boolean forceNew = Boolean.valueOf(false);
  ClientCore uiFactory;
  Misc session;
  /**
   * Moderator parameters read once at construction and sent with every create, update, delete and
   * move request from this form.
   */
  ForumService formContext;
  ForumMessageHandler controller;
  private SessionController app;
  /**
   * Both open and refresh reassign this from uiFactory before reading it, so neither relies on the
   * handle left by an earlier call.
   */
  private Control form;

  public ForumAdminForm(ClientCore uiFactory, SessionController app, Misc session)
  {
    this.uiFactory = uiFactory;
    this.app = app;
    this.controller = app.getForumHandler();
    this.session = session;
    this.formContext = ModeratorActions.getParams(uiFactory);
  }

  public void open(Boolean isForce)
  {
    // The lookup uses the same key as the creation below, so a later call with isForce true finds
    // and raises the window an earlier call built.
    form = uiFactory.getComponent("FORM_ADMIN_FORUM");
    // An existing form is only brought to front when the flag is set; otherwise a new one is built
    if ((form == null) || (!isForce.booleanValue()))
    {
      form = uiFactory.addComponent(Boolean.valueOf(true), "FORM_ADMIN_FORUM", Boolean.valueOf(true), isForce);
      form.setTitle(Translations.translate("FRM_ADMIN_FORUM:FORUM"));
      form.setImage(uiFactory.getImage("forum"), "");

      ForumTreePanel myPanel = new ForumTreePanel(uiFactory, app, session, form, formContext, forceNew, this);
      ComponentGroup panel = myPanel.buildView();
      form.setContent(panel);
      form.show();

      // Only a newly built window triggers a tree request; the else branch just shows the existing
      // window without asking for the tree again.
      controller.getForumTree(session);
    }
    else
    {
      form.show();
    }
  }

  /**
   * Draws the given tree into the admin window if it is still open and does nothing otherwise; a
   * new ForumTreePanel with the same arguments as in open is built for each call.
   */
  public void refresh(ForumNode tree)
  {
    form = uiFactory.getComponent("FORM_ADMIN_FORUM");
    if (form != null)
    {
      new ForumTreePanel(uiFactory, app, session, form, formContext, forceNew, this).showTree(tree);
    }
  }

  /**
   * Maps each ForumAction to its translated caption. Every constant has a case, so the throw after
   * the switch is reached only if a constant is added without one, and a null action fails at the
   * switch.
   */
  private String getActionName2(ForumAction moveContent)
  {
    switch (moveContent)
    {
      case CREATE:
        return Translations.translate("FRM_ADMIN_FORUM:ACTION_CREATE");
      case UPDATE:
        return Translations.translate("FRM_ADMIN_FORUM:ACTION_UPDATE");
      case DELETE:
        return Translations.translate("FRM_ADMIN_FORUM:ACTION_DELETE");
      case MOVE:
        return Translations.translate("FRM_ADMIN_FORUM:ACTION_MOVE");
      case MOVE_CONTENT:
        return Translations.translate("FRM_ADMIN_FORUM:ACTION_MOVE_CONTENT");
    }
    throw new RuntimeException("getActionName(" + moveContent.toString() + ")");
  }

  /**
   * Opens a popup offering every ForumAction for the chosen forum; the picked action, node and
   * treeNode are handed to dispatch when OK is pressed.
   */
  @Override
  public void onForumSelected(ForumInfo node, ForumNode treeNode)
  {
    final Element element = uiFactory.createElement();
    String forumLabel = getForumLabel(node);
    // getForumLabel returns null only for a forum that has an id but no name, and then the generic
    // forum caption is shown instead.
    if (forumLabel == null)
    {
      forumLabel = Translations.translate("FRM_ADMIN_FORUM:FORUM");
    }
    element.setText(forumLabel);

    ComponentGroup content = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
    content.add(uiFactory.createLabel(forumLabel + ":"));

    final ResourceControl list = uiFactory.createResourceControl(ClientCore.Orientation.VERTICAL);
    for (ForumAction option : ForumAction.values())
    {
      list.setResource(option, getActionName2(option));
    }
    content.add(list);
    // Clears any selection so that no action is preselected; together with the disabled OK button,
    // this forces the user to pick an action before OK can fire.
    list.setResource(null);

    ComponentGroup buttons = uiFactory.createGrid(2);
    content.add(buttons);

    final MessageListControl okButton = uiFactory.createButton(ClientCore.FontSize.NORMAL);
    okButton.setEnabled(false);
    okButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
    okButton.addActionListener(new ClientCore.ActionListener()
    {
      @Override
      public void onAction(UiComponent component)
      {
        // The action popup is closed before dispatch opens the follow-up dialog, so only the
        // follow-up remains on screen.
        element.stop();
        // list.getResource() is non-null here because OK is only enabled after an action has been
        // selected.
        ForumAdminForm.this.dispatch((ForumAdminForm.ForumAction)list.getResource(), node, treeNode);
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

    list.setClickListener(new ClientCore.ClickListener()
    {
      @Override
      public void onClick(UiComponent component)
      {
        // This is re-evaluated on every click, so deselecting the action disables OK again.
        okButton.setEnabled(list.getResource() != null);
      }
    });

    element.setControl(uiFactory.createIntegerComponent(content));
    element.play();
  }

  @Override
  public void onMyTopics()
  {
  }

  /**
   * Sends CREATE and UPDATE to the shared edit form, DELETE to a confirmation, and both move
   * variants to the shared target picker. Each of those methods switches on the action again, so
   * the pairings here and there must stay in step.
   */
  private void dispatch(ForumAction action, ForumInfo node, ForumNode treeNode)
  {
    switch (action)
    {
      case CREATE:
      case UPDATE:
        showEditForm(action, node, treeNode);
        break;
      case DELETE:
        confirmDelete(action, node, treeNode);
        break;
      case MOVE:
      case MOVE_CONTENT:
        showMoveForm(action, node, treeNode);
        break;
      default:
        throw new RuntimeException("getActionName(" + action.toString() + ")");
    }
  }

  private String getForumLabel(ForumInfo node)
  {
    // A forum without an id is labelled with the generic forum caption; any other forum shows its
    // own name.
    return node.getId() == null ? Translations.translate("FRM_ADMIN_FORUM:FORUM") : node.getName();
  }

  private String getActionLabel(ForumAction action, ForumInfo node)
  {
    String node1 = getForumLabel(node);
    // For example, UPDATE on a forum named "News" yields the translated ACTION_UPDATE caption
    // followed by ": News".
    return getActionName2(action) + ": " + node1;
  }

  /**
   * Builds one dialog for both CREATE and UPDATE. The fields start blank for CREATE and are
   * prefilled from node for UPDATE, and OK sends either a new ForumInfo with no id or one carrying
   * node's id.
   */
  private void showEditForm(final ForumAction action, final ForumInfo node, final ForumNode treeNode)
  {
    final Element element = uiFactory.createElement();
    String label = getActionLabel(action, node);
    element.setText(label);

    ComponentGroup content = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
    content.add(uiFactory.createLabel(label + ":"));

    content.add(uiFactory.createLabel(Translations.translate("FRM_ADMIN_FORUM:FORUM_NAME")));
    final WindowControl nameField = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
    if (action == ForumAction.UPDATE)
    {
      nameField.setValue(node.getName());
    }
    content.add(nameField);

    content.add(uiFactory.createLabel(Translations.translate("FRM_ADMIN_FORUM:FORUM_DESCRIPTION")));
    final WindowControl descriptionField = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
    if (action == ForumAction.UPDATE)
    {
      descriptionField.setValue(node.getDescription());
    }
    content.add(descriptionField);

    content.add(uiFactory.createLabel(Translations.translate("FRM_ADMIN_FORUM:FORUM_CAN_CREATE_TOPIC")));
    final ToggleControl canCreateToggle = uiFactory.createToggle();
    if (action == ForumAction.UPDATE)
    {
      canCreateToggle.setState(node.getCanCreateTopic());
    }
    content.add(canCreateToggle);

    content.add(uiFactory.createLabel(Translations.translate("FRM_ADMIN_FORUM:FORUM_MODERATORS_ONLY")));
    final ToggleControl moderatorsOnlyToggle = uiFactory.createToggle();
    if (action == ForumAction.UPDATE)
    {
      moderatorsOnlyToggle.setState(node.getModeratorsOnly());
    }
    content.add(moderatorsOnlyToggle);

    content.add(uiFactory.createLabel(Translations.translate("FRM_ADMIN_FORUM:FORUM_SORT_VALUE")));
    final WindowControl sortField = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
    // The sort value is read back with getInteger; a null result there blocks saving.
    sortField.setNumeric();
    if (action == ForumAction.UPDATE)
    {
      sortField.setValue(node.getSortValue().toString());
    }
    content.add(sortField);

    ComponentGroup buttons = uiFactory.createGrid(2);
    content.add(buttons);

    MessageListControl okButton = uiFactory.createButton(ClientCore.FontSize.NORMAL);
    okButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
    okButton.addActionListener(new ClientCore.ActionListener()
    {
      @Override
      public void onAction(UiComponent component)
      {
        String newName = nameField.getValue();
        String newDescription = descriptionField.getValue();
        Boolean newCanCreate = canCreateToggle.getState();
        Boolean newModeratorsOnly = moderatorsOnlyToggle.getState();
        Integer newSort = sortField.getInteger();
        // The description may be empty or null, but the name must be non-empty and both toggles
        // and the sort value must be present; otherwise a message is shown and the dialog stays
        // open.
        if ((newName != null) && (newName.length() != 0) && (newCanCreate != null) && (newModeratorsOnly != null) && (newSort != null))
        {
          // The dialog is closed only after validation passes, so invalid input leaves the user's
          // entries in place for correction.
          element.stop();
  
          switch (action)
          {
            case CREATE:
              ForumInfo newForm = new ForumInfo(null, newName, newDescription, newCanCreate, newModeratorsOnly, newSort);
              // The new forum has a null id, and node, the forum the dialog was opened on, is sent
              // alongside it.
              controller.createForum(session, formContext, newForm, node);
              break;
            case UPDATE:
              ForumInfo updateForm = new ForumInfo(node.getId(), newName, newDescription, newCanCreate, newModeratorsOnly, newSort);
              // Reusing node's id makes the request target the existing forum, while every other
              // field comes from the form.
              controller.updateForum(session, formContext, updateForm);
              break;
            case MOVE:
            case MOVE_CONTENT:
            case DELETE:
            default:
              // Only CREATE and UPDATE are routed here by dispatch.
              throw new RuntimeException("actionFormMoveOrMoveContent(" + action.toString() + ")");
          }
        }
        else
        {
          uiFactory.showMessage(Translations.translate("FRM_ADMIN_FORUM:FIELDS_INCOMPLETE"));
        }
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

    element.setControl(uiFactory.createIntegerComponent(content));
    element.play();
  }

  /**
   * Shows a confirmation captioned with the delete caption, ": " and the forum label; the delete
   * request is sent only from the confirm callback.
   */
  private void confirmDelete(ForumAction action, final ForumInfo node, final ForumNode treeNode)
  {
    String label = getActionLabel(action, node);
    ButtonLabel.Callback okAction = new ButtonLabel.Callback()
    {
      @Override
      public void execute()
      {
        ForumAdminForm.this.controller.deleteForum(ForumAdminForm.this.session, ForumAdminForm.this.formContext, node);
      }
    };
    uiFactory.showConfirm(label, okAction);
  }

  /**
   * Adds treeNode's forum and then, depth first, its descendants, each captioned with its path.
   * For a forum "A" with child "B" and grandchild "C", the captions are "A", "A -> B" and "A -> B
   * -> C". treeNode itself is always added, because ignoreNode is checked only against children.
   */
  private void appendTree(ResourceControl list, String text, ForumNode treeNode, ForumInfo ignoreNode)
  {
    String t = text;
    String label = getForumLabel(treeNode.getForum());

    list.setResource(treeNode.getForum(), t + label);
    for (ForumNode node : treeNode.getChildren())
    {
      // The forum being moved and its subforums are not offered as targets
      if ((ignoreNode != null) && (node.getForum().getId().equals(ignoreNode.getId())))
        continue;
      appendTree(list, t + label + " -> ", node, ignoreNode);
    }
  }

  private void showMoveForm(final ForumAction action, final ForumInfo node, final ForumNode treeNode)
  {
    final Element element = uiFactory.createElement();
    String label = getActionLabel(action, node);
    element.setText(label);

    ComponentGroup content = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
    content.add(uiFactory.createLabel(label + ":"));

    final ResourceControl targetTree = uiFactory.createResourceControl(ClientCore.Orientation.VERTICAL);
    // Only MOVE hides the source forum and its subtree. MOVE_CONTENT passes null, so every forum,
    // the source included, is offered as a target.
    appendTree(targetTree, "", treeNode, action == ForumAction.MOVE ? node : null);
    content.add(targetTree);
    // No target is preselected, so together with the disabled OK button nothing can be sent until
    // a forum is chosen.
    targetTree.setResource(null);

    ComponentGroup buttons = uiFactory.createGrid(2);
    content.add(buttons);

    final MessageListControl okButton = uiFactory.createButton(ClientCore.FontSize.NORMAL);
    okButton.setEnabled(false);
    okButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
    okButton.addActionListener(new ClientCore.ActionListener()
    {
      @Override
      public void onAction(UiComponent component)
      {
        // The picker closes before the request is sent. The cast holds because appendTree adds
        // only ForumInfo values as options.
        element.stop();
        ForumInfo target = (ForumInfo)targetTree.getResource();
        switch (action)
        {
          case MOVE:
            // node is the forum being moved and target is its chosen destination.
            controller.moveForum(session, formContext, node, target);
            break;
          case MOVE_CONTENT:
            // node is passed as the source and target as the destination of its content.
            controller.moveForumContent(session, formContext, node, target);
            break;
          case CREATE:
          case UPDATE:
          case DELETE:
          default:
            throw new RuntimeException("actionFormMoveOrMoveContent(" + action.toString() + ")");
        }
      }
    });

    // This OK button is only enabled after a target has been selected.
    targetTree.setClickListener(new ClientCore.ClickListener()
    {
      @Override
      public void onClick(UiComponent component)
      {
        okButton.setEnabled(targetTree.getResource() != null);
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

    element.setControl(uiFactory.createIntegerComponent(content));
    element.play();
  }

  static enum ForumAction
  {
    CREATE, UPDATE, DELETE, MOVE, MOVE_CONTENT;
  }

}
