/*
 * Abstract label type that adds nothing to the BaseSelector contract.
 */
package com.wellevel.client.component;

public abstract class LabelControl extends BaseSelector {

}
