/*
 * Builds an image chooser: a preview on the left and a vertical column of four image buttons on
 * the right, all in one RelativeLayout. Buttons are told apart by their string tags in onClick.
 * Browse and camera pass this widget to the picker as its callback, so a chosen bitmap comes back
 * through onImageReady, while rotate and clear work on the stored bitmap. Each path ends in
 * setImage, which scales the bitmap to maxSize, stores it, shows it and notifies the selection
 * listener. getSelectedItem and getImage wrap the stored bitmap, or give null when none is set.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellevel.client.main.android.MainClientAndroid;
import com.wellevel.client.component.ListControl;
import com.wellevel.client.chat.Image;
import com.wellevel.client.ads.graphics.BitmapUtils;
import com.wellevel.client.ads.ui.AdImage;
import com.wellevel.client.ads.ui.AndroidClient;

public class ImagePickerWidget extends ListControl implements View.OnClickListener, MainClientAndroid.ImageCallback {

    /**
     * Height in pixels of the preview's layout; its width wraps the bitmap.
     */
    private static final Integer defaultHeight = 200;

    private AndroidClient host;
    private MainClientAndroid imagePicker;
    private ImageButton clearButton;
    private RelativeLayout container;
    private ImageView imageView;
    /**
     * The scaled bitmap now shown, or null after clearing; getImage and rotation both read it.
     */
    private Bitmap imageBitmap;
    /**
     * Bound handed to BitmapUtils.scaleBitmap each time an image is set.
     */
    private Integer maxSize;

    @Override
    public Image getSelectedItem() {
        // Each call builds a new AdImage, so two calls for the same bitmap return different
        // objects.
        return getImage();
    }

    /**
     * Each button's bitmap is read with host.getImage under a fixed name (browse, camera, rotate
     * or clear) and cast to Bitmap, so the host must supply all four before construction.
     */
    public ImagePickerWidget(final AndroidClient host, MainClientAndroid imagePicker, Context context, Integer maxSize) {
    	super();
        host.onPause();

        this.host = host;
        this.imagePicker = imagePicker;
        this.maxSize = maxSize;
        this.imageBitmap = null;

        container = new RelativeLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            defaultHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView);

        LinearLayout buttonPanel = new LinearLayout(context);
        buttonPanel.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel is anchored top-right while the preview is anchored top-left in the same
        // container.
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonPanel.setLayoutParams(panelParams);
        container.addView(buttonPanel);

        ImageButton browseButton = new ImageButton(context);
        // Each tag string must match one compared in onClick; a tag that matches none makes the
        // button do nothing.
        browseButton.setTag("BTN_BROWSE");
        browseButton.setImageBitmap((Bitmap)host.getImage("browse").getNativeImage());
        browseButton.setOnClickListener(this);
        browseButton.setSoundEffectsEnabled(false);
        buttonPanel.addView(browseButton);

        ImageButton cameraButton = new ImageButton(context);
        cameraButton.setTag("BTN_CAMERA");
        cameraButton.setImageBitmap((Bitmap)host.getImage("camera").getNativeImage());
        cameraButton.setOnClickListener(this);
        cameraButton.setSoundEffectsEnabled(false);
        buttonPanel.addView(cameraButton);

        ImageButton rotateButton = new ImageButton(context);
        rotateButton.setTag("BTN_ROTATE");
        rotateButton.setImageBitmap((Bitmap)host.getImage("rotate").getNativeImage());
        rotateButton.setOnClickListener(this);
        rotateButton.setSoundEffectsEnabled(false);
        buttonPanel.addView(rotateButton);

        // Kept in a field, unlike the other three buttons, so setSelectable can hide it later.
        clearButton = new ImageButton(context);
        clearButton.setTag("BTN_CLEAR");
        clearButton.setImageBitmap((Bitmap)host.getImage("clear").getNativeImage());
        clearButton.setOnClickListener(this);
        clearButton.setSoundEffectsEnabled(false);
        buttonPanel.addView(clearButton);
    }

    public void onClick(View v) {
        // Tags are checked in order with equals; the first match wins, so one click runs one
        // action.
        if (v.getTag().equals("BTN_BROWSE")) {
            openBrowser();
        } else if (v.getTag().equals("BTN_CAMERA")) {
            openCamera();
        } else if (v.getTag().equals("BTN_ROTATE")) {
            rotateImage();
        } else if (v.getTag().equals("BTN_CLEAR")) {
            clearImage();
        }
    }

    private void setImage(Bitmap imageBitmap) {
        // Every new bitmap, including the null sent when clearing, goes through scaleBitmap with
        // maxSize before it is stored and shown.
        this.imageBitmap = new BitmapUtils().scaleBitmap(imageBitmap, maxSize);
        imageView.setImageBitmap(this.imageBitmap);
        // The listener is called after both the field and the view are updated, so reading
        // getSelectedItem inside it returns the new image.
        if (selectionListener != null) selectionListener.onSelectionChanged(this);
    }

    private void openBrowser() {
        // This widget is passed as the ImageCallback, so the chosen image returns later through
        // onImageReady.
        imagePicker.pickImage(this);
    }

    private void openCamera() {
        imagePicker.captureImage(this);
    }

    private void rotateImage() {
        // Rotates the stored, already scaled bitmap; the result passes through setImage, so it is
        // scaled again and the listener is told.
        setImage(new BitmapUtils().rotate90(imageBitmap));
    }

    private void clearImage() {
        // Posted through the host; setImage with null empties the preview and still notifies the
        // listener.
        host.runOnUiThread(new Runnable(){
            public void run() {
                setImage((Bitmap) null);
            }
        });
    }

    /**
     * Calls setImage on whatever thread the picker uses; unlike addItem it does not post to the UI
     * thread.
     */
    public void onImageReady(Bitmap bmp) {
        setImage(bmp);
    }

    /**
     * Null when no bitmap is stored; otherwise a new AdImage around the current bitmap.
     */
    public AdImage getImage() {
        return imageBitmap == null ? null : new AdImage(imageBitmap);
    }

    @Override
    public void addItem(final Image image) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                // A null Image clears the preview; otherwise its native image is cast to Bitmap
                // and scaled like any other.
                if (image != null) {
                    setImage((Bitmap)image.getNativeImage());
                } else {
                    setImage((Bitmap) null);
                }
            }
        });
    }

    /**
     * Returns the container holding both preview and buttons, typed as Object.
     */
    public Object getView() {
        return container;
    }

    public void setVisible(final Boolean visible) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void refresh() {
        // postInvalidate may be called from any thread, so refresh is not posted through the host.
        container.postInvalidate();
    }

    public void setEnabled(final Boolean enabled) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                container.setEnabled(enabled);
            }
        });
    }

    public void requestFocus() {
        host.runOnUiThread(new Runnable() {
            public void run() {
                container.requestFocus();
            }
        });
    }

    @Override
    public void setSelectable(final boolean visible) {
        // INVISIBLE keeps the button's space in the panel, so the other buttons do not move; this
        // runs on the caller's thread.
        clearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
