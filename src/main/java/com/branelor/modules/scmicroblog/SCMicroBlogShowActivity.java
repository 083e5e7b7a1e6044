/*
 * Lets the user view and edit one post passed in by Intent extra, then writes it back into a JSON
 * post list kept in Dropbox through DropboxClient. Saving runs as one chain: save chooses between
 * a text-only update and upload, upload stores the media, syncBlogList downloads the list and
 * swaps in this post's entry, saveBlogList writes and uploads the list, and returnResult finishes
 * with the changed post. The post, the uploading flag and the progress bar are shared across these
 * steps and kept over recreation by the save/restore state pair. Tapping the media opens a viewer
 * or the source dialog.
 */
package com.branelor.modules.scmicroblog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sc.DrawableResources;
import sc.IdResources;
import sc.LayoutResources;
import sc.StringResources;
import util.PermissionHelper;

public class SCMicroBlogShowActivity extends MediaPickerActivity {
    /**
     * modelExtra brings the post in; changeExtra carries the edited post back in the result
     * Intent.
     */
    public static String modelExtra = "SHOW_ACTIVITY_MODEL";
    public static String changeExtra = "SHOW_ACTIVITY_CHANGE";
    private ImageView mediaView;
    private EditText titleInput;
    private EditText contentInput;
    private SCMicroBlogModel post;
    /**
     * Set at the start of upload and cleared only by its failure branches; it is saved so that a
     * recreated activity shows the progress bar again.
     */
    private boolean uploading = false;
    /**
     * Set in onCreate for any post whose type is not "text"; save and openMedia branch on it.
     */
    private boolean hasMedia = false;

