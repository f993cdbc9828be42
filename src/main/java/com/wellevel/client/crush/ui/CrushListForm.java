/*
 * Builds and fills the paged list of crushes shown in the form registered as FORM_CRUSH_LIST.
 * refresh creates that form once, with an explanation label, a three-column grid PAN_LIST and a
 * PAN_PAGE_SELECTOR group, and then asks the controller for page 0. The reply comes back later
 * through the router into populateList, which finds the form again by name and rebuilds the rows
 * and pager. Page changes and profile buttons call back into this object, which issues new
 * requests, so instances keep no list state of their own and a fresh instance can serve each
 * reply.
 */
package com.wellevel.client.crush.ui;

import com.wellevel.shared.modules.social.crush.CrushEntry;
import com.wellevel.shared.modules.social.crush.CrushList;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

public class CrushListForm implements ClientCore.ActionListener,
    Control.ControlListener, PageSelector.PageChangeListener {
  private Control form;
  private ClientCore formFactory;
  private SessionController app;
  private CrushController controller;
  private Misc currentUser;

  public CrushListForm(ClientCore formFactory, SessionController app,
      Misc currentUser) {
    this.formFactory = formFactory;
    this.app = app;
    this.controller = app.getCrushHandler();
    this.currentUser = currentUser;
  }

  /**
   * When the form already exists it is only reset if force is true and no page is requested; only
   * a newly created form triggers the request for page 0.
   */
  public void refresh(Boolean force) {
    form = formFactory.getComponent("FORM_CRUSH_LIST");
    if (form != null) {
      if (force)
        form.reset();
    } else {
      form = formFactory.addComponent(true, "FORM_CRUSH_LIST", true, force);
      form.setTitle(Translations.translate("FRM_CRUSH_LIST:CRUSHES_LIST"));
      form.setImage(
          formFactory.getImage("crush"),
          Translations.translate("FRM_CRUSH_LIST:CRUSHES_LIST"));
      form.setHandler(this);
      ComponentGroup group = formFactory
          .createGroup(ClientCore.Orientation.VERTICAL);
      group.add(formFactory.createLabel(Translations
          .translate("FRM_CRUSH_LIST:EXPLAIN")));
      // Three columns match the three headers and the three cells added per entry: time, user
      // panel and view button.
      ComponentGroup listGroup = formFactory.createGrid(3);
      listGroup.setName("PAN_LIST");
      group.add(listGroup);
      ComponentGroup selectorGroup = formFactory
          .createGroup(ClientCore.Orientation.VERTICAL);
      selectorGroup.setName("PAN_PAGE_SELECTOR");
      group.add(selectorGroup);
      form.setContent(formFactory.createIntegerComponent(group));
      form.show();
      selectPage(0);
    }
  }

  @Override
  public void onControlAction(ButtonLabel.Callback callback, Boolean success) {
    // The online status of the form's content is refreshed before the control's callback runs.
    LiveUserMenu.updateOnlineStatus(
        currentUser,
        app,
        form.getContent());
    callback.execute();
  }

  /**
   * If no form is registered under this name the list is ignored, so a reply only shows when the
   * form is already open or was opened by refresh.
   */
  public void populateList(Integer page, CrushList list) {
    form = formFactory.getComponent("FORM_CRUSH_LIST");
    if (form != null) {
      LiveUserMenu.updateOnlineStatus(
          currentUser,
          app,
          form.getContent());
      ComponentGroup listGroup = (ComponentGroup) form.getComponent("PAN_LIST");
      // Both groups are hidden and cleared before rebuilding, so rows and pager from the previous
      // page never remain alongside the new ones.
      listGroup.setVisible(false);
      listGroup.clear();
      ComponentGroup selectorGroup = (ComponentGroup) form
          .getComponent("PAN_PAGE_SELECTOR");
      selectorGroup.clear();
      selectorGroup.setVisible(false);
      for (String header : new String[] {
          Translations.translate("FRM_CRUSH_LIST:COL_WHEN"),
          Translations.translate("FRM_CRUSH_LIST:COL_WHO"), "" }) {
        BlinkingLabel headerLabel = formFactory.createLabel(header);
        headerLabel.setColor(ClientCore.Color.ORANGE);
        listGroup.add(headerLabel);
      }
      for (CrushEntry entry : list.getEntries()) {
        BlinkingLabel statusLabel = formFactory.createLabel();
        statusLabel.setText(ButtonLabel.formatDatetime(entry.getTime()));
        listGroup.add(statusLabel);
        listGroup.add(new LiveUserMenu(formFactory, currentUser, app,
            entry.getUser(), true, null, null,
            entry.getUser().getName(), false).buildPanel());
        ActionControl viewButton = formFactory
            .createActionControl(ClientCore.FontSize.NORMAL);
        viewButton.setName("BTN_VIEW_PROFILE");
        // The user is stored in the button's model so onAction can recover who the row belongs to.
        viewButton.getModel().put("BUNDLE_IUSER", entry.getUser());
        viewButton.setImage(formFactory.getImage("profile"));
        viewButton.addActionListener(this);
        listGroup.add(viewButton);
      }
      // The pager gets the current page, the total, the number of entries on this page and a text
      // for zero rows; choosing a page comes back through onPageChanged.
      selectorGroup.add(new PageSelector(formFactory, this, page, list.getTotal(), list
          .getEntries().size(), Translations
          .translate("FRM_CRUSH_LIST:ZERO_ROW")).buildPager());
      listGroup.setVisible(true);
      selectorGroup.setVisible(true);
      form.show();
      form.clickIfEnabled();
    }
  }

  /**
   * This only sends a request; the form is updated when the reply reaches populateList.
   */
  private void selectPage(Integer currentPage) {
    controller.requestCrushList(currentUser, currentPage);
  }

  @Override
  public void onPageChanged(Integer page) {
    selectPage(page);
  }

  @Override
  public void onAction(UiComponent control) {
    // The user is read from the model before the name check, using the key set when the row was
    // built.
    Contact who = (Contact) control.getModel()
        .get("BUNDLE_IUSER");
    if (control.getText().equals("BTN_VIEW_PROFILE")) {
      // The button is disabled before the profile request so the same row cannot send it again
      // while waiting.
      control.setEnabled(false);
      app.getProfileService().requestProfile(
          currentUser,
          who);
    }
  }
}
