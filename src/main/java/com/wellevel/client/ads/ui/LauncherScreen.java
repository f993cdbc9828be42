/*
 * Builds and drives a single-activity screen: a top bar with a menu button and a scrollable row of
 * control buttons sits above a content area that holds at most one view. Controls are kept in a
 * stack whose last entry is the current control; pushItem and popItem move through it, while
 * openMenu and navigateBack swap between the session's menu view and the view shown before it.
 * View changes go through setContent on the UI thread, which first pauses the top control. An
 * interstitial ad replaces the whole activity content until restoreContent puts rootLayout back,
 * and info, error and confirm dialogs are posted to the UI thread.
 */
package com.wellevel.client.ads.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.R;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.client.ads.InterstitialAd;
import com.wellevel.client.ads.InterstitialAd.InterstitialListener;
import com.wellevel.client.chat.Control;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.pool.math.ButtonLabel.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LauncherScreen {
	
	private Activity activity;
	private AndroidClient host;
	private Context context;
	
	private LinearLayout topBar;
	private LinearLayout buttonRow;
	private LinearLayout contentContainer;
	private LinearLayout rootLayout;
	LinearLayout connectingLayout;
	private RelativeLayout splashLayout;
	/**
	 * View that was showing when the menu opened; navigateBack shows it again.
	 */
	private View activeView;
	private Button menuButton;
	private Button selectedButton;
	/**
	 * Button that was selected when the menu opened; navigateBack selects it again.
	 */
	private Button previousButton;
	private Integer savedState;
	/**
	 * True while an interstitial's view replaces rootLayout as the activity content, so
	 * onBackPressed closes it before anything else.
	 */
	private boolean overlayShown;
	
	private ComponentGroup session;
	
	/**
	 * Controls in push order, with no duplicates; the last is the current control. Entries are
	 * cast to AdBannerView, so only such controls may be pushed.
	 */
	private List<Control> stack;
	
	/**
	 * The title bar is removed before setContentView because requestWindowFeature must be called
	 * before content is set.
	 */
	public LauncherScreen(AndroidClient host, Activity activity, ComponentGroup session) {
		// set screen properties
		this.host = host;
		this.activity = activity; 
		this.context = activity.getApplicationContext();
		this.session = session;
		this.savedState = null;
		overlayShown = false;
		
		// create control stack
		this.stack = new ArrayList<Control>();
		
		// remove titlebar
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// set main layout
		this.rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		// btn bar
		this.topBar = new LinearLayout(context);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// menu BTN
		this.menuButton = new Button(context, null, android.R.attr.buttonStyleSmall);
		menuButton.setSoundEffectsEnabled(false);
		
		// icon
		Drawable icon = context.getResources().getDrawable(R.drawable.wellevel);
        // setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
        // variant, so the intrinsic size is set here.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		menuButton.setCompoundDrawables(icon, null, null, null);
		
		// menu BTN action
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu button toggles: it opens the menu, or closes it when the menu is
				// showing.
				navigateBack();
			}
		});
		topBar.addView(menuButton);
		
		// button row
		this.buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // btn scroller
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The scroller lets the button row grow wider than the screen.
        scroller.addView(buttonRow);
        topBar.addView(scroller);
		
		// content container
		this.contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		// build UI
		rootLayout.addView(topBar);
		rootLayout.addView(contentContainer);
		
		// home
		activity.setContentView(rootLayout);
		// the status bar's height, kept from the window's first layout
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// This fires on every layout pass, but setSavedState keeps only the first value.
			public void onGlobalLayout() {
				Rect frame = new Rect();
				rootLayout.getWindowVisibleDisplayFrame(frame);
				setSavedState(frame.top);
			}
		});
		
		// set the splash screen
		splashLayout = new RelativeLayout(context);
		splashLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		// banner
		ImageView splash = new ImageView(context);
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		splash.setLayoutParams(bannerParams);
		splash.setImageDrawable(context.getResources().getDrawable(R.drawable.wellevel_banner));
		splashLayout.addView(splash);
		
		// text
		this.connectingLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		loadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Anchors the indicator at the bottom centre, over the banner.
		connectingLayout.setLayoutParams(loadParams);
		splashLayout.addView(connectingLayout);
		// loader
		ProgressBar loader = new ProgressBar(context);
		loader.setIndeterminate(true);
		connectingLayout.addView(loader);
		// label
		TextView connecting = new TextView(context);
		connecting.setText(" Connecting to server...");
		connectingLayout.addView(connecting);
		
		// set the splash screen
		setContent(splashLayout);
	}
	
	// hides the connecting indicator on the splash screen
	public void hideConnecting() {
		// May be called from any thread; the view is changed only on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				connectingLayout.setVisibility(View.GONE);
			}
		});
	}
	
	private void showDialog(final String title, final String message, final int iconID) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				// Built on the activity, not the application context kept in context, because a
				// dialog needs an activity window.
				AlertDialog box = new AlertDialog.Builder(activity).create();
				box.setTitle(title);
				box.setMessage(message);
				box.setIcon(iconID);
				box.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}	
				});
				// An exception from show is logged, not thrown, so a failed dialog does not break
				// the UI thread.
				try{box.show();}catch(Exception e){host.log("ANDROID LAUNCHER ERROR!");}
			}
		});
	}
	
	public void showInfo(String message) {
		showDialog(Translations.translate("MDI_MANAGER:INFO"), message, android.R.drawable.ic_dialog_info);
	}
	
	public void showError(String message) {
		showDialog(Translations.translate("MDI_MANAGER:ERROR"), message, android.R.drawable.ic_dialog_alert);
	}
	
	public void showConfirm(final String message, final Callback callback) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// The dialog cannot be cancelled, so the user must choose. Only Yes runs the
				// callback; No just closes it.
				builder.setTitle(Translations.translate("MDI_MANAGER:CONFIRM"))
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(ButtonLabel.translateButton(Button2.YES), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							callback.execute();
						}
					})
					.setNegativeButton(ButtonLabel.translateButton(Button2.NO), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {}
					});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	/**
	 * When the menu is showing, this restores the previous view and button and marks its control
	 * inactive. Otherwise it opens the menu.
	 */
	public void navigateBack() {
		// check if the menu is currently shown
		if(getCurrentView() == (View) session.getView()) {
			if(previousButton != null) {
				selectButton(previousButton);
			}
			setContent(activeView);
			// Only the first control in the stack that owns activeView is changed.
			for(Control c : stack) {
				if(((AdBannerView)c).getContentView() == activeView) {
					((AdBannerView)c).setActive(false);
					break;
				}
			}
		} else {
			openMenu();
		}
		refresh();
	}
	
	/**
	 * Order matters. An interstitial overlay is closed first. Then the menu is toggled. Then an
	 * active control is closed before leaving it. Only the splash, or an inactive control's view,
	 * is passed to host.back(). If no control owns the current view, nothing happens.
	 */
	public void onBackPressed() {
		if(overlayShown) {
			restoreContent();
			return;
		}
		if(getCurrentView() == (View) session.getView()) {
			navigateBack();
		} else if(getCurrentView() != splashLayout) {
			// The host's components are searched here, not the stack, so a control that was never
			// pushed is still found.
			Collection<Control> clients = host.getComponents();
			for(Control client : clients) {
				if(((AdBannerView)client).getContentView() == getCurrentView()) {
					// An active control is hidden first; a second back press then reaches
					// host.back().
					if(((AdBannerView)client).isActive()) {
						((AdBannerView)client).setVisible(false);
						return;
					}
					host.back();
					return;
				}
			}
		} else {
			host.back();
		}
	}
	
	/**
	 * Remembers the current view and button before the menu replaces them, so navigateBack can
	 * return to them.
	 */
	public void openMenu() {
		this.activeView = getCurrentView();
		this.previousButton = this.selectedButton;
		setContent((View) session.getView());
		session.setEnabled(true);
		selectButton(menuButton);
		host.onAdTick();
	}
	
	/**
	 * Makes client the top of the stack and shows its view. A null button leaves the selection
	 * unchanged.
	 */
	public void pushItem(Control client, Button button) {
		// current content
		((AdBannerView)client).setActive(false);
		stack.remove(client);
		// Remove then append moves an existing entry to the top. For example, [A, B, C] with A
		// pushed becomes [B, C, A].
		stack.add(stack.size(), client);
		// On the UI thread, setContent runs at once and pauses the new top, so resumeContent must
		// follow it.
		setContent(((AdBannerView)client).getContentView());
		if(button != null) {
			selectButton(button);
		}
		((AdBannerView)client).resumeContent();
	}
	
	/**
	 * After removal the new top is shown again. For example, [B, C, A] with A popped shows C. An
	 * empty stack shows the splash.
	 */
	public void popItem(Control client) {
		((AdBannerView)client).pauseContent();
		stack.remove(client);
		if(stack.size() > 0) {
			Control pre = stack.get(stack.size() - 1);
			setContent(((AdBannerView)pre).getContentView());
			selectButton(((AdBannerView)pre).getButton());
			((AdBannerView)pre).setActive(false);
			((AdBannerView)pre).resumeContent();
		} else {
			setContent(splashLayout);
		}
	}
	
	/**
	 * At most one button is disabled, as the mark of selection. The menu button is never disabled,
	 * so it can always toggle the menu.
	 */
	private void selectButton(final Button b) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(selectedButton != null) {
					selectedButton.setEnabled(true);
				}
				if(b != menuButton) {
					b.setEnabled(false);
				}
				selectedButton = b;
			} 
		});
	}
	
	private void deselectButton(final Button b) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				b.setEnabled(true);
				if(selectedButton == b) {
					selectedButton = null;
				}
			} 
		});
	}
	
	/**
	 * select must not be null, since it is unboxed. Called on the UI thread, the nested
	 * selectButton runs at once, after the view is added.
	 */
	public void addButton(final Button b, final Boolean select) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				buttonRow.addView(b);
				if(select) {
					selectButton(b);
				}
			} 
		});
	}
	
	public void removeButton(final Button b) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				buttonRow.removeView(b);
				// A removed selected button clears the selection, so selectButton later re-enables
				// nothing that has left the row.
				deselectButton(b);
			} 
		});
	}
	
	/**
	 * Pauses the current top control, then replaces the container's only child. A null content
	 * leaves the area empty.
	 */
	public void setContent(final View content) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(stack.size() > 0)
					((AdBannerView)stack.get(stack.size() - 1)).pauseContent();
				contentContainer.removeAllViews();
				if(content != null)
					contentContainer.addView(content);
				refresh();
			}  
		});
	}
	
	/**
	 * Null when the container is empty.
	 */
	private View getCurrentView() {
		return contentContainer.getChildAt(0);
	}
	
	/**
	 * Only the first value is kept and later calls are ignored. Null is not kept, so a later value
	 * can still be recorded.
	 */
	public void setSavedState(Integer id) {
		if(this.savedState == null) {
			this.savedState = id;
		}
	}
	
	public Integer getSavedState() {
		return savedState;
	}
	
	/**
	 * 0 until the top bar has been laid out.
	 */
	public Integer getTopBarHeight() {
		return topBar.getHeight();
	}
	
	public void refresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				contentContainer.invalidate();
			} 
		});
	}

	public void setMenuLabel(Language l) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				// The leading space keeps the text off the icon drawn to its left.
				menuButton.setText(" " + Translations.translate("MDI_MANAGER:MENU"));
			}
		});
	}

	/**
	 * The ad's view replaces the whole activity content once it has inventory. Its callback, or a
	 * back press, brings rootLayout back.
	 */
	public void launch(Integer position, String unitID) {
		// create interstitial listener
		InterstitialListener interstitialListener = new InterstitialListener() {
			
			public void onFinished(boolean noInventory, final View content) {
				// get to main thread
				if(!noInventory) {
					host.runOnUiThread(new Runnable() {
						public void run() {
							overlayShown = true;
							activity.setContentView(content);
						}
					});
				}
			}
		};
		// create the callback that restores the content
		Callback callback = new Callback() {
			public void execute() {
				// get back to main thread
				host.runOnUiThread(new Runnable() {
					public void run() {
						restoreContent();
					}
				});
			}
		};
		// display the interstitial; it builds its views, so on the main thread
		final InterstitialAd interstitial = new InterstitialAd(host, activity, callback, interstitialListener, position, unitID);
		host.runOnUiThread(new Runnable() {
			public void run() {
				interstitial.show();
			}
		});
	}

	/**
	 * Must run on the UI thread. Both callers run it there: onBackPressed directly, the ad
	 * callback through runOnUiThread.
	 */
	private void restoreContent() {
		overlayShown = false;
		activity.setContentView(rootLayout);
	}

}
