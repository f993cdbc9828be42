/*
 * Abstract control holding a command string fixed at construction; execute passes that string to
 * runCommand.
 */
package com.wellevel.client.component;

public abstract class TextCommandControl extends UiComponent {

	protected String command = null;


	public TextCommandControl(String command) {
		this.command = command;

	}


	public void execute() {
		runCommand(command);
	}


	public abstract void runCommand(String command);

}
