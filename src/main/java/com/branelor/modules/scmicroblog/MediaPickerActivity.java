/*
 * Base activity for screens that attach one picture or video to the shared SCMicroBlogModel and
 * preview it in imageView. The source dialog reports a choice to onItemSelected, which starts a
 * gallery pick, a photo capture or a video capture. Each of these first checks runtime
 * permissions; if a request is made, onRequestPermissionsResult runs the same method again once
 * access is granted. Otherwise an external app is launched, and onActivityResult turns the
 * returned data into a file path and stores it with its type in the model. The field mediaPath
 * carries the photo file path from captureImage to the result callback, and loading the preview
 * fills in the model's extension.
 */
package com.branelor.modules.scmicroblog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branelor.widget.SCAdActivity;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sc.ContentUriUtils;
import util.FileUriHelper;
import util.PermissionHelper;
import util.ToastHelper;
import sc.DrawableResources;
import sc.FileUtils;
import sc.LayoutResources;
import sc.StringResources;

public abstract class MediaPickerActivity extends SCAdActivity implements ConfirmDialogFragment.ItemSelectListener {
  /**
   * PICK_MEDIA_REQUEST serves as both the gallery request code and its storage permission code.
   * The CAPTURE_* codes are only used for permission callbacks, while camera intents return under
   * PICK_IMAGE_REQUEST and PICK_VIDEO_REQUEST.
   */
  protected static final int PICK_MEDIA_REQUEST = 10000;
  protected static final int PICK_IMAGE_REQUEST = 10001;
  protected static final int PICK_VIDEO_REQUEST = 10002;
  protected static final int CAPTURE_VIDEO_REQUEST = 10003;
  protected static final int CAPTURE_IMAGE_REQUEST = 10004;
  protected static final int CAPTURE_AUDIO_REQUEST = 10005;
  protected ProgressBar progressBar;
  protected ImageView imageView;
  /**
   * Holds the path of the file most recently created for the camera, and is read back when the
   * photo result arrives.
   */
  protected String mediaPath = "";
  protected SCMicroBlogModel model = new SCMicroBlogModel();

  /**
   * Build the path of a new image file, creating its directory if needed
   *
   * @return full media file path
   */
  private String createMediaFile(Context context) {
    // The name has one-second resolution, so two captures within the same second reuse one file
    // name.
    String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault()).format(new Date());
    String mediaFileName = timeStamp + ".jpg";
    String directoryPath = FileUtils.getStorageDirectory(context) + "/microblog";
    mediaPath = directoryPath + "/" + mediaFileName;
    File directory = new File(directoryPath);

