/*
 * Lists the saved cover image paths for one page in a RecyclerView and adds new ones from the
 * camera or the gallery. The list is stored in the page's SharedPreferences as one '|'-separated
 * string. loadCovers reads it in setupViews, and saveCovers writes it after every add or remove,
 * keeping covers and the adapter rows in the same order. Adding goes through a source dialog,
 * runtime permission checks and CameraCoverActivity. A gallery pick is first decoded and copied
 * into the covers directory on a worker thread. Paths returned by the activity are appended to the
 * list, and tapping a cover opens CoverViewerFragment.
 */
package com.branelor.modules.cameracover;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.branelor.App;
import com.branelor.FragmentInfo;

import app.BaseFragment;
import app.LayoutIds;
import app.Page2;
import app.StringRes;
import app.ViewIds;
import app.covers.CoverViewerFragment;

import util.BitmapSaver;
import util.FileUriHelper;
import util.MessageHelper;
import util.PermissionHelper;
import util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraCoverFragment extends BaseFragment implements CoverAdapter.Listener {

    /**
     * Saved cover paths for this page, loaded from preferences and kept index-aligned with the
     * adapter's rows.
     */
    private ArrayList covers;
    /**
     * Cover paths from the arguments, passed on to CameraCoverActivity as its pager list; they are
     * not changed here.
     */
    private ArrayList coverList = new ArrayList();
    /**
     * Serves both as the SharedPreferences file name and as the key into App.appInfo pages; the
     * default is replaced from the PAGE_ID argument.
     */
    private String pageId = "pageId";
    private String emailTo = "";
    private View rootView = null;
    private RequestManager glide;
    private CoverAdapter adapter;

    /**
     * Appends a '|' after each path, so [a.jpg, b.jpg] gives "a.jpg|b.jpg|", then writes
     * asynchronously with apply. Nothing is written when no activity is attached.
     */
    private void saveCovers() {
        if (getActivity() != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < covers.size(); i++) {
                String item = (String) covers.get(i);
                builder.append(item).append("|");
            }

            SharedPreferences prefs = getActivity().getSharedPreferences(pageId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("COVERS_LIST_KEY", builder.toString());
            editor.apply();
        }
    }

    /**
     * Returns true only when a camera permission request was just started, so the caller must stop
     * and wait for onRequestPermissionsResult. Returns false when no runtime check applies, no
     * activity is attached, or the permission is already held.
     */
    private boolean ensureCameraPermission() {
        if (!PermissionHelper.isRuntimePermissionRequired() || getActivity() == null) {
            return false;
        }

        boolean hasPermission = (androidx.core.content.ContextCompat.checkSelfPermission(
                getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {
            // Request code 31 routes the answer to the camera branch of
            // onRequestPermissionsResult.
            PermissionHelper.requestPermission(this, 31, Manifest.permission.CAMERA,
                    new int[]{StringRes.camera_permission_title, StringRes.camera_permission_message});
        }

        return !hasPermission;
    }

    /**
     * Posts the toast to the UI thread because it is called from the gallery decoder thread.
     */
    private void notifyDecodeFailed() {

        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(getActivity(), StringRes.image_load_error);
                }
            });
        }
    }

    /**
     * Row 0 is the gallery and row 1 the camera, matching the order of the adds below.
     */
    private void showImageSourceDialog() {

        if (this.getContext() == null) {
            return;
        }

        ArrayAdapter<String> sourceAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item);

        sourceAdapter.add(getString(StringRes.source_gallery));
        sourceAdapter.add(getString(StringRes.source_camera));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringRes.source_dialog_title)
                .setAdapter(sourceAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            requestGalleryAccess();
                        } else if (which == 1) {
                            openCamera();
                        }
                    }
                });

        builder.show();
    }

    /**
     * Request code 1003 brings the picked image back to onActivityResult.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1003);
    }

    /**
     * Starts the pick when reading storage is already granted or no runtime check applies.
     * Otherwise it requests the permission with code 32, and the pick happens after a grant.
     */
    private void requestGalleryAccess() {

        if (PermissionHelper.isRuntimePermissionRequired() && getActivity() != null) {

            boolean storageGranted = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!storageGranted) {
                PermissionHelper.requestPermission(this, 32, Manifest.permission.READ_EXTERNAL_STORAGE,
                            new int[]{StringRes.storage_permission_title, StringRes.storage_permission_message});
                return;
            }
        }

        pickFromGallery();
    }

    /**
     * Splits on '|' and drops empty pieces, so an unset value "" gives an empty list and
     * "a.jpg|b.jpg|" gives [a.jpg, b.jpg]. Nothing changes when no activity is attached.
     */
    private void loadCovers() {
        if (getActivity() != null) {
            SharedPreferences prefs = getActivity().getSharedPreferences(pageId, Context.MODE_PRIVATE);
            String stored = prefs.getString("COVERS_LIST_KEY", "");
            String[] coverPaths = stored.split("\\|");

            covers = new ArrayList();
            for (String path : coverPaths) {
                if (path.length() > 0) {
                    covers.add(path);
                }
            }
        }
    }

    @Override
    public void onCoverClick(int position) {

        Bundle data = new Bundle();

        // Passes a new ArrayList copy of covers, along with the tapped index as the first cover to
        // show.
        data.putStringArrayList("COVERS_ARRAY_IDENTIFIER", new ArrayList<String>(covers));
        data.putInt("COVERS_INITIAL_INDEX_IDENTIFIER", position);
        data.putString("EMAIL_TO_SEND", this.emailTo);
        
        Page2 page = App.appInfo.getPages().get(pageId);
        // Sharing is off only when the page has an allowSharingAndroid property equal to "no",
        // ignoring case; a missing property or any other value allows it.
        if (page.getProperties().containsKey("allowSharingAndroid")
                && ((String) page.getProperties().get("allowSharingAndroid")).equalsIgnoreCase("no")) {
            data.putBoolean("allowSharingAndroid", false);
        } else {
            data.putBoolean("allowSharingAndroid", true);
        }

        App.showFragment(new FragmentInfo(CoverViewerFragment.class.getName(), data), this);
    }

    @Override
    public void confirmRemove(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(StringRes.delete_cover_confirm)
                .setCancelable(false)
                .setPositiveButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Map item = adapter.getItem(position);
                        String imagePath = (String) item.get("imagePath");
                        File imageFile = new File(imagePath);
                        // The row is removed when the file is already gone or is deleted now; a
                        // failed delete leaves both the file and the row.
                        if (!imageFile.exists() || imageFile.delete()) {
                            removeCover(position);
                        }
                    }
                })
                .setNegativeButton(StringRes.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Removes the same index from the adapter and from covers, which is correct only because both
     * are kept in the same order, then persists the list.
     */
    public void removeCover(int position) {
        adapter.removeAt(position);
        covers.remove(position);
        saveCovers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is a camera capture and 1002 a gallery image sent through CameraCoverActivity; both
        // return the saved file's path as IMAGE_PATH.
        switch (requestCode) {
            case 1001:
            case 1002:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String myImagePath = data.getStringExtra("IMAGE_PATH");
                    if (myImagePath != null) {
                        // Appended to the adapter and to covers together, keeping their indexes
                        // aligned.
                        HashMap<String, String> item = new HashMap<>();
                        item.put("title", new File(myImagePath).getName());
                        item.put("imagePath", myImagePath);
                        adapter.add(item);
                        covers.add(myImagePath);
                        saveCovers();
                    }
                }
                break;

            // A raw gallery pick: the image is decoded and copied to a new cover file off the main
            // thread, then opened in CameraCoverActivity.
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // FileUriHelper turns the content Uri into a file path; when it returns null,
                    // a toast is shown instead.
                    final String path = FileUriHelper.getPath(getContext(), uri);
                    if (path != null) {
                        Thread decoderThread = new Thread(new Runnable() {
                          @Override
                          public void run() {

                            String imagePath = null;

                            Bitmap bitmap = null;
                            FutureTarget<Bitmap> target = null;
                            try {
                                // Loaded at full size with no override; the blocking get is why
                                // this runs on its own thread.
                                target = CameraCoverFragment.this.glide.asBitmap().load(path).submit();
                                bitmap = target.get();

                            } catch (Exception e) {
                                Log.e("CameraCoverFragment", "decode image from path:", e);
                            }

                            boolean result = false;
                            if (bitmap != null) {

                                File targetFile = new File(CoverFiles.coversDir);
                                if (!targetFile.exists() && !targetFile.mkdirs()) {
                                    CameraCoverFragment.this.notifyDecodeFailed();
                                    return;
                                }

                                imagePath = CoverFiles.newCoverPath(CoverFiles.coversDir);

                                // result is false when BitmapSaver could not write the JPEG.
                                result = BitmapSaver.save(bitmap, Bitmap.CompressFormat.JPEG, imagePath);
                            } else {
                                // Told once here; the failure below is for a copy that was not
                                // saved.
                                CameraCoverFragment.this.notifyDecodeFailed();
                                return;
                            }
                            // The copy is written, so the decoded bitmap goes back to Glide.
                            CameraCoverFragment.this.glide.clear(target);

                            if (result) {
                                Intent intent = new Intent(getActivity(), CameraCoverActivity.class);
                                // The pager list comes from coverList. The copied file becomes
                                // EXTRA_IMAGE_GALLERY_IMAGE, which puts the activity in gallery
                                // mode, and its result comes back under 1002.
                                intent.putStringArrayListExtra("EXTRA_CAMERA_COVERS_ARRAY", CameraCoverFragment.this.coverList);
                                intent.putExtra("EXTRA_IMAGE_GALLERY_IMAGE", imagePath);

                                CameraCoverFragment.this.startActivityForResult(intent, 1002);
                            } else {
                                CameraCoverFragment.this.notifyDecodeFailed();
                            }
                          }
                        });
                        decoderThread.start();

                    } else {
                        ToastHelper.showToast(getActivity(), StringRes.image_load_error);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        glide = Glide.with(this);
        rootView = inflater.inflate(LayoutIds.camera_cover_fragment, container, false);
        // setupViews looks its views up in rootView, so it must run after the inflate.
        setupViews();

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // 31 answers the camera request and 32 the storage request; a grant reruns the action that
        // asked for it.
        switch (requestCode) {
            case 31:
                if (!PermissionHelper.isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)) {

                    // The denial dialog is shown 400 ms later on this thread's looper, and only if
                    // an activity is still attached.
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                PermissionHelper.PermissionDeniedDialog dialog =
                                        PermissionHelper.PermissionDeniedDialog.newInstance(false, StringRes.camera_permission_denied);
                                dialog.show(getActivity().
                                        getSupportFragmentManager(), "permissionDialog");
                            }
                        }
                    }, 400);
                } else {
                    Toast.makeText(getActivity(), StringRes.permission_granted, Toast.LENGTH_SHORT).show();

                    openCamera();
                }
                break;
            case 32:
                if (!PermissionHelper.isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                PermissionHelper.PermissionDeniedDialog dialog =
                                        PermissionHelper.PermissionDeniedDialog.newInstance(false, StringRes.storage_permission_denied);
                                dialog.show(getActivity().
                                        getSupportFragmentManager(), "permissionDialog");
                            }
                        }
                    }, 400);
                } else {
                    Toast.makeText(getActivity(), StringRes.permission_granted, Toast.LENGTH_SHORT).show();

                    pickFromGallery();
                }
                break;
        }
    }

    /**
     * Arguments are read before loadCovers because pageId names the preferences file it reads.
     */
    protected void setupViews() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList extraCovers = bundle.getStringArrayList("EXTRA_CAMERA_COVERS_ARRAY");
            if (extraCovers != null) {
                this.coverList = extraCovers;
            }

            String emailTo = bundle.getString("EMAIL_TO_SEND");
            if (emailTo != null) {
                this.emailTo = emailTo;
            }

            pageId = bundle.getString("PAGE_ID");
        }

        loadCovers();

        RecyclerView coversList = rootView.findViewById(ViewIds.covers_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        coversList.setLayoutManager(layoutManager);
        coversList.setHasFixedSize(true);
        if (getContext() != null) {
            coversList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        // This replaces the manager configured above, so the setOrientation call on the first manager has
        // no effect.
        coversList.setLayoutManager(new LinearLayoutManager(getContext()));

        Button addCoverBtn = rootView.findViewById(ViewIds.action_button);

        // Builds one row map per saved path, with the file name as title and the full path as
        // imagePath, in covers order.
        ArrayList data = new ArrayList();
        for (int i = 0; i < covers.size(); i++) {
            String item = (String) covers.get(i);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", new File(item).getName());
            map.put("imagePath", item);
            data.add(map);
        }

        adapter = new CoverAdapter(data, glide, this);
        coversList.setAdapter(adapter);

        addCoverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
    }

    /**
     * Stops when a permission request was started, since a grant calls openCamera again from
     * onRequestPermissionsResult.
     */
    protected void openCamera() {

        if (ensureCameraPermission()) {
            return;
        }

        // Checks for a camera feature before launching; without one, a message is shown.
        if (App.getAppContext().getPackageManager().hasSystemFeature("android.hardware.camera")) {
            Intent intent = new Intent(getActivity(), CameraCoverActivity.class);
            intent.putStringArrayListExtra("EXTRA_CAMERA_COVERS_ARRAY", coverList);

            startActivityForResult(intent, 1001);
        } else {
            MessageHelper.showMessage(getActivity(), StringRes.no_camera_title,
                    StringRes.no_camera_message);
        }
    }
}
