/*
 * Builds and refills a paged grid of moderation entries inside a client screen, with optional
 * filter selection and per-row dialogs. buildLayout must run first: it creates the named groups
 * and stores the ListLoader in the screen's attributes. Later calls reach everything by looking up
 * those names ("PAN_CONTENT", "PAN_LIST", "PAN_PAGE_SELECTOR", "CMB_FILTERS", "BTN_REFRESH") on
 * the screen. Page changes, filter picks and refresh clicks all call the stored loader with the
 * forum, an offset and the selected filter. populateModerations rebuilds the grid and pager from
 * one ModerationList.
 */
package com.wellevel.client.moderation;

import java.util.Collection;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.model.community.moderation.ModerationEntry;
import com.wellevel.common.protocol.admin.moderation.ModerationList;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.ComponentDialog;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.dialog.PageSelector.PageChangeListener;
import com.wellevel.pool.math.ButtonLabel;

/**
 * Acts as its own listener for the filter combo, the refresh button and the pager, so each
 * callback must tell its source apart before reloading.
 */
public class ModerationListPresenter implements ActionListener, ClickListener, PageChangeListener {
    private Control screen;
    private ClientCore uiFactory;
    private SessionController session;
    private Misc forum;
    /**
     * Decided once in the constructor; it sets both the grid width in buildLayout and which cells
     * each row adds in populateModerations, so the two must agree.
     */
    private Boolean extendedColumns;
    
    /**
     * Supplied by the caller and invoked on every reload; the page argument receives an offset, 0
     * for refreshes and filter changes.
     */
    public interface ListLoader {
        void load(Misc forum, Integer page, FilterOption optionFilter);
    }
    
    public ModerationListPresenter(
            Control shell,
            ClientCore uiFactory, SessionController session, Misc forum) {
        this.screen = shell;
        this.uiFactory = uiFactory;
        this.session = session;
        this.forum = forum;
        
        // team and IP columns are only shown on the desktop and applet platforms
        switch(uiFactory.getPlatform()) {
            case JAVA_DESKTOP:
            case JAVA_APPLET:
                extendedColumns = true;
                break;
            default:
                extendedColumns = false;
                break;
        }
    }
    
    /**
     * The loader is kept as a screen attribute rather than a field, and getLoader casts it back,
     * so it must be set here before any callback fires. The filter combo exists only when team is
     * null, and it starts disabled until setFilterItems fills it. The grid is 8 columns wide, or
     * 10 with the extra columns.
     */
    public ComponentGroup buildLayout(Long team, ListLoader loader) {
        screen.getAttributes().put("LIST_LOADER", loader);
        
        ComponentGroup content = uiFactory.createGroup(Orientation.VERTICAL);
        content.setName("PAN_CONTENT");
        
        if(team == null) {
            ObjectControl cmbFilters = uiFactory.createObjectControl();
            cmbFilters.setName("CMB_FILTERS");
            cmbFilters.setEnabled(false);
            cmbFilters.setClickListener(this);
            content.add(cmbFilters);
        }
        
        Integer cntCols = 8;
        if(extendedColumns) {
            cntCols += 2;
        }
        
        ComponentGroup list = uiFactory.createGrid(cntCols);
        list.setName("PAN_LIST");
        content.add(list);
        
        ComponentGroup pageSelector = uiFactory.createGroup(Orientation.VERTICAL);
        pageSelector.setName("PAN_PAGE_SELECTOR");
        content.add(pageSelector);
        
        return content;
    }
    
