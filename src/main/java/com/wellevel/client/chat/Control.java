/*
 * Base for a registered UI control owned by a ClientCore. It holds the name given at registration,
 * a label, alt text, a content group and an optional listener. clickIfEnabled marks the control
 * busy and notifies the core. activate later runs on the UI thread and, directly or through the
 * listener, executes a callback that clears busy, runs onComplete and unregisters the control from
 * its core. getComponent and findComponent search the content tree.
 */
package com.wellevel.client.chat;

import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel.Callback;

public abstract class Control {
  protected static final Integer defaultDelay = 500;
  private String name;
  private String label;
  private String tooltip;
  /**
   * The owning core, used for posting to the UI thread, for notifications and for unregistering.
   */
  private ClientCore kind;
  private ComponentGroup content;
  private ControlListener handler;
  /**
   * May be null; clickIfEnabled treats null as enabled.
   */
  private Boolean enabled;
  private Attributes attributes;

  public Control(Boolean visible, ClientCore windowManager, Boolean enabled) {
    this.kind = windowManager;
    this.content = null;
    this.handler = null;
    this.enabled = enabled;
    this.attributes = null;
  }

  public Attributes getAttributes() {
    if (attributes == null) {
      attributes = new Attributes();
    }
    return attributes;
  }

  public String getName() {
    return name;
  }

  /**
   * Package-private: ClientCore.addComponent sets it before registering, and the callback in
   * activate unregisters the control by this name.
   */
  void setName(String name) {
    this.name = name;
  }

  public String getLabel() {
    return label;
  }

  public final void setTitle(String label) {
    this.label = label;
    onLabelChanged(label);
  }

  public final void setImage(Image image, String altText) {
    tooltip = altText;
    onImageChanged(image, altText);
  }

  public Boolean isEnabled() {
    return enabled;
  }

  public ControlListener getHandler() {
    return handler;
  }

  public void setHandler(ControlListener handler) {
    this.handler = handler;
  }

  public ComponentGroup getContent() {
    return content;
  }

  public void setContent(ComponentGroup component) {
    content = component;
    onContentSet(component);
  }

  public final void activate(final Boolean visible) {
    // Completion steps: clear busy, notify the subclass, then drop this control from the core's
    // registry by name.
    final Callback callback = new Callback() {
      @Override
      public void execute() {
        setBusy(false);
        onComplete();

        kind.removeComponent(getName());
      }
    };

    kind.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (getHandler() == null) {
          callback.execute();
          return;
        }
        // The handler must call execute eventually. Until it does, the control stays busy and
        // registered.
        getHandler().onControlAction(callback, visible);
      }
    });
  }

  public final UiComponent getComponent(String key) {
    if (getContent() == null) {
      return null;
    }

    // The content root is matched first by its own text, then the search goes depth-first through
    // its children.
    if (getContent().getText() != null && getContent().getText().equals(key)) {
      return getContent();
    }

    return getContent().findByName(key);
  }

  public final UiComponent findComponent(String propKey, Object propValue) {
    if (getContent() == null) {
      return null;
    }

    // Same order as getComponent, but matching a model property. A null stored value never
    // matches.
    if (getContent().getModel().get(propKey) != null && getContent().getModel().get(propKey).equals(propValue)) {
      return getContent();
    }

    return getContent().findByProperty(propKey, propValue);
  }

  public void clickIfEnabled() {
    // Busy acts as a guard: a second click before activate's callback clears it does nothing.
    if (!Boolean.FALSE.equals(isEnabled()) && !isBusy()) {
      setBusy(true);
      kind.notifyIfVisible();
    }
  }

  /**
   * Repaints the content group, if any.
   */
  public void refresh() {
    if (getContent() != null) {
      getContent().refresh();
    }
  }

  protected abstract Boolean isBusy();

  protected abstract void onContentSet(ComponentGroup component);

  protected abstract void onImageChanged(Image image, String altText);

  protected abstract void setBusy(Boolean busy);

  protected abstract void onLabelChanged(String label);

  public abstract void show();

  protected abstract void onComplete();

  public abstract void reset();

  public interface ControlListener {
    public void onControlAction(Callback callback, Boolean visible);
  }
}
