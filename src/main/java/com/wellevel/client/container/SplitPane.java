/*
 * Split container with nothing added; subclasses supply the hooks for side changes.
 */
package com.wellevel.client.container;

public abstract class SplitPane extends SplitContainer {
}
