/*
 * Abstract component that declares nothing beyond the base contract.
 */
package com.wellevel.client.component;

public abstract class SpacerControl extends UiComponent {

}
