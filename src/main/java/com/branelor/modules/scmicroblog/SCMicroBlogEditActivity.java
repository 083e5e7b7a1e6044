/*
 * Edits a microblog entry and publishes it to Dropbox through a chain of asynchronous steps.
 * Saving copies the inputs into the inherited model. submitBlog then uploads the media file unless
 * the entry is plain text, and fetchBlogList downloads the shared JSON list and appends the entry.
 * uploadBlogList writes that list to a local file and uploads it back, and returnResult hands the
 * model to the caller. The model, the media path and the isUploading flag survive activity
 * recreation, so a pending upload keeps its progress bar.
 */
package com.branelor.modules.scmicroblog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;

import common.LayoutResources;
import common.StringResources;
import common.ViewIds;
import util.ToastHelper;

public class SCMicroBlogEditActivity extends MediaPickerActivity {
    private TextView dateView;

    private EditText titleInput;
    private EditText descriptionInput;
    /**
     * Set when a submit starts and cleared when a step fails; saved as "isUploadCall" so a
     * recreated activity shows the progress bar again.
     */
    private boolean isUploading = false;
    /**
     * Stores the picked date in the model and shows its formatted text; it is reattached to a
     * surviving picker in onRestoreInstanceState.
     */
    private DateSelectListener dateListener = new DateSelectListener() {
        @Override
        public void onDateSelected(String convertedDate, Date date) {
            model.setDate(date);
            dateView.setText(convertedDate);
        }
    };

