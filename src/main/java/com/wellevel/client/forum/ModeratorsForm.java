/*
 * Opens the moderation history window and fills it from server replies. showModerations builds the
 * window once. It wires a loader that requests pages through the forum handler, then asks for the
 * filter options and the first page. Later calls just show the existing window. Replies arrive
 * through ForumModerationHandler, which calls loadModerators and loadModerationsPage on a fresh
 * instance that finds the window by name.
 */
package com.wellevel.client.forum;

import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.service.forum.protocol.ModerationsPage;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;

import java.util.Collection;

public class ModeratorsForm implements Control.ControlListener {

	private Control form;

	private ClientCore context;
	private SessionController app;
	private Misc forum;
	private ForumService forumState;

	public ModeratorsForm(ClientCore context, SessionController app, Misc forum) {
		this.context = context;
		this.app = app;
		this.forum = forum;
		this.forumState = ModeratorActions.getParams(this.context);
	}

	public void showModerations() {
		form = context.getComponent("FORM_FORUM_MODERATIONS_LIST");
		if (form != null) {
			form.show();
		} else {
			form = context.addComponent(false, "FORM_FORUM_MODERATIONS_LIST", true, true);
			form.setTitle(Translations.translate("FRM_FORUM_MODERATIONS:FORUM_MODERATIONS"));
			form.setImage(context.getImage("moderator_moderate"), Translations.translate("FRM_FORUM_MODERATIONS:FORUM_MODERATIONS"));
			form.setHandler(this);

			// Paging and filtering in the panel go through this loader, which sends the request
			// with this form's moderator parameters and the forum passed to load.
			ModerationListPanel.ModerationListLoader loader = new ModerationListPanel.ModerationListLoader() {
				@Override
				public void load(Misc forum, Integer pageNum, FilterOption option) {
					app.getForumHandler().getModerationsList(forum, forumState, pageNum, option);
				}
			};

			ComponentGroup moderations = new ModerationListPanel(form, context, app, forum).createView(loader);
			form.setContent(context.createIntegerComponent(moderations));
			form.show();

			// Filters and the first page are requested only after the window is shown, so their
			// replies find it by name.
			app.getForumHandler().getModerationFilters(forum, forumState);
			// The initial listing is page 0 with no filter option.
			app.getForumHandler().getModerationsList(forum, forumState, 0, null);
		}
	}

	@Override
	public void onControlAction(ButtonLabel.Callback callback, Boolean status) {
		LiveUserMenu.updateOnlineStatus(forum, app, form.getContent());

		callback.execute();
	}

	/**
	 * Ignores the reply when the moderation window has been closed.
	 */
	public void loadModerationsPage(Integer pageNum, ModerationsPage page) {
		form = context.getComponent("FORM_FORUM_MODERATIONS_LIST");
		if (form != null) {
			new ModerationListPanel(form, context, app, forum).populateModerations(pageNum, page);
		}
	}

	/**
	 * Passes the filter options to a new panel bound to the open window, where they are set as the
	 * panel's filter choices; nothing happens if the window is closed.
	 */
	public void loadModerators(Collection<FilterOption> options) {
		form = context.getComponent("FORM_FORUM_MODERATIONS_LIST");
		if (form != null) {
			new ModerationListPanel(form, context, app, forum).setFilterOptions(options);
		}
	}

}
