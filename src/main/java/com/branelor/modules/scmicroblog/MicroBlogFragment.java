/*
 * Shows micro-blog posts kept in Dropbox as a list, and lets the user add, open, share and delete
 * them. On start, if a Dropbox token is stored, the fragment downloads the JSON index at
 * DropboxClient.jsonPath and turns each entry into an SCMicroBlogModel. It sorts the models and
 * passes them to MicroBlogAdapter on the main thread. Without a token it shows the empty view and
 * may launch the login screen. The adapter keeps its own list, fetches thumbnails for media posts,
 * and routes row taps to the show activity, the menu button to sharing through a shared link, and
 * long presses to DeleteBlogDialog. That dialog works on this fragment's blogs array, adapter and
 * selectedPosition, uploads the index without the deleted entry and deletes the post's remote
 * file.
 */
package com.branelor.modules.scmicroblog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branelor.App;

import app.BaseFragment;

import common.DrawableResources;
import common.IdResources;
import common.LayoutResources;
import common.StringResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.DisplayUtils;
import util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment holds two views of the same posts: blogs is the raw downloaded array used for
 * deletes, and the adapter holds the sorted models shown on screen. The two are matched by uuid,
 * not by index.
 */
public class MicroBlogFragment extends BaseFragment {

    private View rootView = null;
    private RecyclerView recyclerView = null;
    private FrameLayout emptyView = null;
    private ProgressBar progressBar;
    private MicroBlogAdapter adapter = null;
    /**
     * Holds the app key with every "db-" removed, so "db-abc" becomes "abc". It is passed to the
     * login screen.
     */
    private String dropboxApiKey;
    /**
     * Holds the last array handed to showBlogs, in downloaded order. DeleteBlogDialog reads it and
     * replaces it with a shortened copy when a post is deleted.
     */
    private JSONArray blogs;
    /**
     * Adapter position of the long-pressed row, or -1 when no row is selected. The delete dialog
     * acts only when it is not -1, and resets it to -1 afterwards.
     */
    private int selectedPosition = -1;
    /**
     * Optional page id from the arguments. It is forwarded as PAGE_ID to the editor and show
     * activities only when not null.
     */
    private String pageId;

    /**
     * Set once launchLogin runs. It keeps setMenuVisibility and onStart from launching the login
     * screen again, also across recreation through the saved state.
     */
    private boolean loginStarted = false;
    /**
     * Set to true by any setMenuVisibility call. onStart launches login on its own only while this
     * is still false.
     */
    private boolean wasVisible = false;

