/*
 * Shows one Image in a bare ImageView that sets no layout params of its own. setData, visibility,
 * enabled state and focus are posted to the UI thread through the host, while refresh calls
 * postInvalidate directly.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.wellevel.client.component.DataControl;
import com.wellevel.client.chat.Image;
import com.wellevel.client.ads.ui.AndroidClient;

public class ImageWidget extends DataControl {

    private AndroidClient host;
    private ImageView imageView;

    public ImageWidget(AndroidClient host, Context context) {
    	super();
        host.onPause();

        this.host = host;
        imageView = new ImageView(context);
    }

    public void setData(final Image image) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                // A null Image and an Image whose native image is null both clear the view;
                // otherwise the native image is cast to Bitmap.
                if (image != null && image.getNativeImage() != null) {
                    imageView.setImageBitmap((Bitmap)image.getNativeImage());
                } else {
                    imageView.setImageBitmap(null);
                }
            }
        });
    }

    /**
     * No layout params are set on this view, so the caller's container decides its size.
     */
    public View getView() {
        return imageView;
    }

    public void setVisible(final Boolean visible) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void refresh() {
        imageView.postInvalidate();
    }

    public void setEnabled(final Boolean enabled) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                imageView.setEnabled(enabled);
            }
        });
    }

    public void requestFocus() {
        host.runOnUiThread(new Runnable() {
            public void run() {
                imageView.requestFocus();
            }
        });
    }
}
