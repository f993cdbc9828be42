/*
 * Moderator list window. openForm builds a form named FORM_MODERATORS_LIST once, holding a team
 * combo, a refresh button, a four-column grid and a pager. It then asks ModerationClient for page
 * 0 and for the team filters. The answers come back through ModeratorActions, which creates new
 * instances of this class; populateList and setTeamFilters find the open form again by name. So
 * the named components, not instance fields, carry state between instances. Every list request
 * uses the ForumService parameters read in the constructor and the team currently chosen in the
 * combo.
 */
package com.wellevel.client.moderation;

import java.util.Collection;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.function.moderator.ModeratorEntry;
import com.wellevel.common.protocol.function.moderator.ModeratorList;
import com.wellevel.common.protocol.function.moderator.TeamFilter;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.pool.math.ButtonLabel;

public class ModeratorListForm implements ClientCore.ActionListener, ClientCore.ClickListener, Control.ControlListener, PageSelector.PageChangeListener
{
	private Control form;
	private ClientCore uiFactory;
	private SessionController appContext;
	private ModerationClient loader;
	private Misc owner;
    private ForumService params;

    public ModeratorListForm(ClientCore uiFactory, SessionController appContext, Misc owner)
    {
		this.uiFactory = uiFactory;
		this.appContext = appContext;
		loader = appContext.getModerationClient();
		this.owner = owner;
        // May be null if the parameters were never stored; it is passed unchanged to every loader
        // call.
        params = ModeratorActions.getParams(uiFactory);
	}


	/**
	 * If the form already exists it is only activated, and no new requests are sent.
	 */
	public void openForm()
    {
		form = uiFactory.getComponent("FORM_MODERATORS_LIST");
		if ( form != null )
			form.activate(true);
		else
        {
			form = uiFactory.addComponent(false, "FORM_MODERATORS_LIST", true, true);
			form.setTitle(Translations.translate("FRM_MODERATORS:MODERATORS"));
			form.setImage(uiFactory.getImage("moderator"), Translations.translate("FRM_MODERATORS:MODERATORS"));
			form.setHandler(this);
			ComponentGroup panel = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
			ComponentGroup header = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
			panel.add(header);
			ObjectControl combo = uiFactory.createObjectControl();
			combo.setName("CMB_TEAM_FILTERS");
			// Stays disabled until setTeamFilters fills it with options.
			combo.setEnabled(false);
			combo.setClickListener(this);
			header.addWithData(combo, AlignedContainer.Alignment.CENTER);
			ActionControl button = uiFactory.createActionControl(ClientCore.FontSize.NORMAL);
			button.setName("BTN_REFRESH");
			button.setImage(uiFactory.getImage("refresh"));
			button.addActionListener(this);
			header.addWithData(button, AlignedContainer.Alignment.RIGHT);
			// Four columns, matching the four headers and the four cells added per moderator in
			// populateList; all three must change together.
			ComponentGroup list = uiFactory.createGrid(4);
			list.setName("PAN_LIST");
			panel.add(list);
			ComponentGroup pager = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
			pager.setName("PAN_PAGE_SELECTOR");
			panel.add(pager);
			form.setContent(uiFactory.createIntegerComponent(panel));
			form.refresh();
			// Requests page 0 at once, while the team combo has no options yet.
			refreshList(0);
			loader.getModeratorsListFilters(owner, params);
		}
	}


	@Override
	public void onControlAction(ButtonLabel.Callback callback, Boolean confirmed)
    {
		// Updates the online status of the users shown in the form before the confirmed callback
		// runs.
		LiveUserMenu.updateOnlineStatus(owner, appContext, form.getContent());
		callback.execute();
	}


	public void populateList(Integer page, ModeratorList supplied)
    {
		// Looked up by name because this instance may not be the one that opened the form. If the
		// form has been closed, the supplied page is ignored.
		form = uiFactory.getComponent("FORM_MODERATORS_LIST");
		if ( form != null )
        {
			LiveUserMenu.updateOnlineStatus(owner, appContext, form.getContent());
			ComponentGroup list = (ComponentGroup) form.getComponent("PAN_LIST");
			// The list and the pager are hidden and emptied before rebuilding, then shown again
			// after all rows are added.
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
			for ( ModeratorEntry row : supplied.getModerators() )
            {
				list.add(new LiveUserMenu(uiFactory, owner, appContext, row.getModerator(), true, null, null, row.getModerator().getName(), false).buildPanel());
				list.add(uiFactory.createLabel(row.getTeam()));
				list.add(uiFactory.createLabel(row.getLevel().toString()));
				list.add(new LiveUserMenu(uiFactory, owner, appContext, row.getNominatedBy(), true, null, null, row.getNominatedBy().getName(), false).buildPanel());
			}
			// The pager receives the current page, the total count, the number of rows on this
			// page, and the text to show when there are none.
			pager.add(new PageSelector(uiFactory, this, page, supplied.getTotalCount(), supplied.getModerators().size(), Translations.translate("FRM_MODERATORS:ZERO_ROW")).buildPager());
			list.setVisible(true);
			pager.setVisible(true);
			form.refresh();
			// Re-enables the refresh button that onAction disabled.
			setRefreshEnabled(form, true);
		}
	}


    /**
     * Returns null, meaning no team, when the combo is missing or holds the all-teams option; team
     * ids must be Long for the cast to succeed.
     */
    private Long getSelectedTeam(Control dialog)
    {
        ObjectControl filters = (ObjectControl) dialog.getComponent("CMB_TEAM_FILTERS");
        return (filters == null) ? (null) : ((Long) filters.getObject());
    }


	private void refreshList(Integer page)
    {
		loader.getModeratorsList(owner, params, page, getSelectedTeam(form));
	}


	@Override
	public void onPageChanged(Integer pageNumber)
    {
		// The team filter is kept when paging because refreshList reads the combo on every call.
		refreshList(pageNumber);
	}


	public void setTeamFilters(Collection<TeamFilter> supplied)
    {
		form = uiFactory.getComponent("FORM_MODERATORS_LIST");
		if ( form != null )
        {
			ObjectControl filters = (ObjectControl) form.getComponent("CMB_TEAM_FILTERS");
			// Clearing first keeps options from piling up when filters arrive more than once.
			filters.clear();
			// a null key stands for all teams
			filters.addOption(null, "*");
			for (TeamFilter row : supplied)
				filters.addOption(row.getId(), row.getName());
			filters.setEnabled(true);
		}
	}


	@Override
	public void onClick(UiComponent component)
    {
		// Choosing a team in the combo restarts the list at page 0.
		if ( component.getText().equals("CMB_TEAM_FILTERS") )
			refreshList(0);
	}


	@Override
	public void onAction(UiComponent sender)
    {
		// The button stays disabled until populateList re-enables it on the next answer.
		setRefreshEnabled(form, false);
		refreshList(0);
	}


	private void setRefreshEnabled(Control dialog, Boolean value)
    {
		UiComponent spinner = dialog.getComponent("BTN_REFRESH");
		// Does nothing when the button is missing from the form.
		if ( spinner != null )
			spinner.setEnabled(value);
	}

}
