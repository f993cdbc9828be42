/*
 * Turns decoded crush replies into screens. It keeps the form factory and session needed to build
 * forms; the controller argument is not stored. A crush list goes to a CrushListForm, and crush
 * parameters go to a ProfileForm for the target contact. Attach and detach need no work here.
 */
package com.wellevel.client.crush.ui;

import com.wellevel.shared.modules.social.crush.CrushCallbacks;
import com.wellevel.shared.modules.social.crush.CrushList;
import com.wellevel.shared.modules.social.crush.CrushParams;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.profile.form.ProfileForm;
import com.wellevel.pool.math.Contact;

public class CrushRouter implements CrushCallbacks {
  private ClientCore formFactory;
  private SessionController app;

  public CrushRouter(ClientCore formFactory, SessionController app,
      CrushController controller) {
    this.formFactory = formFactory;
    this.app = app;
  }

  public void onAttach(Misc currentUser) {
  }

  public void onDetach(Misc currentUser) {
  }

  public void showCrushList(Misc currentUser, Integer currentPage,
      CrushList crushList) {
    CrushListForm form = new CrushListForm(formFactory, app, currentUser);
    // With the notify setting on, refresh(false) opens the form if it is missing, which also
    // requests page 0; with it off, populateList only fills a form that is already open.
    if (app.getSettingsStore().getNotifyCrush()) {
      form.refresh(false);
    }
    form.populateList(currentPage, crushList);
  }

  public void showCrushParams(Misc currentUser, Contact target,
      CrushParams params) {
    // Crush parameters are shown as the crush result inside the target's profile form.
    new ProfileForm(formFactory, app, currentUser, target).showCrushResult(
        params);
  }
}
