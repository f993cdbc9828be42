/*
 * Shows help in two ways: openHelpUrl hands the translated help address straight to the client
 * core, while showHelp shows a "FORM_HELP" window, reusing it when the core already holds one and
 * otherwise building it once with a centred link to the same address.
 */
package com.wellevel.client.forms;

import com.wellevel.common.i18n.Translations;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.TextCommandControl;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;

public class HelpDialog {

	private ClientCore context;
	private Control form;
	
	public HelpDialog(ClientCore context) {
		this.context = context;
	}
	
	public void openHelpUrl() {
		context.openUrl(Translations.translate("FRM_HELP:URL"));
	}
	
	public void showHelp() {
		// The lookup by name means a second call only re-shows the window built by the first call.
		form = context.getComponent("FORM_HELP");
		if(form != null) {
			form.show();
		} else {
			Boolean persistent = false;
			Boolean standalone = true;
			Boolean create = true;
			form = context.addComponent(persistent, "FORM_HELP", standalone, create);

			form.setTitle(Translations.translate("FRM_HELP:HELP"));
			form.setImage(context.getImage("help"),
					Translations.translate("FRM_HELP:HELP"));
			
			ComponentGroup topGroup = context.createAlignedContainer(Orientation.VERTICAL);
			
			String url = Translations.translate("FRM_HELP:URL");
			TextCommandControl link = context.createTextCommandControl(url);
			topGroup.addWithData(link, Alignment.CENTER);
			// The link's command runs as soon as it is built, so only the showHelp call that
			// builds the form triggers it; later calls just show the window.
			link.execute();
			
			form.setContent(topGroup);
			form.show();
		}
	}
}