    /**
     * Both groups are hidden and cleared before rebuilding, so the old rows and pager are
     * discarded and shown again only when complete.
     */
    public void populateModerations(Integer offset, ModerationList list) {
        LiveUserMenu.updateOnlineStatus(forum, session, 
                (ComponentGroup)screen.getComponent("PAN_CONTENT"));
        
        ComponentGroup panel = (ComponentGroup)screen.getComponent("PAN_LIST");
        panel.setVisible(false);
        panel.clear();
        
        ComponentGroup pageSelector = (ComponentGroup)screen.getComponent("PAN_PAGE_SELECTOR");
        pageSelector.clear();
        pageSelector.setVisible(false);
        
        // Each header has one trailing empty title for the action-button column. With the refresh
        // button that gives 7 + 1 = 8 cells, or 9 + 1 = 10 with extended columns, exactly one grid
        // row.
        String[] header;
        if(extendedColumns) {
            header = new String[] {
                    Translations.translate("FRM_MODERATIONS:COL_WHEN"),
                    Translations.translate("FRM_MODERATIONS:COL_MODERATOR"),
                    Translations.translate("FRM_MODERATIONS:COL_TEAM"),
                    Translations.translate("FRM_MODERATIONS:COL_USER"),
                    Translations.translate("FRM_MODERATIONS:COL_IP"),
                    Translations.translate("FRM_MODERATIONS:COL_TYPE"),
                    Translations.translate("FRM_MODERATIONS:COL_BAN_LENGTH"),
                    Translations.translate("FRM_MODERATIONS:COL_REASON"),
                    ""
            };
        } else {
            header = new String[] {
                    Translations.translate("FRM_MODERATIONS:COL_WHEN"),
                    Translations.translate("FRM_MODERATIONS:COL_MODERATOR"),
                    Translations.translate("FRM_MODERATIONS:COL_USER"),
                    Translations.translate("FRM_MODERATIONS:COL_TYPE"),
                    Translations.translate("FRM_MODERATIONS:COL_BAN_LENGTH"),
                    Translations.translate("FRM_MODERATIONS:COL_REASON"),
                    ""
            };
        }
        for(String name: header) {
            BlinkingLabel lblHeader = uiFactory.createLabel(name);
            lblHeader.setColor(ClientCore.Color.ORANGE);
            panel.add(lblHeader);
        }
        
        ActionControl btnRefresh = uiFactory.createActionControl(ClientCore.FontSize.SMALL);
        btnRefresh.setName("BTN_REFRESH");
        btnRefresh.setImage(uiFactory.getImage("refresh"));
        btnRefresh.addActionListener(this);
        panel.add(btnRefresh);
        
        // A grid fills cell by cell, so each entry must add exactly one cell per column in header
        // order. That is 6 fixed cells, or 8 with team and IP, then the action cell and the last
        // cell.
        for(final ModerationEntry entry: list.getEntries()) {
            BlinkingLabel lblWhen = uiFactory.createLabel();
            lblWhen.setText(ButtonLabel.formatDatetime(entry.getWhen()));
            panel.add(lblWhen);
            
            // Moderator and user cells are interactive user panels built from the entry's user
            // objects, rather than plain names.
            panel.add(new LiveUserMenu(uiFactory, forum, session, entry.getModerator(),
                    true, null, null, entry.getModerator().getName(), true).buildPanel());
            
            if(extendedColumns) {
                panel.add(uiFactory.createLabel(entry.getTeam()));
            }
            
            panel.add(new LiveUserMenu(uiFactory, forum, session, entry.getUser(),
                    true, null, null, entry.getUser().getName(), true).buildPanel());
            
            if(extendedColumns) {
                panel.add(uiFactory.createLabel(entry.getIp()));
            }
            
            BlinkingLabel lblType = uiFactory.createLabel();
            lblType.setText(ModeratorActions.typeText(entry.getType()));
            panel.add(lblType);
            
            BlinkingLabel lblLength = uiFactory.createLabel();
            lblLength.setText(ModeratorActions.lengthText(entry.getLength()));
            panel.add(lblLength);
            
            BlinkingLabel lblReason = uiFactory.createLabel();
            lblReason.setText(ModeratorActions.reasonText(entry.getReason()));
            panel.add(lblReason);
            
            // For the cancellable types this adds one action cell and ERASE_PROFILE gets a spacer
            // in its place. The default branch adds no cell.
            switch(entry.getType()) {
                case BAN:
                case PORNO_PICTURE:
                case WARN:
                    final ActionControl btnCancel = uiFactory.createActionControl(ClientCore.FontSize.NORMAL);
                    
                    // A non-null canceller means the action was already cancelled. The info button
                    // opens the cancel dialog with the stored cancel time, canceller and reason,
                    // and no callback.
                    if(entry.getCanceledBy() != null) {
                        btnCancel.setImage(uiFactory.getImage("info"));
                        btnCancel.addActionListener(new ActionListener() {
                            @Override
                            public void onAction(UiComponent component) {
                                ModerationCancelDialog dlgModCancel = new ModerationCancelDialog(uiFactory, forum, session,
                                        entry.getId(), entry.getWhen(), entry.getUser(), entry.getType(),
                                        entry.getCanceledAt(), entry.getCanceledBy(), entry.getCancelReason(), null);
                                dlgModCancel.show();
                            }
                        });
                    } else {
                        btnCancel.setImage(uiFactory.getImage("delete"));
                        btnCancel.addActionListener(new ActionListener() {
                            @Override
                            public void onAction(UiComponent component) {
                                // After a successful cancel the delete button is disabled, so the
                                // same entry cannot be cancelled again from this row until the
                                // list is reloaded.
                                ModerationCancelDialog.Callback callback = new ModerationCancelDialog.Callback() {
                                    @Override
                                    public void onDone() {
                                        btnCancel.setEnabled(false);
                                    }
                                };
                                ModerationCancelDialog dlgModCancel = new ModerationCancelDialog(uiFactory, forum, session,
                                        entry.getId(), entry.getWhen(), entry.getUser(), entry.getType(),
                                        null, null, null, callback);
                                dlgModCancel.show();
                            }
                        });
                    }
                    panel.add(btnCancel);
                    break;
                case ERASE_PROFILE:
                    panel.add(uiFactory.createSpacer());
                    break;
                default:
                    break;
            }
            
            // The last cell holds a complaint button if there is a complaint, otherwise a picture
            // button if there is a picture, otherwise a spacer. A complaint wins when both are
            // present.
            if(entry.getComplaint() != null) {
                ActionControl btnComplaint = uiFactory.createActionControl(ClientCore.FontSize.NORMAL);
                btnComplaint.setImage(uiFactory.getImage("complaint"));
                btnComplaint.addActionListener(new ActionListener() {
                    @Override
                    public void onAction(UiComponent component) {
                        ComplaintDialog dlgComplaint = new ComplaintDialog(uiFactory, forum, session, entry);
                        dlgComplaint.show();
                    }
                });
                panel.add(btnComplaint);
            } else if(entry.getPicture() != null) {
                ActionControl btnPicture = uiFactory.createActionControl(ClientCore.FontSize.NORMAL);
                btnPicture.setImage(uiFactory.getImage("pornpic"));
                btnPicture.addActionListener(new ActionListener() {
                    @Override
                    public void onAction(UiComponent component) {
                        // The picture is turned into an icon only when clicked and shown in a
                        // dialog titled with the user's name.
                        Image icon = uiFactory.createIcon(entry.getPicture());
                        ComponentDialog dlgPicture = new ComponentDialog(uiFactory, entry.getUser().getName(), icon);
                        dlgPicture.build();
                    }
                });
                panel.add(btnPicture);
            } else {
                panel.add(uiFactory.createSpacer());
            }
        }
        
        // The pager is given the current offset, the page value from the list and the number of
        // entries received. The translated ZERO_ROW text is passed along with them.
        PageSelector pageSelectorBuilder = new PageSelector(uiFactory, this, offset, list.getPage(),
                list.getEntries().size(), Translations.translate("FRM_MODERATIONS:ZERO_ROW"));
        pageSelector.add(pageSelectorBuilder.buildPager());
        
        panel.setVisible(true);
        pageSelector.setVisible(true);
        screen.refresh();
        // Re-enables the refresh button that onAction disabled, so a reload can start again only
        // after its result has been drawn.
        setRefreshEnabled(true);
    }
    