    private static final String TAG = SCMicroBlogVideoActivity.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutResources.sc_microblog_main, container, false);
        dropboxApiKey = getResources().getString(StringResources.dropbox_app_key).replaceAll("db-", "");
        // An empty key after removal only shows an error toast. The view is still built and
        // returned.
        if (dropboxApiKey.length() <= 0) {
            showError(getString(StringResources.microblog_missing_app_key));
        }

        if (getActivity() != null) {
            getActivity().setTitle(""); // remove title
        }
        // setupViews reads rootView, so it must run after the inflate.
        setupViews();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 2 (editor) and 4 (show activity) are handled. Code 3, used to start
        // the login screen, and any other code fall through with no effect.
        switch (requestCode) {
            case 2: {
                // Request code 2 is the editor started from openEditor. The new post is added at
                // position 0, above the earlier ones.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("MICRO_BLOG_MODEL")) {
                    SCMicroBlogModel blog = data.getParcelableExtra("MICRO_BLOG_MODEL");
                    adapter.updateAt(blog, 0);
                }
                break;
            }
            case 4: {
                // The show activity returns the possibly changed model. upsert replaces the row
                // with the same uuid in place, or appends the model if no row has that uuid.
                if (resultCode == Activity.RESULT_OK && data.hasExtra(SCMicroBlogShowActivity.changeExtra)) {
                    SCMicroBlogModel blog = data.getParcelableExtra(SCMicroBlogShowActivity.changeExtra);
                    adapter.upsert(blog);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // pageId stays null when there are no arguments or no PAGE_ID key.
            this.pageId = args.getString("PAGE_ID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.

        savedInstanceState.putBoolean("isCallLogin", loginStarted);
        savedInstanceState.putBoolean("isWasVisible", wasVisible);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore UI state from the savedInstanceState.
            // This bundle has also been passed to onCreate.
            loginStarted = savedInstanceState.getBoolean("isCallLogin");
            // These flags are restored before onStart runs, so onStart sees the values saved
            // before recreation and does not launch a login that was already started.
            wasVisible = savedInstanceState.getBoolean("isWasVisible");
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // The flag is set before the visible check, so even a call with false marks the fragment
        // as driven by menu visibility.
        wasVisible= true;
        if (visible) {
            // Login is launched only when an activity is attached, no Dropbox token is stored and
            // no login was started before.
            if (getActivity() != null && !DropboxClient.getInstance(getActivity().getApplicationContext()).hasToken() && !loginStarted) {
                launchLogin();
            }
        }
    }

    /**
     * Asks the user before opening the login screen. openEditor uses this dialog when there is no
     * token.
     */
    private void showLoginDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(StringResources.microblog_login_message);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton(StringResources.microblog_login,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                            // The token is checked again at click time, so no login screen opens
                            // if a token has been stored in the meantime. Unlike launchLogin, this
                            // path leaves loginStarted unchanged.
                            if (!DropboxClient.getInstance(getActivity().getApplicationContext()).hasToken()) {
                                Intent intent = new Intent(getActivity(), SCMicroBlogLogin.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("dropboxApiKey", dropboxApiKey);
                                intent.putExtras(bundle);
                                // Uses request code 3, the same as launchLogin.
                                startActivityForResult(intent, 3);
                            }
                        }
                    });

            alertDialogBuilder.setNegativeButton(StringResources.microblog_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Builds models from the downloaded array, orders them and merges them into the adapter. All
     * view work here is posted to the main looper, so the method can be called from a callback
     * thread.
     */
    private void showBlogs(final JSONArray jsonArray) {
        // assemble blogs
        blogs = jsonArray;
        final List<SCMicroBlogModel> posts = new ArrayList<SCMicroBlogModel>();
        try {
            for(int i = 0; i < blogs.length(); i++) {
                JSONObject jobj = blogs.getJSONObject(i);
                SCMicroBlogModel info = new SCMicroBlogModel(jobj);
                posts.add(info);
            }

            // This is posted to the main looper, so the bar is hidden on a later pass of the loop
            // rather than at once.
            hideProgress();
        } catch (JSONException jex) {
            // On a JSONException the loop stops and the toast is shown. The models built before
            // the bad entry are still sorted and shown below.
            Log.e(TAG, "Error processing JSON: ", jex);
            showError(getString(StringResources.microblog_json_error));
        }

        // sort items
        Comparator<SCMicroBlogModel> compareByAll = new Comparator<SCMicroBlogModel>() {
            @Override
            public int compare(SCMicroBlogModel o1, SCMicroBlogModel o2) {
                // Orders by newest date first; equal dates fall back to the newest create date.
                int n = o2.getDate().compareTo(o1.getDate());
                if (n != 0) {
                    return n;
                } else {
                    return o2.getCreateDate().compareTo(o1.getCreateDate());
                }
            }
        };

        Collections.sort(posts,  compareByAll);


        Comparator<SCMicroBlogModel> compareByCreate = new Comparator<SCMicroBlogModel>() {
            @Override
            public int compare(SCMicroBlogModel o1, SCMicroBlogModel o2) {
                return o2.getCreateDate().compareTo(o1.getCreateDate());
            }
        };

        // Collections.sort is stable, so after this second sort create date is the main key and
        // the earlier order only breaks ties. Example: A(date 5, create 1), B(5, 3) and C(2, 3)
        // become B, A, C after the first sort and B, C, A after this one.
        Collections.sort(posts,  compareByCreate);

        final List<SCMicroBlogModel> copy = new ArrayList<SCMicroBlogModel>(posts);
        // Items are added on the main thread because the adapter list and the notify calls must
        // only be touched there. The list is copied so later changes to posts do not reach the
        // posted task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // upsert keeps the position of an item whose uuid is already listed. On a reload,
                // only newly appended items follow the sorted order.
                for (SCMicroBlogModel item: copy) {
                    adapter.upsert(item);
                }
                // The empty view is chosen from the adapter's total count, which also includes
                // items kept from earlier loads.
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Without a token the user is asked to log in first. Otherwise the editor opens with request
     * code 2, and onActivityResult inserts its result at the top.
     */
    private void openEditor() {
        if (getActivity() != null && !DropboxClient.getInstance(getActivity().getApplicationContext()).hasToken()) {
            showLoginDialog();
        } else {
            Intent intent = new Intent(getActivity(), SCMicroBlogEditActivity.class);
            if(pageId != null) {
                intent.putExtra("PAGE_ID", pageId);
            }
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Posts the toast and hideProgress to the main looper, so callbacks on any thread can report
     * errors. No toast is shown once the fragment is detached, but the progress bar is still
     * hidden.
     */
    private void showError(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastHelper.showToast(getActivity().getApplicationContext(), error);
                }
                hideProgress();
            }
        });
    }

    /**
     * Starts the login screen with request code 3 and the stripped app key. loginStarted is set
     * first so that no later check starts the screen again.
     */
    private void launchLogin() {
        Intent intent = new Intent(getActivity(), SCMicroBlogLogin.class);
        loginStarted = true;
        Bundle bundle = new Bundle();
        bundle.putString("dropboxApiKey", dropboxApiKey);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    private void hideProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Skips the change while progressBar has not been found yet.
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Requests a garbage collection, then loads the drawable. Below API 23 (M) it goes through
     * VectorDrawableCompat; from 23 up it comes from the resources with the context's theme.
     * setupViews calls this from background threads.
     */
    public Drawable loadDrawable(Context context, int id){
        System.gc();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

            return VectorDrawableCompat.create(
                    context.getResources(),
                    id,
                    context.getTheme());
        }
        else {
            return context.getResources().getDrawable(id, context.getTheme());
        }
    }
    /**
     * Finds the views, loads up to three backgrounds off the main thread, attaches the adapter and
     * wires the add button. It runs from onCreateView each time the view is created.
     */
    protected void setupViews(){
        recyclerView = rootView.findViewById(IdResources.recycler_view);
        progressBar = rootView.findViewById(IdResources.progress_bar);
        emptyView = rootView.findViewById(IdResources.empty_view);

        if (getActivity() != null) {
            // The empty-view background is loaded only on API 23 and up, while the logo below is
            // loaded on every level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new Thread(new Runnable() {
                    public void run() {
                        final Drawable tileImg = loadDrawable(getActivity(), DrawableResources.empty_background);

                        // The activity is checked again after the load because the fragment can be
                        // detached while the thread runs. In that case the drawable is dropped.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    emptyView.setBackground(tileImg);
                                }
                            });
                        }
                    }
                }).start();
            }
        }

        if (getActivity() != null) {
            new Thread(new Runnable() {
                public void run() {
                    final Drawable tileImg = loadDrawable(getActivity(), DrawableResources.logo);

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageView logoView = (ImageView) rootView.findViewById(IdResources.logo_image);
                                logoView.setBackground(tileImg);
                            }
                        });
                    }
                }
            }).start();
            // Like the empty background, the list background is set only on API 23 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new Thread(new Runnable() {
                    public void run() {
                        final Drawable tileImg = loadDrawable(getActivity(), DrawableResources.list_background);

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setBackground(tileImg);
                                }
                            });
                        }


                    }
                }).start();
            }
        }
        recyclerView.invalidate();
        recyclerView.setFocusableInTouchMode(true);
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        // The adapter is created once per fragment instance. Its items survive a recreated view
        // and are attached to the new RecyclerView.
        if (adapter == null) {
            adapter = new MicroBlogAdapter();
        }
        recyclerView.setAdapter(adapter);
        final FloatingActionButton addBtn = rootView.findViewById(IdResources.add_button);

        // For layout type 7 the add button is made mini and pinned bottom-end, with 16dp margins
        // and an 80dp bottom margin. The margins stay at zero when there is no context.
        if (App.config.getLayoutType() == 7) {
            addBtn.setSize(FloatingActionButton.SIZE_MINI);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
           int margin = 0;
            if (getContext() != null) {
                margin = DisplayUtils.dpToPx(getContext(), 16.0F);
                params.setMargins(margin, margin, margin, DisplayUtils.dpToPx(getContext(), 80.0F));
            }

            params.gravity = Gravity.BOTTOM | Gravity.END;
            addBtn.setLayoutParams(params);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openEditor decides between the login dialog and the editor.
                openEditor();
            }
        });

    }

    /**
     * Opens the system share chooser with the title as subject and the description as text,
     * followed by the link when one is given. Example: description "Hi" and link "L" give "Hi \n
     * L", with spaces around the line break. It is posted to the main looper because the
     * DropboxClient callbacks call it.
     */
    void shareBlog(final SCMicroBlogModel model, final String link) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
                if (link != null) {
                    share.putExtra(Intent.EXTRA_TEXT, String.format("%1$s \n %2$s", model.getDescription(), link));
                } else {
                    share.putExtra(Intent.EXTRA_TEXT, model.getDescription());
                }
                startActivity(Intent.createChooser(share, null));
            }
        });
    }


    @Override
    public void onStart() {
        // Each start reloads the index when a token exists. The callback parses and shows the
        // array on 200, treats 409 as no index file yet and shows an empty list, and shows a load
        // error on any other code.
        super.onStart();
        if (getActivity() != null && DropboxClient.getInstance(getActivity().getApplicationContext()).hasToken()) {
            // The bar is set here directly and is hidden again by showBlogs, showError or the 409
            // branch.
            progressBar.setVisibility(View.VISIBLE);

            DropboxClient.getInstance(getActivity().getApplicationContext()).downloadFile(DropboxClient.jsonPath, new ValueCallback() {
                @Override
                public void onValue(String value, int code) {
                    if (code == 200) {
                        try {
                            // A body that is not a JSON array ends up here with the JSON error
                            // toast, and the list stays as it was.
                            JSONArray jsonArray = new JSONArray(value);
                            showBlogs(jsonArray);
                        } catch (JSONException jex) {
                            Log.e(TAG, "Error processing JSON: ", jex);
                            showError(getString(StringResources.microblog_json_error));
                        }
                    } else if (code == 409) {
                        // no file for directory, List is empty
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                recyclerView.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        showError(getString(StringResources.microblog_json_error));
                    }
                }
            });
        } else {

            // Without a token, login is launched here only if setMenuVisibility never ran. The
            // empty view is shown whether or not login starts.
            if (getActivity() != null && !DropboxClient.getInstance(getActivity().getApplicationContext()).hasToken() && !loginStarted && !wasVisible) {
                launchLogin();
            }
            hideProgress();
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the displayed models in items, in display order. Its positions are the ones used by
     * the holder listeners, the delete dialog and selectedPosition.
     */
    private class MicroBlogAdapter extends RecyclerView.Adapter {

        List<SCMicroBlogModel> items = new ArrayList<SCMicroBlogModel>();

        /**
         * One holder class serves both item layouts. The constructor attaches the menu, click and
         * long-click listeners, and each looks up the current item by adapter position when fired.
         */
        class MicroBlogViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageButton menuButton;
            private ImageView imageView;
            private TextView dateView;
            private TextView bodyView;
            private ImageView typeIcon;

            MicroBlogViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(IdResources.title_text);
                // menuButton gets a listener right away, so both item layouts must contain
                // menu_button or the constructor throws.
                menuButton = itemView.findViewById(IdResources.menu_button);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, not at bind time, so it follows
                        // inserts and removals made after binding.
                        int position = getAdapterPosition();
                        final SCMicroBlogModel model = adapter.getItem(position);
                        if (getActivity() != null) {
                            final String path = DropboxClient.getInstance(getActivity().getApplicationContext()).buildPath(model.getUuid(), model.getType(), model.getExtension());
                            // An existing shared link for the post's file is reused when one is
                            // found; otherwise share creates a new one.
                            DropboxClient.getInstance(getActivity().getApplicationContext()).listSharedLinks(path, new ValueCallback() {
                                @Override
                                public void onValue(String value, int code) {
                                    if (code == 200) {
                                        try {
                                            JSONObject jObj = new JSONObject(value);
                                            JSONArray foundLinks = jObj.getJSONArray("links");
                                            if (foundLinks.length() > 0) {
                                                // Only the first listed link is used.
                                                String link = foundLinks.getJSONObject(0).getString("url");
                                                shareBlog(model, link);
                                            } else {
                                                share(model, path);
                                            }
                                        } catch (JSONException jex) {
                                            Log.e(TAG, "Error processing JSON:", jex);
                                            showError(getString(StringResources.microblog_json_error));
                                        }

                                    } else if (code == 409) {
                                        // A 409 from the listing is treated like an empty list,
                                        // and share tries to create a link.
                                        share(model, path);
                                    } else {
                                        // Any other code shows the raw response body as the toast
                                        // text.
                                        showError(value);
                                    }
                                }
                            });
                        }
                    }
                });
                imageView = itemView.findViewById(IdResources.image_view);
                typeIcon = itemView.findViewById(IdResources.type_icon);
                dateView = itemView.findViewById(IdResources.date_text);
                bodyView = itemView.findViewById(IdResources.body_text);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        int position = getAdapterPosition();
                        final SCMicroBlogModel model = adapter.getItem(position);

                        Intent intent = new Intent(getActivity(), SCMicroBlogShowActivity.class);
                        bundle.putParcelable(SCMicroBlogShowActivity.modelExtra, model);
                        if (pageId != null) {
                            bundle.putString("PAGE_ID", pageId);
                        }
                        intent.putExtras(bundle);
                        // Uses request code 4; onActivityResult merges the returned model with
                        // upsert.
                        startActivityForResult(intent, 4);
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The position is stored on the fragment because the dialog reads it from
                        // there when the delete is confirmed.
                        selectedPosition = getAdapterPosition();
                        DialogFragment dialog = new DeleteBlogDialog();
                        if (getFragmentManager() != null) {
                            // Showing the dialog through the child fragment manager makes this
                            // fragment its parent, which DeleteBlogDialog.onAttach relies on.
                            dialog.show(getChildFragmentManager(), TAG);
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }

        /**
         * Replaces the item whose uuid matches, or appends at the end when none does. Any non-text
         * item is also passed to fetchThumbnail to fetch its thumbnail, so a reload fetches
         * thumbnails again for every media item.
         */
        private void upsert(SCMicroBlogModel model) {
            boolean found = false;
            int target = 0;
            for (SCMicroBlogModel i : items) {
                if (i.getUuid().contentEquals(model.getUuid())) {
                    found = true;
                    break;
                } else {
                    target +=1;
                }
            }
            if (!found) {
                items.add(model);
            } else {
                items.set(target, model);
            }
            if (!model.getType().contentEquals("text")) {
                fetchThumbnail(model);
            }
            // notifyDataSetChanged rebinds every row, since the changed position is not reported.
            notifyDataSetChanged();
        }

        /**
         * Inserts at the given position, used with 0 for a post returned from the editor.
         */
        private void updateAt(SCMicroBlogModel model, int position) {
            if (!model.getType().contentEquals("text")) {
                fetchThumbnail(model);
            }
            // Accepts positions from 0 to the current size; any other position makes the list
            // throw IndexOutOfBoundsException.
            items.add(position, model);
            notifyDataSetChanged();
        }

        /**
         * Text posts, matched case-insensitively, are shared without a link. Media posts first get
         * a new shared link for path, and if creating it fails, the share-link error is shown and
         * nothing is shared.
         */
        private void share(final SCMicroBlogModel model, final String path) {
            if (getActivity() != null && !model.getType().equalsIgnoreCase("text")) {
                DropboxClient.getInstance(getActivity().getApplicationContext()).createSharedLink(path, new ValueCallback() {
                    @Override
                    public void onValue(String value, int code) {
                        if (code == 200) {
                            try {
                                JSONObject jObj = new JSONObject(value);
                                String link = jObj.getString("url");
                                shareBlog(model, link);
                            } catch (JSONException jex) {
                                Log.e(TAG, "Error processing JSON: ", jex);
                                showError(getString(StringResources.microblog_json_error));
                            }
                        } else {
                            showError(getString(StringResources.microblog_share_link_error));
                        }
                    }
                });
            } else {
                shareBlog(model, null);
            }
        }

        private SCMicroBlogModel getItem(int index) {
            // Throws IndexOutOfBoundsException for any position outside items, including -1.
            return items.get(index);
        }

        /**
         * Asks Dropbox for the default thumbnail of the post's file. On a code up to 299 with a
         * non-null path, the path is stored on the matching model and the list is redrawn. Any
         * other result leaves the model unchanged, and nothing is requested when the fragment is
         * detached.
         */
        private void fetchThumbnail(final SCMicroBlogModel model) {
            if (getActivity() != null) {
                final String path = DropboxClient.getInstance(getActivity().getApplicationContext()).buildPath(model.getUuid(), model.getType(), model.getExtension());
                DropboxClient.getInstance(getActivity().getApplicationContext()).fetchDefaultThumbnail(path, new PostCallback() {
                    @Override
                    public void onResult(String path, String uuid, int code) {
                        if (code <= 299 && path != null) {
                            // updateMedia changes items on the callback's thread; only the notify
                            // is posted to the main looper.
                            updateMedia(uuid, path);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            }
        }


        /**
         * Removes the row with an animation, then rebinds the rows from position onward so their
         * bound positions, such as the menu tag, are refreshed.
         */
        private void removeAt(int position) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for a text post and 1 for every other type. onCreateViewHolder picks the
            // layout from this value.
            SCMicroBlogModel model = items.get(position);
            if (model.getType().equalsIgnoreCase("text")) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder creates only MicroBlogViewHolder
            // instances.
            bind((MicroBlogViewHolder) holder, position);

        }

        /**
         * Fills title, body and date for every row, and sets the type icon and image only for
         * media posts. Text and media rows are separate view types, so a media holder is never
         * rebound to a text post and needs no reset here.
         */
        public void bind(MicroBlogViewHolder holder, int position) {

            SCMicroBlogModel info = items.get(position);
            holder.titleView.setText(info.getTitle());
            holder.bodyView.setText(info.getDescription());
            holder.dateView.setText(info.getDisplayDate());
            holder.menuButton.setTag(String.valueOf(position));
            if (getActivity() != null && !info.getType().contentEquals("text")) {

                int iconRes = DrawableResources.ic_video;
                // Any non-text type other than "image" gets the video icon.
                if (info.getType().contentEquals("image")) {
                    iconRes = DrawableResources.ic_image;
                }
                Glide.with(MicroBlogFragment.this).load(iconRes).into(holder.typeIcon);

                holder.imageView.setVisibility(View.VISIBLE);
                // Loads getFilePath with a placeholder. Once fetchThumbnail stores a thumbnail
                // path and redraws the list, this load shows the thumbnail.
                Glide.with(MicroBlogFragment.this)
                        .load(info.getFilePath())
                        .apply(new RequestOptions().placeholder(DrawableResources.placeholder))
                        .into(holder.imageView);
            }
        }

        @Override
        public MicroBlogViewHolder
        onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view;
            int idLayout = LayoutResources.microblog_item_media;
            // viewType 0 (text) uses the text layout; every other value uses the media layout.
            if (viewType == 0) {
                idLayout = LayoutResources.microblog_item_text;
            }
            view = LayoutInflater.from(parent.getContext())
                    .inflate(idLayout, parent, false);

            return new MicroBlogViewHolder(view);
        }

        /**
         * Sets the file path on the first item whose uuid matches, ignoring case. An unknown uuid
         * changes nothing.
         */
        void updateMedia(String uuid, String path) {
            for (SCMicroBlogModel info :items) {
                if (info.getUuid().equalsIgnoreCase(uuid)) {
                    info.setFilePath(path);
                    break;
                }
            }
        }
    }

    /**
     * Shown by the list fragment (its parent), whose selectedPosition, adapter, blogs and views it
     * uses. Static: the fragment manager adds no inner class.
     */
    public static class DeleteBlogDialog extends DialogFragment {

        private Context context;
        /**
         * Parent list fragment, set in onAttach. All the list state that a delete changes lives
         * there.
         */
        private MicroBlogFragment blog;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
            // The cast holds only when the dialog is shown through the list fragment's child
            // manager, as the long-click listener does.
            blog = (MicroBlogFragment) getParentFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(StringResources.microblog_delete_message)
                    .setPositiveButton(StringResources.microblog_delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // -1 means no row is selected, and the click then does nothing.
                            if (blog.selectedPosition != -1) {
                                SCMicroBlogModel model = blog.adapter.getItem(blog.selectedPosition);
                                String path = DropboxClient.getInstance(context.getApplicationContext()).buildPath(model.getUuid(), model.getType(), model.getExtension());
                                boolean hasFile = !model.getType().equalsIgnoreCase("text");
                                try {
                                    int dbIndex = -1;
                                    // dbIndex stays -1 when no entry has this blogUUID, and then
                                    // no entry of the stored array is dropped.
                                    for (int i = 0; i < blog.blogs.length(); i++) {
                                        JSONObject jobj = blog.blogs.getJSONObject(i);
                                        // The entry is matched by blogUUID rather than by position
                                        // because the adapter list is sorted while blogs keeps the
                                        // downloaded order. Example: blogs [a, b, c] and model b
                                        // give dbIndex 1 and newBlogs [a, c].
                                        if (jobj.getString("blogUUID").contentEquals(model.getUuid())) {
                                            dbIndex = i;
                                            break;
                                        }
                                    }
                                    JSONArray newBlogs = new JSONArray();
                                    for (int i = 0; i < blog.blogs.length(); i++) {
                                        if (i != dbIndex) {
                                            newBlogs.put(blog.blogs.getJSONObject(i));
                                        }
                                    }
                                    // The fragment's array is replaced before the upload, so a
                                    // later delete starts from the shortened array.
                                    blog.blogs = newBlogs;
                                    // saveBlogs and deleteRemote both report their results through
                                    // callbacks. A failure only shows a toast and does not bring
                                    // the row back.
                                    saveBlogs(newBlogs);
                                    if(hasFile) {
                                        deleteRemote(path);
                                    }
                                } catch (JSONException jex) {
                                    Log.e(TAG, "JSONException: ", jex);
                                }
                                // The row is removed whether or not the JSON work above threw.
                                blog.adapter.removeAt(blog.selectedPosition);
                                if (blog.adapter.getItemCount() == 0) {
                                    blog.recyclerView.setVisibility(View.INVISIBLE);
                                    blog.emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    blog.recyclerView.setVisibility(View.VISIBLE);
                                    blog.emptyView.setVisibility(View.INVISIBLE);
                                }
                                blog.selectedPosition = -1;
                            }
                        }
                    })
                    .setNegativeButton(StringResources.microblog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }

        /**
         * Deletes the post's file at path. Any result other than 200 shows a toast through the
         * parent fragment.
         */
        private void deleteRemote(final String path) {
            DropboxClient.getInstance(context.getApplicationContext()).deleteFile(path, new ValueCallback() {
                @Override
                public void onValue(String value, int code) {
                    if (code != 200) {
                        blog.showError(getString(StringResources.microblog_delete_file_error));
                    }
                }
            });
        }

        /**
         * Writes the array to a file in the app's files directory, then uploads that file to
         * DropboxClient.jsonPath, the same path onStart downloads. A result other than 200 shows
         * the upload error.
         */
        private void saveBlogs(final JSONArray jsonArray) {
            final String path = SCMicroBlogModel.saveJsonToFile(jsonArray, context.getApplicationContext().getFilesDir().getPath());
            DropboxClient.getInstance(context.getApplicationContext()).uploadFile(path, DropboxClient.jsonPath, new ValueCallback() {
                @Override
                public void onValue(String value, int code) {
                    if (code != 200) {
                        blog.showError(getString(StringResources.microblog_upload_error));
                    }
                }
            });
        }
    }
}
