/*
 * Lets an admin view and set a minimum required version for each bundle code through the moderator
 * service. show builds an empty form and requests the current values. populateVersions then adds
 * one labelled text field per requirement, plus a disabled save button. Editing a field enables
 * save only when that field holds an integer above zero. Saving collects one value per entry of
 * ButtonLabel.getApps, finding each field by the bundle code stored in its model, and sends the
 * list to the service.
 */
package com.wellevel.client.admin;

import com.wellevel.common.protocol.services.moderator.VersionRequirement;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.BaseSelector;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class MinimumRequiredVersionForm
    implements BaseSelector.ComponentEventListener, ClientCore.ActionListener
{
    /**
     * Reassigned by show and populateVersions; onComponentEvent and onAction read it as last set.
     */
    private Control              form;
    private ClientCore           formBuilder;
    private ForumService         sessionKey;
    private ModeratorClient      service;
    private Misc                 session;

    public MinimumRequiredVersionForm(ClientCore formBuilder, SessionController controller, Misc session)
    {
        this.formBuilder  = formBuilder;
        this.service      = controller.getModeratorClient();
        this.session      = session;
        this.sessionKey   = ModeratorActions.getParams(formBuilder);
    }

    public void show()
    {
        form = formBuilder.getComponent("FORM_MINIMUM_REQUIRED_VERSION#");

        // An existing form is only reset, and no new request for versions is sent on this path.
        if (form != null)
        {
            form.reset();
        }
        else
        {
            form = formBuilder.addComponent(false, "FORM_MINIMUM_REQUIRED_VERSION#", true, true);

            form.setTitle(Translations.translate("FRM_MINIMUM_REQUIRED_VERSION:MINIMUM_REQUIRED_VERSION"));
            form.setImage(formBuilder.getImage("admin"), Translations.translate("FRM_MINIMUM_REQUIRED_VERSION:MINIMUM_REQUIRED_VERSION"));

            ComponentGroup content = formBuilder.createGroup(ClientCore.Orientation.VERTICAL);
            // PAN_CONTENT stays empty until populateVersions fills it.
            content.setName("PAN_CONTENT");

            form.setContent(formBuilder.createIntegerComponent(content));
            form.show();

            service.requestMinimumRequiredVersions(session, sessionKey);
        }
    }

    public void populateVersions(Collection<VersionRequirement> requiredVersions)
    {
        form = formBuilder.getComponent("FORM_MINIMUM_REQUIRED_VERSION#");

        if (form != null)
        {
            // Rows and the save button are appended to whatever PAN_CONTENT already holds; nothing
            // is cleared first.
            ComponentGroup content = (ComponentGroup)form.getComponent("PAN_CONTENT");

            Iterator<VersionRequirement> it = requiredVersions.iterator();

            while (it.hasNext())
            {
                VersionRequirement requiredVersion = (VersionRequirement)it.next();
                String code = (String)requiredVersion.getCode();
                Integer version = (Integer)requiredVersion.getVersion();

                ComponentGroup expander = formBuilder.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
                content.add(expander);

                    // The label text is the code followed by " : ", e.g. code ABC gives "ABC : ".
                    BlinkingLabel lblBundleCode = formBuilder.createLabel(new StringBuilder().append(code).append(" : ").toString());
                    expander.addWithData(lblBundleCode, com.wellevel.client.container.AlignedContainer.Alignment.LEFT);

                    WindowControl ediClientVersion = formBuilder.createTextField(ClientCore.FontSize.NORMAL);
                    // the bundle code lets the save action find this field again
                    ediClientVersion.getModel().put("TXT_VERSION_BUNDLE_CODE", code);
                    ediClientVersion.show();

                    // A missing version is written into the field as the literal text "null"
                    // rather than left blank.
                    if (version != null)
                    {
                        ediClientVersion.setValue(version.toString());
                    }
                    else
                    {
                        ediClientVersion.setValue("null");
                    }

                    ediClientVersion.setComponentEventListener(this);
                    expander.addWithData(ediClientVersion, com.wellevel.client.container.AlignedContainer.Alignment.CENTER);
            }

            content.add(formBuilder.createSeparator());

            MessageListControl buttonSave = formBuilder.createButton(ClientCore.FontSize.NORMAL);
            buttonSave.setName("BTN_SAVE");
            // Save starts disabled, and only onComponentEvent enables it after an edit.
            buttonSave.setEnabled(false);
            buttonSave.setText(ButtonLabel.translateButton(ButtonLabel.Button2.SAVE));
            buttonSave.addActionListener(this);
            content.add(buttonSave);

            form.show();
        }
    }

    @Override
    public void onComponentEvent(UiComponent t)
    {
        // Only the edited field is checked: "12" enables save, while "0", a negative value or a
        // null result disables it, whatever the other fields hold.
        Integer version = ((WindowControl)t).getInteger();
        Boolean enabled = ((version != null) && (version > 0));

        MessageListControl buttonSave = (MessageListControl)form.getComponent("BTN_SAVE");
        // The button exists only after populateVersions has run, so events before that change
        // nothing.
        if (buttonSave != null)
        {
            buttonSave.setEnabled(enabled);
        }
    }

    @Override
    public void onAction(UiComponent t)
    {
        if (t.getText().equals("BTN_SAVE"))
        {
            Collection<VersionRequirement> result = new Vector<VersionRequirement>();

            // The result is built from ButtonLabel.getApps(), not from the rows received. Each
            // entry's code must match some field's TXT_VERSION_BUNDLE_CODE attribute.
            for (ButtonLabel.AppInfo bundle : ButtonLabel.getApps())
            {
                WindowControl edi = (WindowControl)form.findComponent("TXT_VERSION_BUNDLE_CODE", bundle.code);
                // Each version is taken as getInteger returns it, without the above-zero check
                // that enables save.
                Integer version = edi.getInteger();
                result.add(new VersionRequirement(bundle.code, version));
            }

            // The whole list is sent in one call, with one entry per app in getApps order.
            service.setMinimumRequiredVersions(session, sessionKey, result);

            return;
        }
    }
}
