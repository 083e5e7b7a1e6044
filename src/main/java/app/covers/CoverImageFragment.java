/*
 * Shows one cover image as a pager page. The factory stores the image location in the fragment's
 * arguments. When the view is built, onCreateView reads that value back and hands it to Glide to
 * load into the image view, and nothing is loaded when the arguments lack the key.
 */
package app.covers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import app.LayoutIds;
import app.ViewIds;

/**
 * Covers viewer image fragment.
 */
public class CoverImageFragment extends Fragment {

    /**
     * The cover url - identifier
     */
    private static final String ARGS_COVER_URL = "ARGS_COVER_URL";

    /**
     * Null until onCreateView reads the arguments, and left null when there are no arguments or no
     * key, which skips the load.
     */
    private String coverUrl = null;

    /**
     * Gets instance with the url.
     */
    public static CoverImageFragment newInstance(String coverUrl) {
        CoverImageFragment fragment = new CoverImageFragment();
        Bundle args = new Bundle();
        // Keeping the value in the arguments rather than only in a field lets it survive when the
        // system recreates the fragment.
        args.putString(ARGS_COVER_URL, coverUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds.coverImageFragment, container, false);
        AppCompatImageView image = rootView.findViewById(ViewIds.coverImage);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(ARGS_COVER_URL)) {
                // getString with a default returns the empty string when the stored value is null,
                // so coverUrl is non-null whenever the key exists.
                coverUrl = bundle.getString(ARGS_COVER_URL, "");
            }
        }

        if (coverUrl != null) {
            // Glide.with(this) ties the request to this fragment's lifecycle.
            Glide.with(this)
                    .load(coverUrl)
                    .into(image);
        }

        return rootView;
    }
}
