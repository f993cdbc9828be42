/*
 * Abstract component with no members beyond the base contract.
 */
package com.wellevel.client.component;

public abstract class PlaceholderControl extends UiComponent {

}
