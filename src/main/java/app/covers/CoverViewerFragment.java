/*
 * Shows a list of cover image paths from the fragment arguments in a swipeable pager, with one
 * CoverImageFragment per page, starting at a given index. When the arguments allow sharing, a menu
 * action opens a single-choice dialog to save or share the page on screen. Saving first checks the
 * storage write permission. If a request has to be made, the permission callback re-enters the
 * save path once the user grants it. The copy runs on a background thread into a folder on
 * external storage and reports back on the UI thread, while sharing sends the file through a
 * chooser with the stored email address as recipient.
 */
package app.covers;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.branelor.App;

import app.BaseFragment;
import app.LayoutIds;
import app.MenuRes;
import app.StringRes;
import app.ViewIds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

import util.FileUriHelper;
import util.MessageHelper;
import util.PermissionHelper;

/**
 * CoverViewer class that displays images from an
 * image covers array (as path). Each image can be saved
 * or shared.
 */
public class CoverViewerFragment extends BaseFragment {

    private static final String TAG = "c";
    /**
     * Target folder for saved covers, evaluated once when the class is loaded.
     */
    private static final String COVERS_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CameraCovers/";

    /**
     * Covers-images array identifier
     */
    private static final String COVERS_ARRAY_IDENTIFIER = "COVERS_ARRAY_IDENTIFIER";

    /**
     * Covers start-position
     */
    private static final String COVERS_INITIAL_INDEX_IDENTIFIER = "COVERS_INITIAL_INDEX_IDENTIFIER";

    /**
     * Email to send identifier.
     */
    private static final String EMAIL_TO_SEND = "EMAIL_TO_SEND";

    /**
     * Allow sharing.
     */
    private static final String ALLOW_SHARING_ANDROID = "allowSharingAndroid";

