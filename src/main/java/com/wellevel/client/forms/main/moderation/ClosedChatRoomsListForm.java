/*
 * Keeps one named moderator window listing closed chat rooms a page at a time. show brings an
 * existing window forward, or builds it with a refresh button, an empty list panel and an empty
 * pager panel and then asks the moderation client for page 0. showRows finds the window by name
 * again and fills in one label per name plus a pager. Paging and refresh both request a page, and
 * refresh stays disabled from a click until showRows runs.
 */
package com.wellevel.client.forms.main.moderation;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.function.moderator.ChatRoom;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.moderation.ModerationClient;
import com.wellevel.client.moderation.ModeratorActions;

/**
 * The closed chat rooms list, one page at a time. Like the moderators list, the window is found by
 * its name, so any instance works on the one open list.
 */
public class ClosedChatRoomsListForm implements ClientCore.ActionListener, PageSelector.PageChangeListener
{
	/**
	 * Reassigned by both show and showRows from the name lookup; setRefreshEnabled works on
	 * whatever it last held.
	 */
	private Control form;
	private ClientCore uiFactory;
	private ModerationClient loader;
	private Misc owner;
	/**
	 * Taken once at construction and sent with every list request.
	 */
	private ForumService params;

	public ClosedChatRoomsListForm(ClientCore uiFactory, SessionController appContext, Misc owner)
	{
		this.uiFactory = uiFactory;
		loader = appContext.getModerationClient();
		this.owner = owner;
		params = ModeratorActions.getParams(uiFactory);
	}


	public void show()
	{
		form = uiFactory.getComponent("FORM_CLOSED_CHAT_ROOMS_LIST");
		// An open window is only brought forward; its rows are not requested again.
		if ( form != null )
			form.activate(true);
		else
		{
			form = uiFactory.addComponent(false, "FORM_CLOSED_CHAT_ROOMS_LIST", true, true);
			form.setTitle(Translations.translate("PAN_MENU:CLOSED_CHAT_ROOMS_LIST"));
			form.setImage(uiFactory.getImage("chatroom"), Translations.translate("PAN_MENU:CLOSED_CHAT_ROOMS_LIST"));
			ComponentGroup panel = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
			ComponentGroup header = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
			panel.add(header);
			ActionControl button = uiFactory.createActionControl(ClientCore.FontSize.NORMAL);
			button.setName("BTN_REFRESH");
			button.setImage(uiFactory.getImage("refresh"));
			button.addActionListener(this);
			header.addWithData(button, AlignedContainer.Alignment.RIGHT);
			ComponentGroup list = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
			list.setName("PAN_LIST");
			panel.add(list);
			ComponentGroup pager = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
			pager.setName("PAN_PAGE_SELECTOR");
			panel.add(pager);
			form.setContent(uiFactory.createIntegerComponent(panel));
			form.refresh();
			// Only a newly built window asks for page 0 on its own.
			loader.getClosedChatroomsList(owner, params, 0);
		}
	}


	public void showRows(Integer page, ChatRoom supplied)
	{
		form = uiFactory.getComponent("FORM_CLOSED_CHAT_ROOMS_LIST");
		if ( form != null )
		{
			ComponentGroup list = (ComponentGroup) form.getComponent("PAN_LIST");
			// Both panels stay hidden while they are emptied and refilled, and are shown again
			// together before the single form.refresh().
			list.setVisible(false);
			list.clear();
			ComponentGroup pager = (ComponentGroup) form.getComponent("PAN_PAGE_SELECTOR");
			pager.clear();
			pager.setVisible(false);
			for ( String name : supplied.getNames() )
				list.add(uiFactory.createLabel(name));
			// The pager gets the page shown, the total page count and the number of names on this
			// page, along with the translated ZERO_ROW text.
			pager.add(new PageSelector(uiFactory, this, page, supplied.getPageCount(), supplied.getNames().size(), Translations.translate("FRM_MODERATORS:ZERO_ROW")).buildPager());
			list.setVisible(true);
			pager.setVisible(true);
			form.refresh();
			setRefreshEnabled(true);
		}
	}


	@Override
	public void onPageChanged(Integer pageNumber)
	{
		// Any page the pager picks is requested with the same owner and params as the first load.
		loader.getClosedChatroomsList(owner, params, pageNumber);
	}


	@Override
	public void onAction(UiComponent sender)
	{
		// Stays disabled until the next showRows, so repeated clicks don't queue more requests.
		setRefreshEnabled(false);
		loader.getClosedChatroomsList(owner, params, 0);
	}


	private void setRefreshEnabled(Boolean value)
	{
		UiComponent button = form.getComponent("BTN_REFRESH");
		if ( button != null )
			button.setEnabled(value);
	}

}
