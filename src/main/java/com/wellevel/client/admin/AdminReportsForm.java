/*
 * Shows an admin form where a named report is chosen, fetched from the moderator service and
 * listed as a grid. It works in steps: show builds the form with its controls disabled and
 * requests the report names; setFilterOptions fills the selector with those names and enables the
 * controls; the refresh button disables them again and requests the selected report; updateReports
 * rebuilds the list from the rows and re-enables the controls. A toggle beside the selector
 * reverses the row order and switches its arrow icon. The methods that receive server data act
 * only while the form can still be found by name.
 */
package com.wellevel.client.admin;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.ValueContainer;
import com.wellevel.client.moderation.ModeratorActions;

import java.util.Collection;
import java.util.Iterator;

public class AdminReportsForm
    implements ClientCore.ActionListener
{
    /**
     * Reassigned from the component lookup by show, updateReports and setFilterOptions; onRefresh
     * reads it as last set.
     */
    private Control          form;
    private ClientCore       formBuilder;
    private ForumService     sessionKey;
    private ModeratorClient  service;
    private Misc             session;

    public AdminReportsForm(ClientCore formBuilder, SessionController controller, Misc session)
    {
        this.formBuilder  = formBuilder;
        this.service      = controller.getModeratorClient();
        this.session      = session;
        this.sessionKey   = ModeratorActions.getParams(formBuilder);
    }

    public void show()
    {
        form = formBuilder.getComponent("FORM_ADMIN_REPORTS");

        // An existing form is only reset, and the report names are not requested again on this
        // path.
        if (form != null)
        {
            form.reset();
        }
        else
        {
            form = formBuilder.addComponent(false, "FORM_ADMIN_REPORTS", true, true);

            form.setTitle(Translations.translate("FRM_ADMIN_REPORTS:ADMIN_REPORTS"));
            form.setImage(formBuilder.getImage("admin"), Translations.translate("FRM_ADMIN_REPORTS:ADMIN_REPORTS"));

            ComponentGroup content = formBuilder.createAlignedContainer(ClientCore.Orientation.VERTICAL);

                ComponentGroup filterArea = formBuilder.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
                content.addWithData(filterArea, com.wellevel.client.container.AlignedContainer.Alignment.TOP);

                    ObjectControl filter = formBuilder.createObjectControl();
                    filter.setName("CMB_REPORT_FILTER");
                    filter.setEnabled(false);
                    filterArea.addWithData(filter, com.wellevel.client.container.AlignedContainer.Alignment.CENTER);

                    ComponentGroup buttonGroup = formBuilder.createGroup(ClientCore.Orientation.HORIZONTAL);
                    filterArea.addWithData(buttonGroup, com.wellevel.client.container.AlignedContainer.Alignment.RIGHT);

                        // A checked toggle means reversed order: isSortAscending returns the
                        // negation of this state, and refreshSortIcon shows arrow_up while it is
                        // checked.
                        ToggleControl reverseSort = formBuilder.createToggle();
                        reverseSort.setName("CHK_SORT_REVERSED");
                        reverseSort.setState(false);
                        // A click only refreshes the icon; a list already on screen keeps its
                        // order until the next updateReports.
                        reverseSort.setClickListener(new ClientCore.ClickListener() {
                            @Override
                            public void onClick(UiComponent t) { AdminReportsForm.this.refreshSortIcon(form); }
                        });

                        buttonGroup.add(reverseSort);

                        DataControl reverseIcon = formBuilder.createDataControl();
                        reverseIcon.setName("IMG_SORT_REVERSED");
                        buttonGroup.add(reverseIcon);

                        ActionControl refresh = formBuilder.createActionControl(ClientCore.FontSize.NORMAL);
                        refresh.setName("BTN_REFRESH");
                        refresh.setImage(formBuilder.getImage("refresh"));
                        refresh.addActionListener(this);
                        buttonGroup.add(refresh);

                ComponentGroup header = formBuilder.createGroup(ClientCore.Orientation.VERTICAL);
                content.addWithData(header, com.wellevel.client.container.AlignedContainer.Alignment.CENTER);

                    header.add(formBuilder.createSeparator());

                    ComponentGroup listGroup = formBuilder.createGroup(ClientCore.Orientation.VERTICAL);
                    // PAN_LIST is the container that updateReports clears and refills.
                    listGroup.setName("PAN_LIST");
                    header.add(listGroup);

            form.setContent(formBuilder.createIntegerComponent(content));
            form.show();

            // The selector and refresh button stay disabled until setFilterOptions has names to
            // offer.
            setControlsEnabled(form, false);
            refreshSortIcon(form);

            service.requestAdminReportNames(session, sessionKey);
        }
    }

    private void refreshSortIcon(Control form)
    {
        ToggleControl reverseSort = (ToggleControl)form.getComponent("CHK_SORT_REVERSED");

        ((DataControl)form.getComponent("IMG_SORT_REVERSED")).setData(reverseSort.getState() ?
                formBuilder.getImage("arrow_up") :
                formBuilder.getImage("arrow_down"));

        form.show();
    }

    public void updateReports(Collection<Collection<String>> rows, Long duration)
    {
        form = formBuilder.getComponent("FORM_ADMIN_REPORTS");

        if (form != null)
        {
            ComponentGroup list = (ComponentGroup)form.getComponent("PAN_LIST");
            // The list is hidden while it is cleared and refilled, then shown again at the end.
            list.setVisible(false);
            list.clear();

            // The first label repeats the name returned by getSelectedFilter.
            BlinkingLabel lblName = formBuilder.createLabel(getSelectedFilter(form));
            lblName.setFontStyle(ClientCore.FontStyle.BOLD);
            list.add(lblName);

            // the first row holds the column headers
            Integer size = rows.size() - 1;

            BlinkingLabel lblSize = formBuilder.createLabel();
            // The duration is in milliseconds and is shown in seconds through Double.toString,
            // e.g. 1500 gives "1.5 s".
            String txSeconds = new Double(new Double(duration).doubleValue() / 1000.0).toString();
            lblSize.setText( (Translations.translate("FRM_ADMIN_REPORTS:SIZE") + ": " + size.toString() + " (" + txSeconds + " s)"));
            list.add(lblSize);

            // size counts the data rows only; an empty rows collection gives -1, which is shown as
            // is, and the grid is skipped because the check fails.
            if (size > 0)
            {
                // The column count comes from the header row, and the grid is created with that
                // many columns.
                Integer numberOfColumns = rows.iterator().next().size();

                ValueContainer container = formBuilder.createGrid(numberOfColumns);
                list.add(container);

                // The header row is always added first, whichever order the data rows take.
                addLines(rows.iterator().next(), true, container, list, numberOfColumns);

                Integer i, max, diff;

                // With four rows (a header plus three data rows), ascending order visits i = 1, 2,
                // 3 and stops at 4; descending order visits 3, 2, 1 and stops at 0, so index 0,
                // the header, is never repeated.
                if (isSortAscending(form))
                {
                    i    = 1;
                    max  = rows.size();
                    diff = 1;
                }
                else
                {
                    i    = rows.size() - 1;
                    max  = 0;
                    diff = -1;
                }

                // rows is only a Collection, so it is turned into an array for indexing; the
                // indices follow the collection's iteration order.
                Object[] rowArray = rows.toArray();

                while (i != max)
                {
                    addLines((Collection<String>)rowArray[i], false, container, list, numberOfColumns);

                    i += diff;
                }
            }

            list.setVisible(true);

            // Re-enables the controls that onRefresh disabled.
            setControlsEnabled(form, true);
            form.show();
        }
    }

    private void addLines(Collection<String> columns, Boolean header, ValueContainer container, ComponentGroup list, Integer numberOfColumns)
    {
        // Every row, header included, is preceded by a separator added with numberOfColumns - 1 as
        // its layout data.
        container.addWithData(formBuilder.createSeparator(), numberOfColumns - 1);

        Iterator<String> it = columns.iterator();

        while (it.hasNext())
        {
            BlinkingLabel lbl = formBuilder.createLabel();
            lbl.setText(it.next());

            // Header values are drawn in orange; data values keep the default color.
            if (header)
            {
                lbl.setColor(ClientCore.Color.ORANGE);
            }

            container.add(lbl);
        }
    }

    private Boolean isSortAscending(Control form)
    {
        ToggleControl reverseSort = (ToggleControl)form.getComponent("CHK_SORT_REVERSED");

        return ! (Boolean)reverseSort.getState();
    }

    private String getSelectedFilter(Control form)
    {
        ObjectControl filter = (ObjectControl)form.getComponent("CMB_REPORT_FILTER");

        // Returns null when no selector is found; otherwise it returns the object carried by the
        // selected option, and onRefresh treats a null object as no choice.
        return (filter == null) ? null : (String)filter.getObject();
    }

    public void setFilterOptions(Collection<String> filterOptions)
    {
        form = formBuilder.getComponent("FORM_ADMIN_REPORTS");

        if (form != null)
        {
            ObjectControl filter = (ObjectControl)form.getComponent("CMB_REPORT_FILTER");
            // Clearing first means a repeated call replaces the options instead of appending to
            // them.
            filter.clear();

            // The placeholder option carries a null object, so when it is selected, onRefresh
            // sends nothing.
            filter.addOption(null, "----------");

            Iterator<String> filterIt = filterOptions.iterator();

            while (filterIt.hasNext())
            {
                String filterOption = (String)filterIt.next();
                filter.addOption(filterOption, filterOption);
            }

            // This also enables the refresh button, since setControlsEnabled switches both
            // controls.
            setControlsEnabled(form, true);

            filter.setEnabled(true);
        }
    }

    private void onRefresh()
    {
        // Uses the form field as last set by show, updateReports or setFilterOptions.
        String name = getSelectedFilter(form);

        if (name != null)
        {
            // The controls stay disabled until updateReports arrives with the data; when no name
            // is selected, nothing is disabled or sent.
            setControlsEnabled(form, false);

            service.requestAdminReportData(session, sessionKey, name);
        }
    }

    @Override
    public void onAction(UiComponent t)
    {
        // Only the refresh button registers this listener, and it is matched by its text.
        if (t.getText().equals("BTN_REFRESH"))
        {
            onRefresh();
        }
    }

    private void setControlsEnabled(Control form, Boolean enabled)
    {
        ((ActionControl)form.getComponent("BTN_REFRESH")).setEnabled(enabled);

        ((ObjectControl)form.getComponent("CMB_REPORT_FILTER")).setEnabled(enabled);
    }
}
