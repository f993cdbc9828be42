/*
 * Shows an admin form with three toggles for log options and keeps them in step with the moderator
 * service. On first display, show builds the toggles unchecked and disabled, then asks the service
 * for each option's current value. setLogOption applies each value to its own toggle and enables
 * it. Clicking an enabled toggle sends its new state back through onClick. show and setLogOption
 * look the form up by the same component name, so setLogOption does nothing while that lookup
 * returns null.
 */
package com.wellevel.client.admin;

import com.wellevel.common.protocol.services.moderator.ModeratorListener;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;

public class AdminLogOptionsForm
    implements ClientCore.ClickListener
{
    private Control              form;
    private ClientCore           formBuilder;
    /**
     * Taken from ModeratorActions.getParams at construction and passed, together with session, in
     * every request to the service.
     */
    private ForumService         sessionKey;
    private ModeratorClient      service;
    private Misc                 session;

    public AdminLogOptionsForm(ClientCore formBuilder, SessionController controller, Misc session)
    {
        this.formBuilder  = formBuilder;
        this.service      = controller.getModeratorClient();
        this.session      = session;
        this.sessionKey   = ModeratorActions.getParams(formBuilder);
    }

    public void show()
    {
        form = formBuilder.getComponent("FORM_ADMIN_LOG_OPTIONS#");

        // An existing form is only reset, and no new option requests are sent on this path.
        if (form != null)
        {
            form.reset();
        }
        else
        {
            form = formBuilder.addComponent(false, "FORM_ADMIN_LOG_OPTIONS#", true, true);

            form.setTitle(Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_OPTIONS"));
            form.setImage(formBuilder.getImage("admin"), Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_OPTIONS"));

            ComponentGroup content = formBuilder.createGroup(ClientCore.Orientation.VERTICAL);

                // The name strings given to the toggles here must match the ones setLogOption
                // looks up and onClick compares against, or those methods throw or miss the
                // toggle.
                ToggleControl logSessionsToDb = formBuilder.createToggle();
                logSessionsToDb.setName("CHK_LOG_SESSIONS_TO_DB");
                logSessionsToDb.setValue(Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_SESSIONS_TO_DB"));
                logSessionsToDb.setState(false);
                logSessionsToDb.setClickListener(this);
                // Toggles start disabled so no value can be sent before the current one is known;
                // setLogOption enables each toggle when its value arrives.
                logSessionsToDb.setEnabled(false);
                content.add(logSessionsToDb);

                ToggleControl logSessionsToStdo = formBuilder.createToggle();
                logSessionsToStdo.setName("CHK_LOG_SESSIONS_TO_STDOUT");
                logSessionsToStdo.setValue(Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_SESSIONS_TO_STDOUT"));
                logSessionsToStdo.setState(false);
                logSessionsToStdo.setClickListener(this);
                logSessionsToStdo.setEnabled(false);
                content.add(logSessionsToStdo);

                ToggleControl logCrashReports = formBuilder.createToggle();
                logCrashReports.setName("CHK_LOG_CRASH_REPORTS");
                logCrashReports.setValue(Translations.translate("FRM_ADMIN_LOG_OPTIONS:LOG_CRASH_REPORTS"));
                logCrashReports.setState(false);
                logCrashReports.setClickListener(this);
                logCrashReports.setEnabled(false);
                content.add(logCrashReports);

            form.setContent(formBuilder.createIntegerComponent(content));
            form.show();

            // One request per option; setLogOption updates only the toggle for the given mode, so
            // the order of the replies does not matter.
            service.requestOptionBoolean(session, sessionKey, ModeratorListener.LogMode.LOG_SESSIONS_TO_DB    );
            service.requestOptionBoolean(session, sessionKey, ModeratorListener.LogMode.LOG_SESSIONS_TO_STDOUT);
            service.requestOptionBoolean(session, sessionKey, ModeratorListener.LogMode.LOG_CRASH_REPORTS      );
        }
    }

    public void setLogOption(ModeratorListener.LogMode logMode, Boolean value)
    {
        form = formBuilder.getComponent("FORM_ADMIN_LOG_OPTIONS#");

        if (form != null)
        {
            String checkBoxName;

            // Maps the mode to the toggle name used in show; a mode with no toggle throws rather
            // than being ignored.
            switch (logMode)
            {
            case LOG_SESSIONS_TO_DB:     checkBoxName = "CHK_LOG_SESSIONS_TO_DB" ; break;
            case LOG_SESSIONS_TO_STDOUT: checkBoxName = "CHK_LOG_SESSIONS_TO_STDOUT"; break;
            case LOG_CRASH_REPORTS:      checkBoxName = "CHK_LOG_CRASH_REPORTS"  ; break;
            default:
                throw new RuntimeException(logMode.toString());
            }

            ToggleControl checkBox = (ToggleControl)form.getComponent(checkBoxName);
            // Enabling the toggle here is what first makes it clickable.
            checkBox.setState(value);
            checkBox.setEnabled(true);
        }
    }

    @Override
    public void onClick(UiComponent t)
    {
        ModeratorListener.LogMode mode;

        // The component's text is compared with the three toggle names, and any other text throws,
        // so a new option needs a branch here as well as in setLogOption.
        if (t.getText().equals("CHK_LOG_SESSIONS_TO_DB"))
        {
            mode = ModeratorListener.LogMode.LOG_SESSIONS_TO_DB;
        }
        else if (t.getText().equals("CHK_LOG_SESSIONS_TO_STDOUT"))
        {
            mode = ModeratorListener.LogMode.LOG_SESSIONS_TO_STDOUT;
        }
        else if (t.getText().equals("CHK_LOG_CRASH_REPORTS"))
        {
            mode = ModeratorListener.LogMode.LOG_CRASH_REPORTS;
        }
        else
        {
            throw new RuntimeException(t.getText());
        }

        // The toggle's current state is sent unchanged; the toggle is neither disabled nor
        // reverted here, whatever the service does with the request.
        Boolean value = ((ToggleControl)t).getState();

        service.setOptionBoolean(session, sessionKey, mode, value);
    }
}