    /**
     * Raw list of image paths, each cast to String when read. setupPager replaces it from the
     * arguments; otherwise it stays empty and the pager has no pages.
     */
    private ArrayList covers = new ArrayList();
    private int initialIndex = 0;
    /**
     * Empty unless the arguments carry an address; used as the single share recipient.
     */
    private String emailTo = "";
    private View rootView = null;
    private ViewPager pager = null;
    /**
     * Last choice made in the actions dialog, where 0 means save and any other value means share.
     * It lives in a field, so the previous choice is preselected the next time the dialog opens.
     */
    private int selectedOption = 0;
    /**
     * False unless set from the arguments; it controls whether the actions menu is inflated.
     */
    private boolean allowSharing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutIds.coverViewerFragment, container, false);
        setupPager();

        return rootView;
    }

    /**
     * Copies only when ensureStoragePermission reports no wait. Otherwise the permission callback
     * calls this method again after the user grants access.
     */
    private void saveCurrentCover() {
        if (ensureStoragePermission()) {
            return;
        }
        saveImage();
    }

    /**
     * Returns true when saving has to wait, requesting the storage permission if it is missing.
     */
    private boolean ensureStoragePermission() {

        // When PermissionHelper reports that runtime permissions do not apply, saving goes ahead
        // at once.
        if (!PermissionHelper.isRuntimePermissionRequired())
            return false;

        // Without an attached activity nothing can be checked or requested, so this returns true
        // and the save is skipped with no request made.
        if (getActivity() == null) {
            return true;
        }

        boolean hasWritePermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!hasWritePermission) {
            final int msgTexts[] = new int[]{StringRes.storagePermissionTitle, StringRes.storagePermissionMessage};

            // Request code 32 must match the check in onRequestPermissionsResult, which is what
            // resumes the save.
            PermissionHelper.requestPermission(CoverViewerFragment.this, 32,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, msgTexts);
        }
        // True exactly when the permission was missing and a request was just started.
        return !hasWritePermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results for any other request code are ignored.
        if (32 == requestCode) {
            boolean granted = PermissionHelper.isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!granted) {
                // Show the denial dialog after a short delay.
                Handler handler = new Handler(Looper.myLooper());
                // The runnable checks the activity again because the fragment may have been
                // detached during the delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            PermissionHelper.PermissionDeniedDialog dialog = PermissionHelper.PermissionDeniedDialog.newInstance(false,
                                    StringRes.storagePermissionDenied);
                            dialog.show(getActivity().getSupportFragmentManager(), "permissionDialog");
                        }
                    }
                }, 400);
            } else {
                Toast.makeText(getActivity(), StringRes.storagePermissionGranted, Toast.LENGTH_SHORT).show();
                // Calling saveCurrentCover again repeats the permission check, which now passes,
                // and then copies the page currently shown.
                saveCurrentCover();
            }
        }
    }

    private void setupPager() {
        pager = rootView.findViewById(ViewIds.coverPager);
        // extract covers and target from arguments
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The list is copied, so later changes to covers do not touch the argument bundle's
            // list.
            ArrayList coversArr = bundle.getStringArrayList(COVERS_ARRAY_IDENTIFIER);
            if (coversArr != null) {
                covers = new ArrayList(coversArr);
            }
            String emailAddr = bundle.getString(EMAIL_TO_SEND);
            if (emailAddr != null) {
                emailTo = emailAddr;
            }
            // getInt yields 0 when the key is absent, so the pager starts at the first page.
            initialIndex = bundle.getInt(COVERS_INITIAL_INDEX_IDENTIFIER);
            allowSharing = bundle.getBoolean(ALLOW_SHARING_ANDROID);
        }
        // set the covers fragment adapter
        if (getActivity() != null) {
            // The adapter is only set when an activity is attached.
            pager.setAdapter(new FragmentPagerAdapter(getActivity()
                    .getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Each page builds its own image fragment from the path at that position.
                    return CoverImageFragment.newInstance((String) covers.get(position));
                }

                @Override
                public int getCount() {
                    return covers.size();
                }
            });
        }
        pager.setCurrentItem(initialIndex);
    }

    /**
     * Copies the current cover to the covers folder on external storage.
     */
    private void saveImage() {
        // Reports unavailable storage and returns before any thread starts.
        if (!App.isExternalStorageAvailable()) {
            MessageHelper.showMessage(getActivity(), StringRes.storageUnavailableTitle, StringRes.storageUnavailableMessage);
            return;
        }
        // The path is read on the UI thread from the page shown now, so a later swipe does not
        // change which file is copied.
        final String imagePath = (String) (covers.get(pager.getCurrentItem()));
        final File source = new File(imagePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Taken once before the copy, as the fragment may have left its activity by the
                // time the copy finishes.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // This local covers shadows the field and names the target folder. If the folder
                // can't be created, the thread ends without any message.
                File covers = new File(COVERS_DIRECTORY);
                if (!covers.exists()) {
                    if (!covers.mkdirs()) {
                        return;
                    }
                }
                // The copy keeps the source file name; for example, a source ending in abc.jpg is
                // written as CameraCovers/abc.jpg under the storage root.
                File dest = new File(covers, source.getName());
                try {
                    // FileUtils.copyFile replaces any existing file of the same name in the
                    // folder.
                    FileUtils.copyFile(source, dest);
                    // Both outcomes post back to the UI thread because dialogs and toasts must be
                    // shown from it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageHelper.showMessage(getActivity(), StringRes.coverSavedTitle, StringRes.coverSavedMessage);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "Error save image: ", e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, StringRes.coverSaveError, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shares the cover
     */
    private void shareCover() {
        // Uses the file of the page currently shown; FileUriHelper builds the URI that is attached
        // as the stream.
        final String imagePath = (String) (covers.get(pager.getCurrentItem()));
        File file = new File(imagePath);

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("image/*");
        // emailTo may be the empty string when no address was passed; it is still put as the only
        // recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUri(file));
        // A null title leaves the chooser with the system's default heading.
        startActivity(Intent.createChooser(emailIntent, null));
    }

    /**
     * Called when options item has been selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the actions item is handled here; any other item, or the actions item with no
        // attached activity, goes to the superclass.
        if (itemId == ViewIds.coverActionsMenuItem) {
            Activity activity = getActivity();
            if (activity == null) {
                return super.onOptionsItemSelected(item);
            }

            // The order matters: index 0 is save and any other index is share, as the OK handler
            // reads it.
            final String[] items = {getResources().getString(StringRes.saveCoverOption),
                    getResources().getString(StringRes.shareCoverOption)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(StringRes.coverActionsTitle)
                    .setCancelable(true)
                    .setSingleChoiceItems(items, selectedOption, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only records the choice; nothing runs until OK is pressed.
                            selectedOption = which;
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedOption == 0) {
                                saveCurrentCover();
                            } else {
                                shareCover();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog and show it
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Returning true marks the item as consumed.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Provide menu items for the covers list.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated only when sharing was allowed in the arguments, so the actions item
        // is absent otherwise.
        if (allowSharing) {
            inflater.inflate(MenuRes.coverViewer, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

}
