/*
 * Abstract component whose subclasses supply a date through getDate.
 */
package com.wellevel.client.component;

import java.util.Date;

public abstract class DateControl extends UiComponent {

	public abstract Date getDate();

}