    private void returnResult() {
        // Posting through a main-looper Handler runs setResult and finish on the UI thread
        // whichever thread calls this, so network callbacks can end the chain.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable finishWithResult = new Runnable() {
            @Override
            public void run() {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(changeExtra, post);
                setResult(RESULT_OK, resultIntent);
                SCMicroBlogShowActivity.this.finish();
            }
        };
        mainHandler.post(finishWithResult);
    }

    private void hideKeyboard() {
        // With nothing focused there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void save() {
        // A post with no media, or of type "text", only needs its list entry rewritten; any other
        // post goes through upload, which sends the media again before the list.
        if (!hasMedia || post.getType().contentEquals("text")) {
            progressBar.setVisibility(View.VISIBLE);
            // titleInput is paired with the post's description and contentInput with its title, as
            // in onCreate; when neither differs, the list is left alone and the activity returns
            // at once.
            if (!post.getDescription().equals(titleInput.getText().toString())
                    || !post.getTitle().equals(contentInput.getText().toString())) {
                post.setDescription(titleInput.getText().toString());
                post.setTitle(contentInput.getText().toString());
                syncBlogList();
            } else {
                returnResult();
            }
        } else {
            upload();
        }
    }

    /**
     * Uploads the media at post.getUrl() first and only then rewrites the post list, so the list
     * never names a file that failed to upload.
     */
    private void upload() {
        progressBar.setVisibility(View.VISIBLE);
        uploading = true;
        this.hideKeyboard();
        if (post.getType().contentEquals("text")) {
            syncBlogList();
            return;
        }
        // The remote path is built from the post's uuid, type and extension, the same buildPath
        // call that onCreate and openMedia use to find the file again.
        String path = DropboxClient.getInstance(getApplicationContext()).buildPath(post.getUuid(), post.getType(), post.getExtension());
        DropboxClient.getInstance(getApplicationContext()).uploadFile(post.getUrl(), path, new ValueCallback() {
            @Override
            public void onValue(String response, int code) {
                // Only 200 continues to the list update; 999 shows the callback's own text and any
                // other code shows the generic message, and both of these clear uploading so a
                // restored activity no longer shows the bar.
                if (code == 200) {
                    SCMicroBlogShowActivity.this.syncBlogList();
                } else if (code == 999) {
                    uploading = false;
                    SCMicroBlogShowActivity.this.showErrorMessage(response);
                } else {
                    uploading = false;
                    SCMicroBlogShowActivity.this.showErrorMessage(SCMicroBlogShowActivity.this.getResources().getString(
                            StringResources.genericError));
                }
            }
        });
    }

    private void syncBlogList() {
        DropboxClient.getInstance(getApplicationContext()).downloadFile(DropboxClient.jsonPath, new ValueCallback() {
            @Override
            public void onValue(String response, int code) {
                // A null response ends here with no result, the error shown.
                if (response == null) {
                    showErrorMessage(getResources().getString(StringResources.genericError));
                    return;
                }
                // A non-200 code or bad JSON ends the chain with the error shown and the activity
                // finished with the post as it is.
                if (code == 200) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Entries are matched on "blogUUID" and only the first match is replaced;
                        // when none matches, the list is saved unchanged and this post is not
                        // added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getString("blogUUID").contentEquals(post.getUuid())) {
                                jsonArray.put(i, post.toJson());
                                break;
                            }
                        }

                        saveBlogList(jsonArray);
                    } catch (JSONException e) {
                        showErrorMessage(getResources().getString(StringResources.genericError));
                        returnResult();
                    }
                } else {
                    showErrorMessage(getResources().getString(StringResources.genericError));
                    returnResult();
                }
            }
        });
    }

    private void saveBlogList(JSONArray blogList) {
        // The list is first written to a file under the app's files directory, and that file is
        // what gets uploaded over DropboxClient.jsonPath.
        String file = SCMicroBlogModel.saveJsonToFile(blogList, getApplicationContext().getFilesDir().getPath());
        DropboxClient.getInstance(getApplicationContext()).uploadFile(file, DropboxClient.jsonPath, new ValueCallback() {
            @Override
            public void onValue(String response, int code) {
                // The activity finishes with a result whatever the code; a non-200 code also shows
                // the generic error.
                returnResult();
                if (code != 200) {
                    showErrorMessage(getResources().getString(StringResources.genericError));
                }
            }
        });
    }

    private void openMedia() {
        // Posts that have media or are not of type "text" open a viewer; otherwise the media
        // source dialog is shown.
        if (hasMedia || !post.getType().contentEquals("text")) {
            // Where runtime permission applies and storage read access is not granted, a request
            // is made and nothing opens on this tap.
            if (PermissionHelper.isRuntimePermissionRequired() && ContextCompat.checkSelfPermission(getBaseContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // CAPTURE_AUDIO_REQUEST is the request code the permission answer is matched by.
                PermissionHelper.requestPermission(this, CAPTURE_AUDIO_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE, new int[] {StringResources.storagePermissionRationale});
                return;
            }
            // Here hasMedia means the media is local at post.getUrl(), so the viewers get that
            // path marked as local.
            if (hasMedia) {
                Bundle bundle = new Bundle();
                if (post.getType().contentEquals("image")) {
                    Intent imageActivity = new Intent(getApplicationContext(), SCMicroBlogImageActivity.class);
                    bundle.putString(SCMicroBlogImageActivity.EXTRA_PATH, post.getUrl());
                    bundle.putBoolean(SCMicroBlogImageActivity.EXTRA_IS_LOCAL_IMAGE, true);
                    imageActivity.putExtras(bundle);
                    startActivity(imageActivity);
                } else if (post.getType().contentEquals("video")) {
                    Intent videoActivity = new Intent(getApplicationContext(), SCMicroBlogVideoActivity.class);
                    bundle.putString(SCMicroBlogVideoActivity.PATH_EXTRA, post.getUrl());
                    bundle.putBoolean(SCMicroBlogVideoActivity.IS_LOCAL_EXTRA, true);
                    videoActivity.putExtras(bundle);
                    startActivity(videoActivity);
                }
            } else {
                // Remote media is addressed by the same path it was uploaded to.
                String url = DropboxClient.getInstance(getApplicationContext()).buildPath(post.getUuid(), post.getType(), post.getExtension());
                Bundle bundle = new Bundle();
                if (post.getType().contentEquals("image")) {
                    Intent intent = new Intent(getApplicationContext(), SCMicroBlogImageActivity.class);
                    // The image already shown in mediaView is passed on as lossless PNG bytes,
                    // along with the remote path.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    ((BitmapDrawable) mediaView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    bundle.putByteArray(SCMicroBlogImageActivity.EXTRA_IMAGE, byteArray);
                    bundle.putString(SCMicroBlogImageActivity.EXTRA_PATH, url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (post.getType().contentEquals("video")) {
                    Intent intent = new Intent(getApplicationContext(), SCMicroBlogVideoActivity.class);
                    // The video viewer gets only the remote path and no local flag, so it looks up
                    // a shared link for that path.
                    bundle.putString(SCMicroBlogVideoActivity.PATH_EXTRA, url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } else {
            this.showMediaSourceDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.microBlogShow);
        setupToolbar();
        mediaView = findViewById(IdResources.mediaImage);
        titleInput = findViewById(IdResources.titleInput);
        contentInput = findViewById(IdResources.contentInput);
        progressBar = findViewById(IdResources.progressBar);
        TextView imageText = findViewById(IdResources.imageText);
        setTitle("");
        // Without extras, post stays null and no click listener is set on the media view.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            post = extras.getParcelable(modelExtra);
            if (post != null) {
                titleInput.setText(post.getDescription());
                contentInput.setText(post.getTitle());
                // Any type other than "text", compared ignoring case, counts as media: the
                // placeholder text is hidden and a preview is loaded from the local file path when
                // there is one, otherwise from a Dropbox thumbnail.
                if (post.getType().equalsIgnoreCase("text")) {
                    // no image needed
                } else {
                    hasMedia = true;
                    imageText.setVisibility(View.GONE);
                    if (post.getFilePath() != null) {
                        Glide.with(this).load(post.getFilePath()).apply(new RequestOptions().error(DrawableResources.defaultImage)).into(mediaView);
                    } else {
                        String mediaPath = DropboxClient.getInstance(getApplicationContext()).buildPath(post.getUuid(), post.getType(), post.getExtension());
                        DropboxClient.getInstance(getApplicationContext()).fetchDefaultThumbnail(mediaPath, new PostCallback() {
                            @Override
                            public void onResult(final String url, String key, int responseCode) {
                                // Any code up to 299 that comes with a URL counts as success;
                                // otherwise the view keeps whatever it showed.
                                if (responseCode <= 299 && url != null) {
                                    SCMicroBlogShowActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // The callback can arrive after the activity has been
                                            // destroyed, and Glide must not be started for a
                                            // destroyed activity.
                                            if (!isDestroyed()) {
                                                Glide.with(SCMicroBlogShowActivity.this).load(url).apply(new RequestOptions().error(DrawableResources.defaultImage)).into(mediaView);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
            mediaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SCMicroBlogShowActivity.this.openMedia();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdResources.saveItem) {
            this.save();
        }
        // The save chain is started and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Keys must match onSaveInstanceState: the post is stored under the model class's simple
        // name, the media path under "MICRO_BLOG_MODEL" and the upload flag under "isUploadCall".
        post = state.getParcelable(SCMicroBlogModel.class.getSimpleName());
        // Only a post with a non-empty url gets its preview reloaded, as an image or a video
        // thumbnail depending on its type.
        if (post != null && post.getUrl().length() > 0) {
            if (post.getType().equalsIgnoreCase("image")) {
                loadImage(post.getUrl());
            }
            if (post.getType().equalsIgnoreCase("video")) {
                loadVideoThumbnail(post.getUrl());
            }
        }

        uploading = state.getBoolean("isUploadCall");
        if (uploading) {
            progressBar.setVisibility(View.VISIBLE);
        }
        mediaPath = state.getString("MICRO_BLOG_MODEL");

        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(SCMicroBlogModel.class.getSimpleName(), post);
        outState.putString("MICRO_BLOG_MODEL", mediaPath);
        outState.putBoolean("isUploadCall", uploading);
        super.onSaveInstanceState(outState);
    }
}
