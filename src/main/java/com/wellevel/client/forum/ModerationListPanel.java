/*
 * Builds and fills a forum's moderation-log screen: a filter combo, a grid of moderation entries
 * and a page selector. createView must run first; it lays out the empty components by name and
 * stores the supplied loader on the screen under LIST_LOADER. Afterwards setFilterOptions fills
 * and enables the combo, and populateModerations rebuilds the grid for one page. Filter changes,
 * page changes and the refresh button all call the stored loader, and the refresh button stays
 * disabled from its click until the next populateModerations call.
 */
package com.wellevel.client.forum;

import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.service.forum.protocol.ModerationItem;
import com.wellevel.common.service.forum.protocol.ModerationsPage;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;

public class ModerationListPanel
implements ClientCore.ActionListener, ClientCore.ClickListener, PageSelector.PageChangeListener
{
	private Control screen;
	private ClientCore widgetFactory;
	private SessionController app;
	private Misc forumContext;
	/**
	 * Read once in the constructor from the widget factory and used by every topic and post button
	 * to address its request.
	 */
	private ForumService forumId;
	
	public interface ModerationListLoader
	{
		void load(Misc context, Integer pageIndex, FilterOption filter);
	}

	public ModerationListPanel(Control screen, ClientCore widgetFactory, SessionController app, Misc forumContext)
	{
		this.screen = screen;
		this.widgetFactory = widgetFactory;
		this.app = app;
		this.forumContext = forumContext;
		this.forumId = ModeratorActions.getParams(widgetFactory);
	}
	
	public ComponentGroup createView(ModerationListLoader loader)
	{
		// The loader lives in the screen's attributes rather than in a field; getListener reads it
		// back, so a listener callback arriving before createView finds no loader and fails with
		// NullPointerException.
		screen.getAttributes().put("LIST_LOADER", loader);
		ComponentGroup panel = widgetFactory.createGroup(ClientCore.Orientation.VERTICAL);
		panel.setName("PAN_CONTENT");	
    
		ObjectControl filters = widgetFactory.createObjectControl();
		filters.setName("CMB_FILTERS");
		// Stays disabled until setFilterOptions supplies the options.
		filters.setEnabled(false);
		filters.setClickListener(this);
		panel.add(filters);
		
		// The value matches the seven cells every row adds: six headers plus the refresh button,
		// and for each item date, user panel, title, type, reason, target button and a spacer or
		// action control.
		Integer pageSize = 7;
		ComponentGroup list = widgetFactory.createGrid(pageSize);
		list.setName("PAN_LIST");
		panel.add(list);
		
		ComponentGroup pageSelectorRow = widgetFactory.createGroup(ClientCore.Orientation.VERTICAL);
		pageSelectorRow.setName("PAN_PAGE_SELECTOR");
		panel.add(pageSelectorRow);
		
		return panel;
	}

	public void populateModerations(Integer pageIndex, ModerationsPage page)
	{
		LiveUserMenu.updateOnlineStatus(forumContext, app, (ComponentGroup)screen.getComponent("PAN_CONTENT"));
		
		ComponentGroup list = (ComponentGroup) screen.getComponent("PAN_LIST");
    // The list and pager are hidden while they are cleared and rebuilt, and shown again only after
    // the new page is complete.
    list.setVisible(false);
    list.clear();
		
		ComponentGroup pageSelectorRow = (ComponentGroup)screen.getComponent("PAN_PAGE_SELECTOR");
    pageSelectorRow.clear();
    pageSelectorRow.setVisible(false);
		
		String[] headers = {
			Translations.translate("FRM_FORUM_MODERATIONS:COL_WHEN"),
			Translations.translate("FRM_FORUM_MODERATIONS:COL_MODERATOR"),
			Translations.translate("FRM_FORUM_MODERATIONS:COL_TEAM"),
			Translations.translate("FRM_FORUM_MODERATIONS:COL_TYPE"),
			Translations.translate("FRM_FORUM_MODERATIONS:COL_REASON"),
			Translations.translate("FRM_FORUM_MODERATIONS:COL_ITEM")
		};
		for (String s : headers)
		{
			BlinkingLabel headerLabel = widgetFactory.createLabel(s);
			headerLabel.setColor(ClientCore.Color.ORANGE);
			list.add(headerLabel);
		}
		
		ActionControl refreshButton= widgetFactory.createActionControl(ClientCore.FontSize.SMALL);
		refreshButton.setName("BTN_REFRESH");
		refreshButton.setImage(widgetFactory.getImage("refresh"));
		refreshButton.addActionListener(this);
		// The refresh button fills the seventh cell of the header row.
		list.add(refreshButton);
		
		// START MODERATION ITEMS !!!
		
		for (final ModerationItem item : page.getItems())
		{
			BlinkingLabel actionLabel = widgetFactory.createLabel();
			actionLabel.setText(ButtonLabel.formatDatetime(item.getAction()));
			list.add(actionLabel);
			
			LiveUserMenu menu = new LiveUserMenu(
					widgetFactory,
					forumContext,
					app,
					item.getUser(),
					true,
					null,
					null,
					item.getUser().getName(),
					true
			);
			list.add(menu.buildPanel());
			
			list.add(widgetFactory.createLabel(item.getTitle()));
			
			BlinkingLabel typeLabel = widgetFactory.createLabel();
			typeLabel.setText(ForumModerationHandler.moderationTypeLabel(item.getType()));
			list.add(typeLabel);
			
			BlinkingLabel reasonLabel = widgetFactory.createLabel();
			reasonLabel.setText(ModeratorActions.reasonText(item.getReason()));
			list.add(reasonLabel);
			
			// Target text is T or P plus an id, preferring the topic id: topicId 42 gives T42,
			// while a null topicId with postId 7 gives P7.
			String target;
			if (item.getTopicId() != null)
			{
				target = "T" + item.getTopicId();
			}
			else
			{
				target = "P" + item.getPostId();
			}
			
			// Topic moderations request page 0 of the moderated topic and post deletions request
			// the single moderated post; any other type adds no cell in this switch.
			switch (item.getType())
			{
				case MOVE_TOPIC:
				case LOCK_TOPIC:
				case DELETE_TOPIC:
				{
					MessageListControl messageControl = widgetFactory.createButton(ClientCore.FontSize.SMALL);
					messageControl.setText(target);
					messageControl.addActionListener(new ClientCore.ActionListener() {
						@Override public void onAction(UiComponent control) {
							app.getForumHandler().getModeratedTopic(forumContext, forumId, item.getTopicId(), 0);
						}
					});
					list.add(messageControl);
				}
				break;

				case DELETE_POST:
				{
					MessageListControl messageControl = widgetFactory.createButton(ClientCore.FontSize.SMALL);
					messageControl.setText(target);
					messageControl.addActionListener(new ClientCore.ActionListener() {
						@Override public void onAction(UiComponent control) {
							app.getForumHandler().getModeratedPost(forumContext, forumId, item.getPostId());
						}
					});
					list.add(messageControl);
				}
				break;
			}
			
			switch (item.getType())
			{
				// Moves get no cancel control; a spacer fills the seventh cell instead.
				case MOVE_TOPIC:
				{
					list.add(widgetFactory.createSpacer());
				}
				break;
				
				case LOCK_TOPIC:
				case DELETE_TOPIC:
				case DELETE_POST:
				{
	        final ActionControl action = widgetFactory.createActionControl(ClientCore.FontSize.NORMAL);
	        // With notes present the control shows an info icon and opens the dialog with no
	        // callback; without notes it shows a delete icon whose dialog callback disables this
	        // same control on completion.
	        if (item.getNotes() != null)
	        {
	        	action.setImage(widgetFactory.getImage("info"));
	        	action.addActionListener(new ClientCore.ActionListener() {
	        		@Override public void onAction(UiComponent control) {
	        			new CancelModerationDialog(
	        					ModerationListPanel.this.widgetFactory,
	        					ModerationListPanel.this.forumContext,
	        					ModerationListPanel.this.app,
	        					item.getForumId(),
	        					item.getAction(),
	        					item.getType(),
	        					item.getTopicId(),
	        					item.getPostId(),
	        					item.getNotes(),
	        					item.getCanceledBy(),
	        					item.getCancelReason(),
	        					null
	        			).show();
	        		}
	        	});
	        }
	        else
	        {
	          action.setImage(widgetFactory.getImage("delete"));
	          action.addActionListener(new ClientCore.ActionListener() {
	          	@Override public void onAction(UiComponent control) {
	            	CancelModerationDialog.CancelCallback callback = new CancelModerationDialog.CancelCallback() {
	            		@Override public void onComplete() {
	            			action.setEnabled(false);
	            		}
	            	};
	            	new CancelModerationDialog(
	            			ModerationListPanel.this.widgetFactory,
	            			ModerationListPanel.this.forumContext,
	            			ModerationListPanel.this.app,
	            			item.getForumId(),
	            			item.getAction(),
	            			item.getType(),
	            			item.getTopicId(),
	            			item.getPostId(),
	            			item.getNotes(),
	            			item.getCanceledBy(),
	            			item.getCancelReason(),
	            			callback
	            	).show();
	            }
	          });
	        }
	        list.add(action);
				}
				break;
			}
		}
		
		// END MODERATION ITEMS !!!
		
		
		PageSelector pageSelector = new PageSelector(
			widgetFactory, 
			this, 
			pageIndex, 
			page.getPageCount(), 
			page.getItems().size(), 
			Translations.translate("FRM_FORUM_MODERATIONS:ZERO_ROW")
		);
		// The pager gets this panel as its listener, the current index, the total page count, the
		// item count on this page and the translated ZERO_ROW text.
		pageSelectorRow.add(pageSelector.buildPager());
    
		list.setVisible(true);
		pageSelectorRow.setVisible(true);
		
		screen.refresh();
		// Re-enables the refresh control that onAction disabled; the lookup finds the button
		// recreated earlier in this call.
		setRefreshEnabled(true);
	}

	public void setFilterOptions(Collection<FilterOption> options)
	{
		ObjectControl filtersControl = (ObjectControl) screen.getComponent("CMB_FILTERS");
		filtersControl.clear();
		
		// A null option labelled * comes first; when it is chosen, getSelectedFilter returns null
		// and the loader receives a null filter.
		filtersControl.addOption(null, "*");
		for (FilterOption o : options)
		{
			String label;
			// Options with a team id show as [tag] name, so tag T and name N give "[T] N"; the
			// others show the translated team column title, a colon and the team name.
			if (o.getTeamId() != null)
			{
				label = "["+o.getTag()+"] " + o.getName();
			}
			else
			{
				label = Translations.translate("FRM_FORUM_MODERATIONS:COL_TEAM") + ": " + o.getTeamName();
			}
			filtersControl.addOption(o, label);
		}
		filtersControl.setEnabled(true);
	}
	
	private FilterOption getSelectedFilter(Control screen)
	{
		ObjectControl filtersControl = (ObjectControl) screen.getComponent("CMB_FILTERS");
		// Returns null both when the combo is missing and when the * entry is selected.
		return filtersControl == null ? null : (FilterOption)filtersControl.getObject();
	}
	
	private ModerationListLoader getListener()
	{
		return (ModerationListLoader) screen.getAttributes().get("LIST_LOADER");
	}
	@Override public void onPageChanged(Integer pageNumber)
	{
		getListener().load(forumContext, pageNumber, getSelectedFilter(screen));
	}
	
	@Override public void onClick(UiComponent component)
	{
		// Matches when the component's text is CMB_FILTERS; a filter change restarts at page 0
		// with the newly selected filter.
		if (component.getText().equals("CMB_FILTERS"))
		{
			getListener().load(forumContext, 0, getSelectedFilter(screen));
		}
	}
	
	@Override public void onAction(UiComponent component)
	{
		if (component.getText().equals("BTN_REFRESH"))
		{
			// Refresh reloads page 0 with the current filter, not the page on screen, and the
			// button stays disabled until populateModerations finishes.
			setRefreshEnabled(false);
			getListener().load(forumContext, 0, getSelectedFilter(screen));
		}
	}

	private void setRefreshEnabled(Boolean enabled)
	{
		UiComponent refreshControl = screen.getComponent("BTN_REFRESH");
		// The null check covers screens where populateModerations has not yet created the button.
		if (refreshControl != null)
		{
			refreshControl.setEnabled(enabled);
		}
	}
}
