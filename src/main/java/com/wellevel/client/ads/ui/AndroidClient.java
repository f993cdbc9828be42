/*
 * Adapts the shared client core to Android. It builds a new Android view or container for each
 * abstract control the core asks for, and maps core colors, sizes and font styles onto Android
 * values. It routes dialogs, toasts, window flags, the clipboard, sharing and links through the
 * hosting activity. The constructor works in a fixed order: it starts the interstitial ad loading,
 * loads strings for the device language, and runs an emulator check that may end the process. It
 * then builds the scrolling root container, the launcher screen, the settings holder and the
 * network controller. View work is posted with runOnUiThread, and interstitials are reloaded by
 * listener callbacks and shown from onAdTick at most once per three minutes.
 */
package com.wellevel.client.ads.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.DateControl;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.ListControl;
import com.wellevel.client.component.MessageControl;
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
import com.wellevel.client.chat.AudioData;
import com.wellevel.client.chat.AudioPlayer;
import com.wellevel.client.chat.Category;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Element;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.chat.Settings;
import com.wellevel.client.chat.Smileys;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.ui.layout.BorderContainer;
import com.wellevel.client.ui.layout.BorderContainerAdapter;
import com.wellevel.client.ui.layout.LinearContainer;
import com.wellevel.client.ui.layout.MorphTabView;
import com.wellevel.client.ui.layout.MorphTableView;
import com.wellevel.client.ui.layout.MorphToggleView;
import com.wellevel.client.ui.layout.ScrollContainer;
import com.wellevel.client.ui.layout.SplitContainer;
import com.wellevel.client.ads.graphics.AdTokenProvider;
import com.wellevel.client.ads.graphics.LooperGuard;
import com.wellevel.client.ui.widget.BrowserPanel;
import com.wellevel.client.ui.widget.ButtonView;
import com.wellevel.client.ui.widget.CanvasView;
import com.wellevel.client.ui.widget.CheckBoxView;
import com.wellevel.client.ui.widget.DatePickerView;
import com.wellevel.client.ui.widget.DividerWidget;
import com.wellevel.client.ui.widget.ImageButtonView;
import com.wellevel.client.ui.widget.ImagePickerWidget;
import com.wellevel.client.ui.widget.ImageWidget;
import com.wellevel.client.ui.widget.ProgressWidget;
import com.wellevel.client.ui.widget.RadioGroupWidget;
import com.wellevel.client.ui.widget.RadioGroupWidget2;
import com.wellevel.client.ui.widget.RichTextPanel;
import com.wellevel.client.ui.widget.ScreenPanel;
import com.wellevel.client.ui.widget.SliderWidget;
import com.wellevel.client.ui.widget.SpinnerView;
import com.wellevel.client.ui.widget.TextAreaWidget;
import com.wellevel.client.ui.widget.TextFieldWidget;
import com.wellevel.client.ui.widget.TextInputWidget;
import com.wellevel.client.ui.widget.TextWidget;
import com.wellevel.client.ui.widget.TreeNodeView;
import com.wellevel.client.main.android.MainClientAndroid;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ButtonLabel.Callback;
import com.wellevel.pool.math.ButtonLabel.ConnectionType;
import com.wellevel.pool.math.ButtonLabel.Platform;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.auth.login.UserProfile;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AndroidClient extends ClientCore {
	/**
	 * Pattern for Vibrator.vibrate in milliseconds, alternating off and on: no delay, buzz 50,
	 * pause 50, buzz 50; vibrate2 passes repeat -1, so it plays once.
	 */
	private static final long[] vibrationPattern = { 0, 50, 50, 50 };
	/**
	 * Minimum gap between two interstitials shown by showAd; 180 s is compared as 180000 ms.
	 */
	private static final Long adMinDelaySeconds = 180L;
	/**
	 * Delay before scheduleReload asks for a new interstitial, after a retryable error or a
	 * dismissal.
	 */
	private static final Long adReloadDelaySeconds = 60L;

	/**
	 * Set to null in the constructor and returned as is by getLocation.
	 */
	private Location location;

	private MainClientAndroid activity;
	private Context context;
	private LooperGuard dataManager;
	private LauncherScreen uiManager;
	private DeviceLocator deviceInfo;
	private NetworkController controller;
	/**
	 * Root scroll container built in the constructor, handed to the launcher screen and returned
	 * by getComponentGroup.
	 */
	private ComponentGroup cache;
	/**
	 * Non-null only while a dialog opened by showProgress(true) is up; cleared again on dismissal.
	 */
	private ProgressDialog progressDialog;
	private InterstitialAd facebookAd;
	private InterstitialAdListener adListener;
	/**
	 * Counts consecutive ad load errors; reset to 0 when an ad loads, and error retries stop once
	 * it reaches 3.
	 */
	private int adRetryCount = 0;
	/**
	 * Wall-clock milliseconds of the last interstitial shown; null until the first one, so the
	 * first tick with a loaded ad shows it at once.
	 */
	private Long lastAdShownTime = null;
	/**
	 * Created lazily by getAudioPlayer and then reused.
	 */
	private AudioPlayer audioPlayer = null;

	public AndroidClient(MainClientAndroid activity) {
		super();

		this.activity = activity;

		// initAds needs only the activity, so it can run before context is set; it starts the
		// first ad load immediately.
		initAds();

		// context must be set before loadStrings, createIntegerComponent and the other steps
		// below, which all read it.
		this.context = activity;
		dataManager = new LooperGuard();
		dataManager.markPrepared();
		loadStrings(getLocaleLanguage());

		// Runs after the strings are loaded; when the emulator flag is on and the device name is
		// "generic", it shows a toast, waits and exits the process.
		checkEmulator();

		// The root container must exist before the launcher screen, which receives it.
		cache = createIntegerComponent();

		uiManager = new LauncherScreen(this, activity, cache);
		// Panning keeps the focused field visible above the soft keyboard without resizing the
		// window.
		activity.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		deviceInfo = new DeviceLocator(activity);
		location = null;
		controller = new NetworkController(this, context, new Smileys(this));
	}

	@Override
	public void onPause() {
		dataManager.prepareLooper();
	}

	public NetworkController sendNotification() {
		return controller;
	}

	private void checkEmulator() {
		// Only the device name is compared, lower-cased with the English locale, so the match does
		// not depend on the user's locale.
		if (ButtonLabel.emulatorCheck && Build.DEVICE != null)
			if (Build.DEVICE.toLowerCase(Locale.ENGLISH).equals("generic")) {
				showToast("Can't run on emulator.");
				// showToast has already slept 5 s on this thread before the process ends here with
				// status 0.
				System.exit(0);
			}
	}

	public Location getLocation() {
		return location;
	}

	public LauncherScreen getUiManager() {
		return uiManager;
	}

	/**
	 * Maps each core color to a packed ARGB int whose alpha byte is FF, so every result is opaque.
	 */
	public Integer translateColor2(Color color) {
		switch (color) {
		case BLACK:
			return 0xFF000000;
		case WHITE:
			return 0xFFFFFFFF;

		case RED:
			return 0xFFFF0000;
		case GREEN:
			return 0xFF00FF00;
		case BLUE:
			return 0xFF0000FF;

		case CYAN:
			return 0xFF2554C7;
		case DARK_GREEN:
			return 0xFF387C44;
		case LIGHT_GREEN:
			return 0xFF6CC417;
		case YELLOW:
			return 0xFFFFFF00;
		case LIGHT_GRAY:
			return 0xFFCCCCCC;
		case GRAY:
			return 0xFF888888;
		case BROWN:
			return 0xFFB05F3C;
		case KAKI:
			return 0xFF585334;
		case ORANGE:
			return 0xFFFF4F00;
		case DARK_GRAY:
			return 0xFF333333;
		case PINK:
			return 0xFFFF00FF;
		}

		// Reached only for a value no case covers: it logs the value and ends the process with
		// status 1, so the return below is never reached. A null color throws NullPointerException
		// at the switch instead.
		System.err.println("translateColor2(" + color.toString() + ")");
		System.exit(1);
		return null;
	}

	/**
	 * Gives 9, 13 or 20 for small, normal and big; a value no case covers yields null.
	 */
	public Integer translateSize(Size size) {
		switch (size) {
		case SMALL:
			return 9;
		case NORMAL:
			return 13;
		case BIG:
			return 20;
		}

		return null;
	}

	/**
	 * Normal, italic and bold become StyleSpans of the matching typeface style, while underlining
	 * needs an UnderlineSpan; an unmatched style yields null.
	 */
	public CharacterStyle translateStyle(FontStyle fontStyle) {
		switch (fontStyle) {
		case NORMAL:
			return new StyleSpan(android.graphics.Typeface.NORMAL);
		case ITALIC:
			return new StyleSpan(android.graphics.Typeface.ITALIC);
		case BOLD:
			return new StyleSpan(android.graphics.Typeface.BOLD);
		case UNDERLINED:
			return new UnderlineSpan();
		}

		return null;
	}

	@Override
	public void onStart() {
		uiManager.hideConnecting();
	}

	@Override
	public String getPlatformName() {
		return ButtonLabel.text(getPlatform());
	}

	@Override
	public void showMessage(String text) {
		uiManager.showInfo(text);
	}

	@Override
	public void showError(String text) {
		uiManager.showError(text);
	}

	@Override
	public void showConfirm(String text, Callback callback) {
		uiManager.showConfirm(text, callback);
	}

	@Override
	public Image getImage(String text) {
		Integer id = context.getResources().getIdentifier(text, "drawable", "com.wellevel");
		// getIdentifier returns 0 when package "com.wellevel" has no drawable of that name. The
		// Integer is boxed from an int, so it is never null, and the id <= 0 test is what catches
		// a missing image.
		if (id == null || id <= 0)
			throw new RuntimeException("Unable to find ressource: IMAGE " + text);

		// The resource is decoded with BitmapFactory and wrapped in an AdImage for the core.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		return new AdImage(bitmap);
	}

	@Override
	public Tracker createTracker() {
		return new TrackerImpl(this, context);
	}

	@Override
	protected Control createComponent(Boolean internal, String text, Boolean push,
			Boolean interactive) {
		// Every component is created, but only interactive ones are also pushed onto the launcher
		// screen, with a null second argument. Because interactive is a Boolean, a null value
		// throws NullPointerException when unboxed.
		AdBannerView component = new AdBannerView(internal, this, activity, context, text,
				push, interactive);
		if (interactive)
			uiManager.pushItem(component, null);
		return component;
	}

	/**
	 * Activity.runOnUiThread runs r at once when already on the UI thread and otherwise posts it
	 * to the main queue.
	 */
	@Override
	public void runOnUiThread(Runnable r) {
		activity.runOnUiThread(r);
	}

	/**
	 * This and the create methods that follow build a new Android-backed view or container on each
	 * call, bound to this client and the activity's context; none of them caches.
	 */
	@Override
	public BoundedContainer createGroup(Orientation orientation) {
		return new LinearContainer(this, context, orientation);
	}

	@Override
	public AlignedContainer createAlignedContainer(Orientation orientation) {
		return new BorderContainer(this, context, orientation);
	}

	@Override
	public IntegerComponent createIntegerComponent() {
		return new ScrollContainer(this, context);
	}

	@Override
	public ValueContainer createGrid(Integer freezeTitle) {
		return new MorphTableView(this, context, freezeTitle, false);
	}

	@Override
	public SizedContainer createSizedContainer(Integer maxSize) {
		return new BorderContainerAdapter(this, context, maxSize);
	}

	@Override
	public LayoutContainer createLayoutContainer() {
		return new MorphToggleView(this, context);
	}

	@Override
	public SplitPane createSplitPane(Integer freezeTitle) {
		return new SplitContainer(this, context, freezeTitle);
	}

	@Override
	public TabContainer createTabContainer() {
		return new MorphTabView(this, context);
	}

	@Override
	public BlinkingLabel createLabel() {
		return new TextWidget(this, activity, context);
	}

	@Override
	public WindowControl createTextField(FontSize size) {
		return new TextInputWidget(this, context, size);
	}

	@Override
	public LabelControl createLabelControl() {
		return new TextAreaWidget(this, context);
	}

	@Override
	public TextLabel createTextLabel() {
		return new TextFieldWidget(this, context);
	}

	@Override
	public MessageListControl createButton(FontSize size) {
		return new ButtonView(this, activity, context, size);
	}

	@Override
	public ActionControl createActionControl(FontSize size) {
		return new ImageButtonView(this, activity, context, size);
	}

	@Override
	public PlaceholderControl createSpacer() {
		return new ScreenPanel(this, activity, context);
	}

	@Override
	public ComponentGroup getComponentGroup() {
		return cache;
	}

	@Override
	public ImageFitControl createImageFitControl(ImageFitControl.FitMode mode,
			ImageFitControl.ImageListener listener, Double expectedWidth, Double expectedHeight) {
		return new CanvasView(this, context, mode, listener, expectedWidth, expectedHeight);
	}

	@Override
	public Painter createPainter(Integer width, Integer height) {
		return new CanvasPainter(this, width, height);
	}

	@Override
	public Image createIcon(byte[] data) {
		AdImage image = null;
		// Any exception while decoding is swallowed and null is returned, so callers must accept a
		// null Image.
		try {
			image = new AdImage(this, data);
		} catch (Exception e) {
		}
		return image;
	}

	@Override
	public ObjectControl createObjectControl() {
		return new SpinnerView(this, context, activity);
	}

	@Override
	public MessageControl createMessageControl(MessageControl.MessageCallback callback) {
		return new RichTextPanel(this, context, callback);
	}

	@Override
	public PanelControl createPanelControl() {
		return new TreeNodeView(this, context);
	}

	@Override
	public Category createCategory() {
		return new CategoryNode(this, activity);
	}

	@Override
	public SpacerControl createSeparator() {
		return new DividerWidget(this, context);
	}

	@Override
	public Element createElement() {
		return new AdDialog(this, activity, context);
	}

	/**
	 * Default display from the window service; getScreenWidth and getScreenHeight read its
	 * deprecated size getters, which give sizes in pixels.
	 */
	private Display getDisplay() {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public Integer getScreenWidth() {
		return getDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	public Integer getScreenHeight() {
		return getDisplay().getHeight();
	}

	public Integer getContentWidth() {
		return getScreenWidth();
	}

	/**
	 * Height left for content is the screen height minus the launcher screen's top bar and
	 * getSavedState; for example 800 - 48 - 30 = 722.
	 */
	public Integer getContentHeight() {
		return getScreenHeight() - uiManager.getTopBarHeight()
				- uiManager.getSavedState();
	}

	@Override
	public DataControl createDataControl() {
		return new ImageWidget(this, context);
	}

	@Override
	public DateControl createDateControl() {
		return new DatePickerView(this, activity, context);
	}

	@Override
	public ResourceControl createResourceControl(Orientation orientation) {
		return new RadioGroupWidget2(this, context, orientation);
	}

	@Override
	public ToggleControl createToggle() {
		return new CheckBoxView(this, context);
	}

	@Override
	public ListControl createListControl(Integer maxVisible) {
		return new ImagePickerWidget(this, activity, context, maxVisible);
	}

	@Override
	public ValueControl createValueControl() {
		return new RadioGroupWidget(this, context);
	}

	@Override
	public SliderControl createSliderControl() {
		return new SliderWidget(this, context);
	}

	@Override
	public Settings getSettings() {
		return deviceInfo;
	}

	@Override
	public void showMainMenu() {
		// on the UI thread, after the closes of forms queued before it, so the menu saves the form
		// that stays open for Back
		runOnUiThread(new Runnable() {
			public void run() {
				uiManager.openMenu();
			}
		});
	}

	@Override
	public Platform getPlatform() {
		return ButtonLabel.DEFAULT_PLATFORM;
	}

	public void onInit() {
	}

	/**
	 * For each component whose content is a SplitContainer, failSplit is called and the same
	 * container is set back as its content; other components are left unchanged.
	 */
	public void reloadCachedImages() {
		for (Control component : getComponents()) {
			ComponentGroup content = component.getContent();
			if (content instanceof SplitContainer) {
				SplitContainer brands = (SplitContainer) content;
				brands.failSplit();
				component.setContent(brands);
			}
		}
	}

	/**
	 * The toast is posted to the UI thread, then the calling thread sleeps 5 s; an interrupt ends
	 * the wait early and is ignored.
	 */
	@Override
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The raw resource name comes from the language: a language whose toString is FR loads
	 * "strings_fr". With no such resource, getIdentifier gives 0 and openRawResource throws
	 * Resources.NotFoundException.
	 */
	private void loadStrings(Language language) {
		Integer id = context.getResources().getIdentifier(
				"strings_" + language.toString().toLowerCase(Locale.ENGLISH), "raw",
				"com.wellevel");
		Translations.load(language, context.getResources().openRawResource(id));
	}

	@Override
	public void changeLanguage(Language language) {
		loadStrings(language);
		uiManager.setMenuLabel(language);
	}

	@Override
	public void openUrl(String url) {
		// Unlike openLink, a missing handler is not caught here, so ActivityNotFoundException
		// reaches the caller.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	@Override
	public void setKeepScreenOn(final Boolean activated) {
		// Window flags are changed on the UI thread, so this setter and setFullScreen post a
		// Runnable and return at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activated)
					activity.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					activity.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	@Override
	public void setFullScreen(final Boolean activated) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activated)
					activity.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					activity.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	@Override
	public TextCommandControl createTextCommandControl(String text) {
		return new BrowserPanel(this, activity, context, text);
	}

	@Override
	public void rateApp() {
		try {
			// The market scheme is tried first; trackMarketOpen runs only if startActivity did not
			// throw.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.wellevel"));
			activity.startActivity(marketIntent);
			trackMarketOpen("8473");
		} catch (ActivityNotFoundException ex) {
			// With no app for the market scheme, the web page is opened instead through openLink.
			openLink("https://market.android.com/details?id=com.wellevel");
		}
	}

	@Override
	public void share(String title, String subject, String text) {
		// A plain-text send intent is wrapped in a chooser titled with title, so the user picks
		// the target app.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		share.putExtra(android.content.Intent.EXTRA_TEXT, text);

		activity.startActivity(Intent.createChooser(share, title));
	}

	@Override
	public void openLink(String url) {
		// A missing handler is swallowed, so the call does nothing when no app can open the URL.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	@Override
	public ConnectionType getConnection() {
		// CNX_UNKNOWN stays the answer when there is no connectivity service, no active network,
		// or a network that is neither mobile nor Wi-Fi.
		ConnectionType connection = ConnectionType.CNX_UNKNOWN;
		ConnectivityManager connectivityManager = null;
		NetworkInfo info = null;
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null)
			info = connectivityManager.getActiveNetworkInfo();
		if (info != null)
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				connection = ConnectionType.CNX_3G;
				break;
			case ConnectivityManager.TYPE_WIFI:
				connection = ConnectionType.CNX_NORMAL;
				break;
			}
		return connection;
	}

	@Override
	public AdSection getAdSection() {
		return MainClientAndroid.nullListener;
	}

	@Override
	public Boolean canShowBanner(Integer adHeight) {
		// In portrait, a 455 px screen with a 50 px ad gives 505 >= 505, so the banner is allowed;
		// 454 px is not. The landscape threshold of 370 is computed, but portrait is also
		// required.
		Boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		Integer height = getScreenHeight();
		Boolean bigEnough = portrait ? height + adHeight >= 480 + 25 : height >= 320 + 50;
		// the banner is only shown in portrait mode
		return portrait && bigEnough;
	}

	@Override
	public Integer getAdHeight() {
		return 50;
	}

	@Override
	protected void fillProfile(UserProfile profile) {

		// Device facts go into profile fields whatever their names: platform into gender,
		// manufacturer into last name, device into avatar, model into phone, OS release into
		// language, SDK level as text into timezone, and the token into birthdate.
		TelephonyManager myTelephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		profile.setGender(getPlatform().toString());
		profile.setLastName(Build.MANUFACTURER);
		profile.setAvatar(Build.DEVICE);
		profile.setPhone(Build.MODEL);
		profile.setLanguage(Build.VERSION.RELEASE);
		profile.setTimezone("" + Build.VERSION.SDK_INT);

		AdTokenProvider token = new AdTokenProvider(activity, myTelephonyManager);
		profile.setBirthdate(token.buildToken());
	}

	public boolean isLargeScreen() {
		// The size bits of screenLayout are masked out and compared, so both large and extra-large
		// screens count.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public AudioData createAudioData(byte[] data) {
		return new AndroidAudioData(data);
	}

	@Override
	public AudioPlayer getAudioPlayer() {
		// Created on the first request and reused afterwards; this check is not synchronized.
		if (audioPlayer == null)
			audioPlayer = new AudioChannel();
		return audioPlayer;
	}

	@Override
	public ProgressControl createProgressControl(int maxValue) {
		return new ProgressWidget(this, context, maxValue);
	}

	/**
	 * synchronized, so show and hide calls from different threads take turns on progressDialog.
	 * The dialog is indeterminate and cannot be cancelled by the user.
	 */
	@Override
	public synchronized void showProgress(boolean show) {
		if (show)
			progressDialog = ProgressDialog.show(context,
					ButtonLabel.translateButton(Button2.PLEASE_WAIT),
					ButtonLabel.translateButton(Button2.DOWNLOADING), true, false);
		else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void copyToClipboard(String str) {
		int sdk = android.os.Build.VERSION.SDK_INT;
		// Before Honeycomb only the older text clipboard exists, so str goes in with setText.
		if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(str);
		}
		// From Honeycomb on, the text goes in as a plain-text clip.
		if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// str is used both as the clip label and as its text.
			clipboard.setPrimaryClip(android.content.ClipData.newPlainText(str, str));
		}
	}

	@Override
	public void launchScreen(Integer type, String label) {
		uiManager.launch(type, label);
	}

	@Override
	protected boolean vibrate2() {
		((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(
				vibrationPattern, -1);
		return true;
	}

	@Override
	public void checkUiThread() {
		// Compares the current thread's looper with the main looper; a thread without a looper
		// gets null and fails as well.
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new RuntimeException("Not on the UI thread");
	}

	/**
	 * The nickname goes in the activity title.
	 */
	@Override
	public void setUsername(final String login) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setTitle(login);
			}
		});
	}

	/**
	 * After a session reset the main menu is shown again.
	 */
	@Override
	public void onReset() {
		// Called directly rather than posted, so it runs on whatever thread reports the reset.
		uiManager.openMenu();
	}

	@Override
	public void setBlocked(boolean blocked) {
		// Blocking shows the progress dialog and unblocking dismisses it.
		showProgress(blocked);
	}

	/**
	 * A device vibrates instead of playing the notification sound.
	 */
	@Override
	protected boolean isNotificationSuppressed() {
		// Always returns true, after starting the vibration pattern.
		return vibrate2();
	}

	/**
	 * Leaves the application: the task goes to the background, as the home key does.
	 */
	public void back() {
		// Passing true lets the task move back even when this activity is not its root.
		activity.moveTaskToBack(true);
	}

	private void trackMarketOpen(String campaign) {
		log("market opened, campaign " + campaign);
	}

	private void initAds() {
		// The interstitial is created with the placement id given here; it is loaded at the end of
		// initAds.
		facebookAd = new InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");

		adListener = new InterstitialAdListener() {

			// Ad callback methods
			@Override
			public void onError(Ad ad, AdError error) {
				// The count rises before the check, so errors 1 and 2 schedule a reload and the
				// third stops retrying until a successful load resets it.
				adRetryCount++;
				Log.i("WELLEVEL AD", "AD FACEBOOK ERROR TRY#" + adRetryCount + " ERR#"
						+ error.getErrorCode() + " " + error.getErrorMessage());
				// Only no-fill, network, internal and server errors are retried; other codes are
				// just logged.
				switch (error.getErrorCode()) {
				case AdError.NO_FILL_ERROR_CODE:
				case AdError.NETWORK_ERROR_CODE:
				case AdError.INTERNAL_ERROR_CODE:
				case AdError.SERVER_ERROR_CODE:
					if (adRetryCount < 3) {
						scheduleReload();
					}
				}

			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("WELLEVEL AD", "AD FACEBOOK LOADED ");
				// A successful load re-arms the error retries.
				adRetryCount = 0;
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			private void scheduleReload() {
				// Each reload gets its own one-thread scheduler. Shutting it down right after
				// scheduling still lets the delayed task run under ScheduledThreadPoolExecutor's
				// default policy, and then the thread ends.
				ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
				scheduler.schedule(new Runnable() {
					@Override
					public void run() {
						Log.i("WELLEVEL AD", "AD FACEBOOK RELOAD TIMER ");
						// loadAd is posted to the UI thread rather than called on the scheduler
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								facebookAd.loadAd();
							}
						});
					}
				}, adReloadDelaySeconds, TimeUnit.SECONDS);
				scheduler.shutdown();
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				Log.i("WELLEVEL AD", "AD FACEBOOK DISPLAYED ");
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				Log.i("WELLEVEL AD", "AD FACEBOOK DISMISSED ");
				// A dismissal always schedules a reload, whatever the retry count, so a fresh ad
				// can be ready for a later tick.
				scheduleReload();
			}
		};

		// The listener is attached before the first loadAd, so its callbacks see that load.
		facebookAd.setAdListener(adListener);
		facebookAd.loadAd();
	}

	@Override
	public void onAdTick() {
		showAd();
	}

	private void showAd() {
		// Example: with the last ad at t, a tick at t+120 s gives 120000 <= 180000, so nothing is
		// shown; at t+181 s a loaded ad is shown. Exactly 180 s still counts as too soon.
		if (lastAdShownTime != null
				&& System.currentTimeMillis() - lastAdShownTime <= adMinDelaySeconds * 1000) {
			Log.i("WELLEVEL AD", "NO AD MIN DELAY");
		} else if (facebookAd.isAdLoaded()) {
			Log.i("WELLEVEL AD", "SHOW AD FACEBOOK");
			facebookAd.show();
			// The time is stamped only when an ad is actually shown, so ticks without a loaded ad
			// do not push the next chance back.
			lastAdShownTime = System.currentTimeMillis();
		} else {
			Log.i("WELLEVEL AD", "SHOW AD FACEBOOK - NO FILL");
		}
	}
}
