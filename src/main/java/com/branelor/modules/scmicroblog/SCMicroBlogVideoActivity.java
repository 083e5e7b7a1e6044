/*
 * Plays one video, either from a local path given by extra or from a Dropbox file that first needs
 * a shared link. For a remote path, loadVideoUrl asks DropboxClient to create a shared link and,
 * if that fails, lists the file's existing links; playUrl rewrites the URL it finds and playVideo
 * plays it. Starting playback and showing an error both hide the progress bar, and UI work from
 * callbacks is posted to the main looper.
 */
package com.branelor.modules.scmicroblog;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import app.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sc.IdResources;
import sc.LayoutResources;
import util.ToastHelper;

public class SCMicroBlogVideoActivity extends BaseActivity {
    /**
     * PATH_EXTRA holds either a local file path or a Dropbox path; IS_LOCAL_EXTRA, which defaults
     * to false, says which one it is.
     */
    public static String PATH_EXTRA = "VIDEO_ACTIVITY_PATH";
    public static String IS_LOCAL_EXTRA = "VIDEO_ACTIVITY_IS_LOCAL";
    VideoView videoView;
    ProgressBar progressBar;

    private void playVideo(final String url) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable updatePlaying = new Runnable() {
            @Override
            public void run() {
                // videoView is null after onDestroy, so a run posted late does nothing except hide
                // the progress bar.
                if (videoView != null) {
                    videoView.setVideoPath(url);
                }
                if (videoView != null) {
                    videoView.requestFocus();
                    // Playback starts only once the player is prepared, and that is also when the
                    // progress bar goes away.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            hideProgress();
                            videoView.start();
                        }
                    });
                } else {
                    hideProgress();
                }
            }
        };
        mainHandler.post(updatePlaying);
    }

    private void loadVideoUrl(String videoPath) {
        DropboxClient.getInstance(getApplicationContext()).createSharedLink(videoPath, new ValueCallback() {
            @Override
            public void onValue(String response, int code) {
                // A 200 reply must be JSON with a "url" field; a reply without that field is
                // logged and reported as "Server error".
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String videoUrl = jsonObject.getString("url");
                        playUrl(videoUrl);
                    } catch (JSONException e) {
                        Log.e(SCMicroBlogVideoActivity.class.getSimpleName(), "Error procesing server respond with status 200 ", e);
                        showError("Server error");
                    }
                } else {
                    // creating a link failed; look up the existing shared links instead
                    DropboxClient.getInstance(getApplicationContext()).listSharedLinks(videoPath, new ValueCallback() {
                        @Override
                        public void onValue(String response, int code) {
                            if (code == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray list = jsonObject.getJSONArray("links");
                                    // The first listed link is used; an empty "links" array throws
                                    // JSONException and ends in "Server error".
                                    JSONObject first = list.getJSONObject(0);
                                    String videoUrl = first.getString("url");
                                    playUrl(videoUrl);
                                } catch (JSONException e) {
                                    Log.e(SCMicroBlogVideoActivity.class.getSimpleName(), "Error procesing server respond with status 200 ", e);
                                    showError("Server error");
                                }
                            } else {
                                // Here the raw response text itself is shown as the message.
                                showError(response);
                            }
                        }
                    });
                }
            }
        });
    }


    private void showError(final String errorMessage) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The toast and the progress change run on the main thread, so this can be called from any
        // callback thread.
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(getApplicationContext(), errorMessage);
                hideProgress();
            }
        };
        mainHandler.post(showToast);
    }

    private void hideProgress() {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void playUrl(String url) {
        // The host is swapped for dl.dropboxusercontent.com and the "?dl=0" query is removed,
        // turning a shared-page link into a direct file link that VideoView can stream.
        url = url.replace("www.dropbox.com", "dl.dropboxusercontent.com").replace("?dl=0", "");
        playVideo(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.microBlogVideo);
        videoView = findViewById(IdResources.videoView);
        setTitle("");
        videoView.setMediaController(new MediaController(this));
        progressBar = findViewById(IdResources.videoProgress);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded and the progress bar stays visible.
        if (extras != null) {
            boolean isLocal = extras.getBoolean(IS_LOCAL_EXTRA, false);
            String videoPath = extras.getString(PATH_EXTRA);

            if (isLocal) {
                playVideo(videoPath);
            } else {
                loadVideoUrl(videoPath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Clearing the field makes any runnable still queued by playVideo skip the view.
        videoView = null;
        super.onDestroy();
    }
}
