/*
 * Android activity that creates an AndroidClient, starts a SessionController for it on a
 * background thread, and forwards key, lifecycle and configuration events to that client.
 * captureImage and pickImage each store a one-shot ImageCallback and open a chooser with request
 * code 5678. onActivityResult turns the result into a Bitmap and passes it to deliverBitmap, which
 * calls and then clears the callback. The client field is static, so it is replaced on every
 * onCreate.
 */
package com.wellevel.client.main.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;

import java.util.List;

import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.ads.ui.AndroidClient;

public class MainClientAndroid extends Activity {
  private static AndroidClient client;
  public static final ButtonLabel.AdSection nullListener = null;
  private ImageCallback callback;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    client = new AndroidClient(this);
    new Thread(new Runnable(){

      @Override
      public void run() {
        // Runs on its own thread so onCreate returns without waiting for the controller's
        // constructor.
        new SessionController(client);
      }
      
    }).start();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    client.exit();
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent msg) {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      client.getUiManager().navigateBack();
      handled = true;
    } 
    return handled;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent msg) {
    boolean handled = false;
    // The back key is consumed and super.onKeyDown is never called, so the client's UI manager,
    // not the platform default, decides what back does.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      client.getUiManager().onBackPressed();
      handled = true;
    }
    return handled;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    client.reloadCachedImages();
  }

  public void captureImage(ImageCallback callback) {
    this.callback = callback;
    //set up camera capture
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    //builds a targeted intent per camera app; the results are not used further
    final List<ResolveInfo> res = getPackageManager().queryIntentActivities(cameraIntent, 0);
    for(ResolveInfo info : res) {
      String startPackageName = info.activityInfo.packageName;
      final Intent intent = new Intent(cameraIntent);
      intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
      intent.setPackage(startPackageName);

    }

    //execute camera intent
    startActivityForResult(Intent.createChooser(cameraIntent, "Select Picture"), 5678);
  }

  public void pickImage(ImageCallback callback) {
    this.callback = callback;
    //get a pic from gallery
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 5678);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {

    // Both image flows use request code 5678, so a null data URI, not the request code, tells
    // camera from gallery. A cancelled result leaves the stored callback in place until the next
    // request overwrites it.
    if(resultCode == RESULT_OK && requestCode == 5678) {
      Uri uri = imageReturnedIntent.getData();
                
      //the user uses the camera
      if (uri == null) {
        // The camera intent returns its image as a Bitmap in the "data" extra rather than as a
        // URI.
        Bitmap bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
        if (bitmap != null) {
          deliverBitmap(bitmap);
        } else {
          client.showError("ANDROID ERROR 36");
        }
      } else
      //the user uses the gallery
      { String imagePath = uri.getPath();
        // A content URI is mapped to a file path through MediaStore; if the lookup finds nothing,
        // the raw URI path is kept.
        String resolvedImagePath = resolveImagePath(uri);
        if (resolvedImagePath != null) {
          imagePath = resolvedImagePath;
        }
        //get and return the image
        System.gc();
        try {
          // If decodeFile returns null, nothing is delivered and the callback stays set. An
          // OutOfMemoryError is turned into a translated message instead of crashing the activity.
          Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
          if (bitmap != null) {
            deliverBitmap(bitmap);
          }
        } catch (OutOfMemoryError e) {
          client.showMessage(Translations.translate("MAIN:IMAGE_TOO_BIG"));
        }
      }
    }
  }
  
  private void deliverBitmap(Bitmap bitmap) {
    if (callback == null) {
      client.showError("ANDROID ERROR 37");
    } else {
      callback.onImageReady(bitmap);
      // Clearing the callback makes each request deliver at most once; a later result with no new
      // request reports error 37.
      callback = null;
    }
  }

  private String resolveImagePath(Uri contentUri)
  {
    String path = null;
    String[] proj = {MediaStore.Images.Media.DATA};
    // managedQuery ties the cursor to the activity's lifecycle; only the first row's DATA column
    // is read, and null is returned when the column or row is missing.
    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
    if(cursor!=null ) {
      int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
      if (column_index >= 0 && cursor.moveToFirst()) {
        path = cursor.getString(column_index);
      }
    }
    return path;
  }
  
  @Override
  public void onPause() {
    super.onPause();
    // onPause and onResume set the client's active flag, so the client is inactive whenever the
    // activity is not in the foreground.
    client.setActive(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    client.setActive(true);
  }

  public static interface ImageCallback {
    public void onImageReady(Bitmap bitmap);
  }
}