    if (!directory.exists()) {
      // mkdirs also creates any missing parent folders, so the camera app has a directory to write
      // into.
      directory.mkdirs();
    }
    return mediaPath;
  }

  /**
   * Assure that the camera permissions are granted, asking for them if needed
   *
   * @param requestCode request code
   * @return true if permission was ask for android M and above
   */
  private boolean ensurePermission(int requestCode) {
    // Returns true only when a permission request was started; the caller must then skip launching
    // the intent and wait for onRequestPermissionsResult.
    boolean askPermission = PermissionHelper.isRuntimePermissionRequired();

    if (askPermission && !PermissionHelper.hasPermissions(this, PermissionHelper.CAMERA_PERMISSIONS)) {
      PermissionHelper.requestPermissions(this, requestCode, PermissionHelper.CAMERA_PERMISSIONS,
        new int[]{StringResources.PERMISSION_CAMERA_MESSAGE, StringResources.PERMISSION_RECORD_MESSAGE});
      askPermission = true;
    } else {
      // permissions are granted for pre-M or post M granted
      askPermission = false;
    }
    return askPermission;
  }

  /**
   * Load video thumbnail
   *
   * @param path media path
   */
  protected void loadVideoThumbnail(final String path) {
    // Decoding a video frame reads the file, so it runs off the main thread; the view update is
    // posted back to the main looper because views may only be touched there.
    new Thread(new Runnable() {
      @Override
      public void run() {
        File fileVideo = new File(path);
        model.setExtension(FilenameUtils.getExtension(fileVideo.getAbsolutePath()));
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(fileVideo.getAbsolutePath(),
          MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

        // createVideoThumbnail returns null when no frame can be decoded; the placeholder is shown
        // and an error toast is posted.
        if (thumbnail == null) {
          thumbnail = BitmapFactory.decodeResource(MediaPickerActivity.this.getResources(), DrawableResources.PLACEHOLDER);
          showErrorMessage(getResources().getString(StringResources.MEDIA_ERROR));
        }
        final Bitmap bitmap = thumbnail;
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
          @Override
          public void run() {
            // imageView stays null unless the subclass assigns it, so the preview is skipped in
            // that case.
            if (imageView != null) {
              imageView.setImageBitmap(bitmap);
            }
          }
        });
      }
    }).start();
  }

  /**
   * Load image
   *
   * @param path image path
   */
  protected void loadImage(String path) {
    model.setExtension(FilenameUtils.getExtension(path));
    if (imageView != null) {
      // override(500) limits the decoded size to a 500 by 500 box, which keeps large photos from
      // being loaded at full resolution.
      Glide.with(this)
        .load(path)
        .apply(new RequestOptions().override(500))
        .apply(new RequestOptions().placeholder(DrawableResources.PLACEHOLDER))
        .into(imageView);
    }
    // The type is recorded even when there is no imageView to preview into.
    model.setType("image");
  }

  /**
   * Pick the image from gallery
   */
  protected void pickImageFromGallery() {
    boolean hasPermission = true;
    boolean needPermission = PermissionHelper.isRuntimePermissionRequired();

    // Before runtime permissions, storage access is granted at install, so hasPermission stays
    // true.
    if (needPermission) {
      hasPermission = (ContextCompat.checkSelfPermission(this.getBaseContext(),
        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    if (!hasPermission) {
      PermissionHelper.requestPermission(MediaPickerActivity.this, PICK_MEDIA_REQUEST,
        android.Manifest.permission.READ_EXTERNAL_STORAGE, new int[]{StringResources.PERMISSION_STORAGE_MESSAGE});
    } else {
      Intent pickIntent = new Intent(Intent.ACTION_PICK);
      pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

      // When no app can handle the intent, nothing is launched and the user gets no message.
      if (pickIntent.resolveActivity(getPackageManager()) != null) {
        startActivityForResult(pickIntent, PICK_MEDIA_REQUEST);
      }
    }
  }

  /**
   * Capture the image by launching camera and
   * waiting for results
   */
  protected void captureImage() {
    boolean isPermissionAsk = ensurePermission(CAPTURE_IMAGE_REQUEST);


    if (!isPermissionAsk) {
      Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The file path is chosen before launch; the camera writes the full-size photo to it through
      // EXTRA_OUTPUT, so the result intent's data is not needed.
      mediaPath = createMediaFile(getApplicationContext());
      photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, ContentUriUtils.getContentUri(new File(mediaPath), getApplicationContext()));
      if (photoIntent.resolveActivity(getPackageManager()) != null) {
        // The camera is launched under PICK_IMAGE_REQUEST, which is the code onActivityResult
        // matches; CAPTURE_IMAGE_REQUEST only routes the permission callback.
        startActivityForResult(photoIntent, PICK_IMAGE_REQUEST);
      }
    }
  }

  /**
   * Capture the video by launching the camera with video capture
   */
  protected void captureVideo() {
    boolean isPermissionAsk = ensurePermission(CAPTURE_VIDEO_REQUEST);

    if (!isPermissionAsk) {
      Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
      // Quality 0 requests low-quality video, and the duration limit is 120 seconds.
      videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
      videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
      if (videoIntent.resolveActivity(getPackageManager()) != null) {
        startActivityForResult(videoIntent, PICK_VIDEO_REQUEST);
      }
    }
  }

  /**
   * Resolve the file path of a media uri through the content resolver,
   * falling back to the uri path when no cursor is returned.
   *
   * @param imageUri the media uri
   * @return full path
   */
  protected String getPathFromUri(Uri imageUri) {
    String filePath;
    // A null projection returns all columns, so the DATA column can be looked up by name below.
    Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);

    if (cursor == null) {
      filePath = imageUri.getPath();
    } else {
      // An empty cursor or one without a DATA column falls back to the uri path as well.
      int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
      filePath = idx == -1 ? imageUri.getPath() : cursor.getString(idx);
      cursor.close();
    }
    return filePath;
  }

  /**
   * Show the media source dialog
   */
  protected void showMediaSourceDialog() {
    ConfirmDialogFragment dialog = new ConfirmDialogFragment();
    dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
  }


  /**
   * Show error message in the ui
   *
   * @param message the message to show
   */
  protected void showErrorMessage(final String message) {
    (new Handler(Looper.getMainLooper())).post(new Runnable() {
      @Override
      public void run() {
        ToastHelper.showToast(getApplicationContext(), message);
        if (progressBar != null) {
          progressBar.setVisibility(View.INVISIBLE);
        }
      }
    });
  }

  @Override
  public void onItemSelected(int select) {
    // 0: gallery, 1: capture image, 2: capture video
    switch (select) {
      case 0: {
        pickImageFromGallery();
        break;
      }
      case 1: {
        captureImage();
        break;
      }
      case 2: {
        // This is the last case, so no break is needed; any other value does nothing.
        captureVideo();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored without a message.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == PICK_MEDIA_REQUEST) {
        if (data == null) {
          showErrorMessage(getResources().getString(StringResources.MEDIA_ERROR));
        } else {
          Uri imageUri = data.getData();

          // Some pickers put the uri in the "data" extra instead of the intent data.
          if (imageUri == null && data.getExtras() != null) {
            imageUri = (Uri) data.getExtras().get("data");
          }
          if (imageUri == null) {
            showErrorMessage(getResources().getString(StringResources.MEDIA_ERROR));
          } else {
            // The stored path is read back from the model so the preview and later use share the
            // same value.
            model.setUrl(FileUriHelper.getPath(getApplicationContext(), imageUri));
            loadImage(model.getUrl());
          }
        }
      } else if (requestCode == PICK_IMAGE_REQUEST) {
        // The path was set by captureImage before launch; the camera has already written the photo
        // there.
        if (mediaPath == null) {
          return;
        }
        model.setUrl(mediaPath);
        loadImage(model.getUrl());
      } else if (requestCode == PICK_VIDEO_REQUEST) {
        // A video app may return no intent; otherwise the path resolution below falls back to a
        // cursor lookup.
        if (data == null) {
          showErrorMessage(getResources().getString(StringResources.MEDIA_ERROR));
          return;
        }
        Uri media = data.getData();
        String mediaPath;

        // This local variable shadows the field, so the stored photo path is left unchanged by
        // video results.
        mediaPath = FileUriHelper.getPath(getApplicationContext(), media);
        if (mediaPath == null) {
          mediaPath = getPathFromUri(media);
        }
        // The thumbnail and the model's extension arrive later from the background thread, while
        // url and type are set at once.
        loadVideoThumbnail(mediaPath);
        model.setUrl(mediaPath);
        model.setType("video");
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(LayoutResources.MENU_MEDIA_PICKER, menu);
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // A granted request re-runs the action the user first chose; a denial does nothing further.
    boolean permissionGranted = false;

    switch (requestCode) {
      case PICK_MEDIA_REQUEST:
      case CAPTURE_AUDIO_REQUEST: {
        // Only the storage read permission decides this case.
        permissionGranted = PermissionHelper.isPermissionGranted(permissions, grantResults,
          Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionGranted) {
          if (requestCode == PICK_MEDIA_REQUEST) {
            pickImageFromGallery();
          } else {
            Toast.makeText(this, StringResources.PERMISSION_DENIED, Toast.LENGTH_SHORT).show();
          }
        }
        break;
      }
      case CAPTURE_VIDEO_REQUEST: {
        // Every camera permission must be granted before the capture is retried.
        permissionGranted = PermissionHelper.allPermissionsGranted(permissions, grantResults,
          PermissionHelper.CAMERA_PERMISSIONS);
        if (permissionGranted) {
          captureVideo();
        }
        break;
      }
      case CAPTURE_IMAGE_REQUEST: {
        permissionGranted = PermissionHelper.allPermissionsGranted(permissions, grantResults,
          PermissionHelper.CAMERA_PERMISSIONS);
        if (permissionGranted) {
          captureImage();
        }
        break;
      }
    }
  }
}