    /**
     * Rebuilds the options each time. The first option carries a null filter labelled "*", which
     * the loader receives when no filter is chosen. With a team id the label is "[tag] name", for
     * example tag ABC and name Smith give "[ABC] Smith". Otherwise it is the translated team
     * column title followed by the team name. Enabling the combo only here keeps it unusable until
     * options exist.
     */
    public void setFilterItems(Collection<FilterOption> filters) {
        ObjectControl cmbFilters = (ObjectControl)screen.getComponent("CMB_FILTERS");
        cmbFilters.clear();
        cmbFilters.addOption(null, "*");
        for(FilterOption filter: filters) {
            String label;
            if(filter.getTeamId() != null) {
                label = "[" + filter.getTag() + "] " + filter.getName();
            } else {
                label = Translations.translate("FRM_MODERATIONS:COL_TEAM") + ": " + filter.getTeamName();
            }
            cmbFilters.addOption(filter, label);
        }
        cmbFilters.setEnabled(true);
    }
    
    /**
     * Returns null both when nothing is chosen and when the layout was built for a team and has no
     * filter combo, so callers pass null to the loader in either case.
     */
    private FilterOption getSelectedFilter(Control shell) {
        ObjectControl cmbFilters = (ObjectControl)shell.getComponent("CMB_FILTERS");
        if(cmbFilters == null) {
            return null;
        }
        return (FilterOption)cmbFilters.getObject();
    }
    
    private ListLoader getLoader() {
        return (ListLoader)screen.getAttributes().get("LIST_LOADER");
    }
    
// PageChangeListener ==========================================================
    
    @Override
    public void onPageChanged(Integer offset) {
        // Keeps the current filter while moving to the requested offset.
        getLoader().load(forum, offset, getSelectedFilter(screen));
    }
    
// ClickListener ===============================================================
    
    @Override
    public void onClick(UiComponent component) {
        // A filter change restarts at offset 0, since the earlier offset may lie beyond the new,
        // filtered result set.
        if(component.getText().equals("CMB_FILTERS")) {
            getLoader().load(forum, 0, getSelectedFilter(screen));
        }
    }

// ActionListener ==============================================================
    
    @Override
    public void onAction(UiComponent component) {
        // Disabling the button first blocks repeated clicks from starting overlapping loads.
        // populateModerations turns it back on.
        if(component.getText().equals("BTN_REFRESH")) {
            setRefreshEnabled(false);
            getLoader().load(forum, 0, getSelectedFilter(screen));
        }
    }
    
    /**
     * The null check covers calls before the first populateModerations, when the refresh button
     * does not yet exist.
     */
    private void setRefreshEnabled(Boolean enabled) {
        UiComponent btnRefresh = screen.getComponent("BTN_REFRESH");
        if(btnRefresh != null) {
            btnRefresh.setEnabled(enabled);
        }
    }
    
}
