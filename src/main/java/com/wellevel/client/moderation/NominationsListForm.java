/*
 * Keeps one named moderator window listing nominations a page at a time in a four-column grid.
 * show brings an existing window forward, or builds it, registers itself as the window's handler
 * and asks the moderation client for page 0. showRows finds the window by name again and rebuilds
 * the header row, one row per nomination and the pager. LiveUserMenu.updateOnlineStatus is run
 * over the window's content before that rebuild and before any handler callback. Paging and
 * refresh both request a page from the moderation client.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.function.moderator.ModeratorEntry;
import com.wellevel.common.protocol.function.moderator.NominationList;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.pool.math.ButtonLabel;

/**
 * The nominations list: who was given which moderator level in which team, and by whom, one page
 * at a time. Like the moderators list, the window is found by its name, so any instance works on
 * the one open list.
 */
public class NominationsListForm implements ClientCore.ActionListener, Control.ControlListener, PageSelector.PageChangeListener
{
	/**
	 * Reassigned by show and showRows from the name lookup; onAction and onControlAction use the
	 * last value.
	 */
	private Control form;
	private ClientCore uiFactory;
	private SessionController appContext;
	private ModerationClient loader;
	private Misc owner;
	private ForumService params;

	public NominationsListForm(ClientCore uiFactory, SessionController appContext, Misc owner)
	{
		this.uiFactory = uiFactory;
		this.appContext = appContext;
		loader = appContext.getModerationClient();
		this.owner = owner;
		params = ModeratorActions.getParams(uiFactory);
	}


	public void show()
	{
		form = uiFactory.getComponent("FORM_NOMINATIONS_LIST");
		if ( form != null )
			form.activate(true);
		else
		{
			form = uiFactory.addComponent(false, "FORM_NOMINATIONS_LIST", true, true);
			form.setTitle(Translations.translate("PAN_MENU:NOMINATIONS_LIST"));
			form.setImage(uiFactory.getImage("moderator"), Translations.translate("PAN_MENU:NOMINATIONS_LIST"));
			// Makes onControlAction receive this window's handler callbacks.
			form.setHandler(this);
			ComponentGroup panel = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
			ComponentGroup header = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
			panel.add(header);
			ActionControl button = uiFactory.createActionControl(ClientCore.FontSize.NORMAL);
			button.setName("BTN_REFRESH");
			button.setImage(uiFactory.getImage("refresh"));
			button.addActionListener(this);
			header.addWithData(button, AlignedContainer.Alignment.RIGHT);
			// Four cells per row: the four header labels, then four cells for each nomination, so
			// the columns line up.
			ComponentGroup list = uiFactory.createGrid(4);
			list.setName("PAN_LIST");
			panel.add(list);
			ComponentGroup pager = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
			pager.setName("PAN_PAGE_SELECTOR");
			panel.add(pager);
			form.setContent(uiFactory.createIntegerComponent(panel));
			form.refresh();
			loader.getNominationsList(owner, params, 0);
		}
	}


	@Override
	public void onControlAction(ButtonLabel.Callback callback, Boolean confirmed)
	{
		// The confirmed flag is not consulted: the online status update runs first, and the
		// callback always executes after it.
		LiveUserMenu.updateOnlineStatus(owner, appContext, form.getContent());
		callback.execute();
	}


	public void showRows(Integer page, NominationList supplied)
	{
		form = uiFactory.getComponent("FORM_NOMINATIONS_LIST");
		if ( form != null )
		{
			// Runs over the old content, before the list below is cleared.
			LiveUserMenu.updateOnlineStatus(owner, appContext, form.getContent());
			ComponentGroup list = (ComponentGroup) form.getComponent("PAN_LIST");
			list.setVisible(false);
			list.clear();
			ComponentGroup pager = (ComponentGroup) form.getComponent("PAN_PAGE_SELECTOR");
			pager.clear();
			pager.setVisible(false);
			String[] headers = {
				Translations.translate("FRM_MODERATORS:COL_MODERATOR"),
				Translations.translate("FRM_MODERATORS:COL_TEAM"),
				Translations.translate("FRM_MODERATORS:COL_LEVEL"),
				Translations.translate("FRM_MODERATORS:COL_NOMINATED_BY")
			};
			for ( String h : headers )
			{
				BlinkingLabel header = uiFactory.createLabel(h);
				header.setColor(ClientCore.Color.ORANGE);
				list.add(header);
			}
			// Each nomination adds exactly four cells in header order, so for two nominations the
			// grid holds 4 + 8 = 12 cells in three rows.
			for ( ModeratorEntry row : supplied.getItems() )
			{
				// Moderator and nominator get the same LiveUserMenu panel, differing only in the
				// contact and the name shown.
				list.add(new LiveUserMenu(uiFactory, owner, appContext, row.getModerator(), true, null, null, row.getModerator().getName(), false).buildPanel());
				list.add(uiFactory.createLabel(row.getTeam()));
				// Each row must carry a level, since it is turned into text with toString.
				list.add(uiFactory.createLabel(row.getLevel().toString()));
				list.add(new LiveUserMenu(uiFactory, owner, appContext, row.getNominatedBy(), true, null, null, row.getNominatedBy().getName(), false).buildPanel());
			}
			// The row count handed to the pager is the number of nominations on this page, not the
			// number of grid cells.
			pager.add(new PageSelector(uiFactory, this, page, supplied.getPageCount(), supplied.getItems().size(), Translations.translate("FRM_MODERATORS:ZERO_ROW")).buildPager());
			list.setVisible(true);
			pager.setVisible(true);
			form.refresh();
			setRefreshEnabled(form, true);
		}
	}


	@Override
	public void onPageChanged(Integer pageNumber)
	{
		loader.getNominationsList(owner, params, pageNumber);
	}


	@Override
	public void onAction(UiComponent sender)
	{
		// Stays disabled until the next showRows, so repeated clicks don't queue more requests.
		setRefreshEnabled(form, false);
		// A refresh always goes back to page 0.
		loader.getNominationsList(owner, params, 0);
	}


	private void setRefreshEnabled(Control dialog, Boolean value)
	{
		// If the window has no BTN_REFRESH, nothing changes.
		UiComponent button = dialog.getComponent("BTN_REFRESH");
		if ( button != null )
			button.setEnabled(value);
	}

}