    /**
     * Posted to the main looper so it can be called from upload callbacks; it returns the model
     * under "MICRO_BLOG_MODEL" with RESULT_OK and closes the activity.
     */
    private void returnResult() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("MICRO_BLOG_MODEL", model);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Only the focused view's window token can dismiss the soft keyboard, so nothing happens when
     * no view has focus.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void submitBlog() {
        // An empty title stops the submit with a toast before the progress bar, the flag or any
        // network call.
        if (titleInput.getText().length() == 0) {
            ToastHelper.showToast(getApplicationContext(), StringResources.titleRequired);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        isUploading = true;
        hideKeyboard();
        // Text entries have no media file, so they skip the upload and go straight to updating the
        // list.
        if (model.getType().contentEquals("text")) {
            fetchBlogList();
            return;
        }
        // The remote media path is built from the entry's uuid, type and extension, and the local
        // file at the model's url is uploaded there.
        String path = DropboxClient.getInstance(getApplicationContext()).buildPath(model.getUuid(), model.getType(), model.getExtension());
        DropboxClient.getInstance(getApplicationContext()).uploadFile(model.getUrl(), path, new ValueCallback() {
            @Override
            public void onValue(String result, int statusCode) {

                if (statusCode == 200) {
                    fetchBlogList();
                } else if (statusCode == 999) {
                    isUploading = false;
                    showErrorMessage(result);
                } else {
                    isUploading = false;
                    showErrorMessage(getResources().getString(StringResources.uploadFailed));
                }
            }
        });
    }

    private void showDatePicker() {
        hideKeyboard();
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setListener(dateListener);
        datePickerFragment.show(getSupportFragmentManager(), DatePickerFragment.class.getSimpleName());
    }

    private void fetchBlogList() {
        DropboxClient.getInstance(getApplicationContext()).downloadFile(DropboxClient.jsonPath, new ValueCallback() {
            @Override
            public void onValue(String result, int statusCode) {
                // A null result, like a status other than 200 or 409, ends the flow with the
                // failure shown.
                if (result == null) {
                    isUploading = false;
                    showErrorMessage(getResources().getString(StringResources.uploadFailed));
                    return;
                }

                if (statusCode == 200) {
                    // On 200 the downloaded text is parsed as the existing list and the entry is
                    // appended at its end, so earlier entries keep their order.
                    try {
                        JSONArray array = new JSONArray(result);
                        array.put(model.toJson());
                        uploadBlogList(array);
                    } catch (JSONException e) {
                        // A list that does not parse still returns the model to the caller after
                        // the failure is shown, and no new list is uploaded.
                        showErrorMessage(getResources().getString(StringResources.uploadFailed));
                        returnResult();
                        return;
                    }
                } else if (statusCode == 409) {
                    JSONArray array = new JSONArray();
                    array.put(model.toJson());
                    uploadBlogList(array);
                } else {
                    isUploading = false;
                    showErrorMessage(getResources().getString(StringResources.uploadFailed));
                }
            }
        });
    }

    private void uploadBlogList(final JSONArray array) {
        // The list is first written to json.json in the app's files directory, and that local file
        // is what gets uploaded to the shared list path.
        String path = SCMicroBlogModel.saveJsonToFile(array, getApplicationContext().getFilesDir().getPath());
        DropboxClient.getInstance(getApplicationContext()).uploadFile(path, DropboxClient.jsonPath, new ValueCallback() {
            @Override
            public void onValue(String result, int statusCode) {
                // The result is returned whatever the status; a non-200 status only adds the
                // failure message.
                returnResult();
                if (statusCode != 200) {
                    showErrorMessage(getResources().getString(StringResources.uploadFailed));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.editActivity);
        initViews();
        titleInput = findViewById(ViewIds.titleInput);
        descriptionInput = findViewById(ViewIds.descriptionInput);
        dateView = findViewById(ViewIds.dateText);
        imageView = findViewById(ViewIds.mediaImage);
        progressBar = findViewById(ViewIds.uploadProgress);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaSourceDialog();
            }
        });

        findViewById(ViewIds.datePickerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        setTitle("");
        // Without extras only the date line is filled, with today's date; with extras, a missing
        // "MICRO_BLOG_MODEL" falls back to a new default entry.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            model = extras.getParcelable("MICRO_BLOG_MODEL");
            if (model == null) {
                model = new SCMicroBlogModel();
            }
        } else {
            dateView.setText(DatePickerFragment.formatDate(new Date()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.saveItem) {
            // The typed title and description reach the model only here, just before submitting.
            model.setDescription(descriptionInput.getText().toString());
            model.setTitle(titleInput.getText().toString());
            submitBlog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The model is saved under the model class's simple name, while "MICRO_BLOG_MODEL" in this
        // bundle holds the media path string.
        model = savedInstanceState.getParcelable(SCMicroBlogModel.class.getSimpleName());

        if (model != null) {
            // A non-empty url refreshes the extension from the url's file name, for example
            // "clip.mp4" gives "mp4", and redraws the preview by type, compared without case.
            if (model.getUrl().length() > 0) {

                model.setExtension(FilenameUtils.getExtension(model.getUrl()));

                if (model.getType().equalsIgnoreCase("image")) {
                    loadImage(model.getUrl());
                }

                if (model.getType().equalsIgnoreCase("video")) {
                    loadVideoThumbnail(model.getUrl());
                }
            }

            if (model.getDisplayDate() != null) {
                dateView.setText(model.getDisplayDate());
            }

            isUploading = savedInstanceState.getBoolean("isUploadCall");
            if (isUploading) {
                progressBar.setVisibility(View.VISIBLE);
                hideKeyboard();
            }

            {
                // A date picker left open is found again by its tag and given this instance's
                // listener, so a picked date reaches the new model and views.
                DatePickerFragment datePickerFragment = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag(DatePickerFragment.class.getSimpleName());
                if (datePickerFragment != null) {
                    datePickerFragment.setListener(dateListener);
                }
            }

            mediaPath = savedInstanceState.getString("MICRO_BLOG_MODEL");

        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in onRestoreInstanceState.
        outState.putParcelable(SCMicroBlogModel.class.getSimpleName(), model);
        outState.putString("MICRO_BLOG_MODEL", mediaPath);
        outState.putBoolean("isUploadCall", isUploading);
        super.onSaveInstanceState(outState);
    }
}
