/*
 * Base of the platform layer: subclasses supply widget factories, dialogs, threading and platform
 * facts, while this class keeps the shared UI state. It holds a name-keyed registry of Controls
 * built through createComponent, lazy attributes, enabled and visible flags gated by an active
 * flag, font settings, and the SessionController used to send chat and log text. reset activates
 * every registered control, and each control's completion removes it from the registry; reset then
 * calls onReset and unblocks the UI. createUserProfile builds the login profile from platform
 * values and the subclass's fillProfile.
 */
package com.wellevel.client.chat;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.DateControl;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.component.ImageFitControl.FitMode;
import com.wellevel.client.component.ImageFitControl.ImageListener;
import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.ListControl;
import com.wellevel.client.component.MessageControl;
import com.wellevel.client.component.MessageControl.MessageCallback;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.PanelControl;
import com.wellevel.client.component.PlaceholderControl;
import com.wellevel.client.component.ProgressControl;
import com.wellevel.client.component.ResourceControl;
import com.wellevel.client.component.SliderControl;
import com.wellevel.client.component.SpacerControl;
import com.wellevel.client.component.TextCommandControl;
import com.wellevel.client.component.TextLabel;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.TreeNode;
import com.wellevel.client.component.TreeNode.NodeListener;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.ValueControl;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.BoundedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.IntegerComponent;
import com.wellevel.client.container.LayoutContainer;
import com.wellevel.client.container.SizedContainer;
import com.wellevel.client.container.SplitPane;
import com.wellevel.client.container.TabContainer;
import com.wellevel.client.container.ValueContainer;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdPlacement;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ButtonLabel.ConnectionType;
import com.wellevel.pool.math.ButtonLabel.Callback;
import com.wellevel.pool.math.ButtonLabel.Platform;
import com.wellevel.auth.login.UserProfile;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.i18n.Translations.Language;

import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public abstract class ClientCore {
  /**
   * Session link, null until setMediaPlayer. sendMessage needs it set, while log and exit check
   * for null.
   */
  private SessionController mediaPlayer = null;
  /**
   * Created on the first notification by sendNotification and reused after that.
   */
  private Tracker notifier = null;
  /**
   * Registered controls by name. Because this is a Hashtable, a null name or control throws
   * NullPointerException.
   */
  private Map<String, Control> components = new Hashtable<String, Control>();
  private Attributes attributes = null;
  /**
   * The enabled and visible flags are combined with active by isEnabled and isVisible, not
   * returned alone.
   */
  private Boolean enabled = true;
  private Boolean visible = true;
  private AdPlacement font = null;
  /**
   * Derived from fontSize by setFontSize; both fields stay null until it is called.
   */
  private Date fontDate = null;
  private Integer fontSize = null;
  private Boolean active = true;

  public void setActive(Boolean active) {
    this.active = active;
  }

  public Boolean isActive() {
    return active;
  }

  public AdPlacement getFont() {
    return font;
  }

  public void setFont(AdPlacement font) {
    this.font = font;
  }

  public Date getFontDate() {
    return fontDate;
  }

  public void setFontSize(Integer size) {
    // Out-of-range sizes fall back to 18: 4 or 101 become 18, while 5 and 100 are kept.
    if (size < 5 || size > 100) {
      size = 18;
    }
    // The date is computed from the checked size, so it matches the fontSize stored on the next
    // line.
    fontDate = ButtonLabel.dateFromAge(size);
    fontSize = size;
  }

  public Integer getFontSizeValue() {
    return fontSize;
  }

  public Attributes getAttributes() {
    // Attributes are created on first request, so a core whose attributes are never read holds
    // none.
    if (attributes == null) {
      attributes = new Attributes();
    }
    return attributes;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public Boolean isEnabled() {
    // True only when both this flag and active are true, so setActive(false) disables the core
    // whatever setEnabled was given.
    return (enabled && active) ? true : false;
  }

  public void setVisible(Boolean visible) {
    this.visible = visible;
  }

  public Boolean isVisible() {
    // Same rule as isEnabled: an inactive core reports itself invisible, which also stops
    // notifyIfVisible.
    return (visible && active) ? true : false;
  }

  public Collection<Control> getComponents() {
    // A live view of the Hashtable values, so later registrations and removals show through it.
    return components.values();
  }

  public Control getComponent(String name) {
    return components.get(name);
  }

  public Control addComponent(Boolean allowed, String name, Boolean interactive, Boolean removeOnClick) {
    // The subclass builds the control, then the name is stamped and the control registered,
    // replacing any earlier control under the same name.
    Control control = createComponent(allowed, name, interactive, removeOnClick);
    control.setName(name);
    components.put(name, control);
    return control;
  }

  /**
   * Package-private so that a Control's completion callback can unregister itself by name.
   */
  void removeComponent(String name) {
    components.remove(name);
  }

  public void reset() {
    // Iterates over a copy because a control's completion callback calls removeComponent, which
    // changes the map being walked.
    final List<Control> controls = new Vector<Control>(components.values());
    for (Control control : controls) {
      control.activate(true);
    }
    // Activation work goes through runOnUiThread, so control callbacks may still be pending when
    // onReset and setBlocked(false) run.
    onReset();
    setBlocked(false);
  }

  public void exit() {
    if (mediaPlayer != null) {
      // Detaches the callback from the session connection and pauses 200 ms before the process
      // ends; an interrupt only cuts the pause short.
      mediaPlayer.getConnection().setCallback(null);

      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        // Ignore
      }
    }

    System.exit(0);
  }

  public IntegerComponent createIntegerComponent(UiComponent child) {
    // Builds an empty IntegerComponent through the subclass and adds the child, which runs the
    // group's onAdded hook.
    IntegerComponent ret = createIntegerComponent();
    ret.add(child);
    return ret;
  }

  public UserProfile createUserProfile() {
    // Fixed fields come from ButtonLabel and this platform's values. A null ad section is sent as
    // the login ALL.
    UserProfile profile = new UserProfile();
    profile.setUserId(ButtonLabel.PRODUCT_ID);
    profile.setLogin(getAdSection() == null ? "ALL" : getAdSection().toString());
    profile.setPassword(Translations.getLanguage().toString());
    profile.setEmail(getConnection().toString());
    profile.setNickname(ButtonLabel.DEFAULT_PLATFORM.toString());

    // The subclass fills in the user-specific fields here.
    fillProfile(profile);

    // Runs after fillProfile so that the country is encoded from whatever birthdate fillProfile
    // set.
    profile.setCountry(ButtonLabel.encode(profile.getBirthdate()));
    return profile;
  }

  public void setMediaPlayer(SessionController controller) {
    mediaPlayer = controller;
  }

  public void sendMessage(String chat) {
    // Throws NullPointerException if setMediaPlayer has not been called yet.
    mediaPlayer.sendChat(chat);
  }

  public Language getLocaleLanguage() {
    // Compares the JVM default locale's language code with each Language's string form, ignoring
    // case. With no match the result is EN.
    String key = Locale.getDefault().getLanguage();
    for (Language language : Language.values()) {
      if (language.toString().equalsIgnoreCase(key)) {
        return language;
      }
    }
    return Language.EN;
  }

  public SessionController getMediaPlayer() {
    return mediaPlayer;
  }

  public Image getSmiley(String name) {
    // Images are keyed with a smiley_ prefix, so getSmiley("wink") asks getImage for smiley_wink.
    return getImage("smiley_" + name);
  }

  public void notifyIfVisible() {
    // Only a visible core, which must also be active, and one whose subclass does not suppress
    // notifications sends a notification.
    if (isVisible() && !isNotificationSuppressed()) {
      sendNotification();
    }
  }

  private void sendNotification() {
    // The tracker is built once, and that first use also records a notify screen. Every call
    // records a notify event.
    if (notifier == null) {
      notifier = createTracker();
      notifier.trackScreen("notify");
    }
    notifier.trackEvent("notify");
  }

  public TreeNode createTreeNode(Object value, Image type, String name, NodeListener listener) {
    return new TreeNode(value, type, name, listener);
  }

  public MenuItem createMenuItem(String code, String tag, Image image, MenuItem.Listener listener) {
    return new MenuItem(code, tag, image, listener);
  }

  public abstract ValueControl createValueControl();

  public abstract SliderControl createSliderControl();

  public abstract Category createCategory();

  public abstract ActionControl createActionControl(FontSize large);

  public abstract SpacerControl createSeparator();

  public abstract Settings getSettings();

  public abstract ImageFitControl createImageFitControl(FitMode bestFit, ImageListener callback, Double height, Double maxHeight);

  public abstract void onStart();

  public abstract Platform getPlatform();

  public abstract PanelControl createPanelControl();

  public abstract TextLabel createTextLabel();

  public abstract ConnectionType getConnection();

  public abstract AdSection getAdSection();

  public abstract ProgressControl createProgressControl(int total);

  public abstract MessageControl createMessageControl(MessageCallback listener);

  public abstract AudioPlayer getAudioPlayer();

  protected abstract boolean isNotificationSuppressed();

  public abstract void showMainMenu();

  public abstract ResourceControl createResourceControl(Orientation horizontal);

  public abstract WindowControl createTextField(FontSize normal);

  public abstract BoundedContainer createGroup(Orientation vertical);

  public abstract Image getImage(String key);

  public abstract Image createIcon(byte[] data);

  public abstract Painter createPainter(Integer width, Integer height);

  protected abstract void fillProfile(UserProfile profile);

  public abstract Element createElement();

  public abstract void changeLanguage(Language language);

  public abstract void showMessage(String message);

  public abstract void runOnUiThread(Runnable runnable);

  public abstract void showConfirm(String platform, Callback callback);

  public abstract void setBlocked(boolean blocked);

  public abstract ObjectControl createObjectControl();

  public abstract MessageListControl createButton(FontSize normal);

  public abstract AlignedContainer createAlignedContainer(Orientation horizontal);

  public abstract ValueContainer createGrid(Integer fill);

  public abstract AudioData createAudioData(byte[] buffer);

  protected abstract Control createComponent(Boolean allowed, String name, Boolean interactive, Boolean removeOnClick);

  public abstract SplitPane createSplitPane(Integer value);

  public abstract ListControl createListControl(Integer value);

  public abstract Tracker createTracker();

  public abstract Boolean canShowBanner(Integer value);

  public abstract void showError(String string);

  public abstract TextCommandControl createTextCommandControl(String tag);

  public abstract void onReset();

  public abstract ToggleControl createToggle();

  public abstract ComponentGroup getComponentGroup();

  public abstract DateControl createDateControl();

  public abstract void setUsername(String login);

  public abstract IntegerComponent createIntegerComponent();

  public abstract TabContainer createTabContainer();

  public abstract DataControl createDataControl();

  public abstract LayoutContainer createLayoutContainer();

  public abstract SizedContainer createSizedContainer(Integer fill);

  public abstract LabelControl createLabelControl();

  public abstract BlinkingLabel createLabel();

  public BlinkingLabel createLabel(String name) {
    // Builds a label through the subclass, then sets its text to the given name.
    BlinkingLabel ret = createLabel();
    ret.setText(name);
    return ret;
  }

  public abstract void setFullScreen(Boolean fullscreen);

  /**
   * Lets the calling thread create widgets: prepares its message loop if it has none.
   */
  public abstract void onPause();

  /**
   * Throws unless called on the UI thread.
   */
  public abstract void checkUiThread();

  public abstract String getPlatformName();

  /**
   * Shows a short message on top of the screen; the caller waits while it shows.
   */
  public abstract void showToast(String message);

  public abstract void showProgress(boolean show);

  public abstract void openUrl(String url);

  /**
   * Like openUrl, but nothing happens when no application can open the link.
   */
  public abstract void openLink(String url);

  public abstract void share(String title, String subject, String text);

  public abstract void rateApp();

  public abstract void copyToClipboard(String text);

  public abstract void setKeepScreenOn(Boolean activated);

  public abstract void launchScreen(Integer type, String label);

  public abstract Integer getAdHeight();

  public abstract void onAdTick();

  protected abstract boolean vibrate2();

  /**
   * The host given by the system property wellevel.server.host, else the address for this
   * platform.
   */
  public String getServerAddress() {
    // An empty property counts as unset and falls through to the platform address.
    String host = System.getProperty("wellevel.server.host");
    if (host != null && host.length() > 0) {
      return host;
    }
    return ButtonLabel.getServerAddress(getPlatform());
  }

  /**
   * Called by the session controller once it is connected and its modules are built.
   */
  public void finishInit() {
    onStart();
  }

  /**
   * Runs the task on a new background thread, never on the UI thread.
   */
  public void runAsync(Runnable runnable) {
    // Each call starts a new thread; no pool is used.
    new Thread(runnable).start();
  }

  public UserProfile getUserProfile() {
    // Builds a new profile on every call; nothing is cached.
    return createUserProfile();
  }

  /**
   * Once the session is up, the text also goes to the server as remote-debug text.
   */
  public void log(String message) {
    // The message is always printed to standard output. It is sent as chat only once a session
    // controller is set.
    System.out.println(message);
    if (mediaPlayer != null) {
      sendMessage(message);
    }
  }

  /**
   * Receives press, release and drag events, with coordinates, from a component.
   */
  public interface MouseListener {
    public void onMouse(UiComponent source, MouseAction action, Double x, Double y);

    public enum MouseAction {
      BUTTON_DOWN, BUTTON_UP, DRAG
    }
  }

  public enum Side {
    LEFT, RIGHT
  }

  public interface ActionListener {
    public void onAction(UiComponent source);
  }

  public enum FontSize {
    NORMAL, SMALL, TINY
  }

  public enum Size {
    SMALL, NORMAL, BIG
  }

  public interface ClickListener {
    public void onClick(UiComponent element);
  }

  public interface ItemListener {
    public void onItemSelected(UiComponent source, Side side);
  }

  public interface ActivationListener {
    public void onActivate(UiComponent source);
  }

  public enum Orientation {
    HORIZONTAL, VERTICAL
  }

  public enum FontStyle {
    NORMAL, BOLD, ITALIC, UNDERLINED
  }

  public enum Color {
    BLACK, WHITE, RED, GREEN, DARK_GREEN, LIGHT_GREEN, BLUE, CYAN, YELLOW, LIGHT_GRAY, GRAY, ORANGE, PINK, BROWN, DARK_GRAY, KAKI;
  }

  public abstract PlaceholderControl createSpacer();
}
