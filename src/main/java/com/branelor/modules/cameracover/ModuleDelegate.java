package com.branelor.modules.cameracover;

import android.content.Context;
import android.os.Bundle;

import com.branelor.FragmentInfo;

import org.json.JSONArray;

import java.util.ArrayList;

import app.ModuleBase;
import app.Page2;

/**
 * Builds the covers page: its id names the page's saved photos; the params give the cover
 * overlays ("covers", names of the app's content) and the e-mail address to share to ("emailToSend").
 */
public class ModuleDelegate extends ModuleBase {

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, Page2 page) {
        Bundle arguments = new Bundle();
        // The page id keeps each covers page's saved photos apart from those of the other pages.
        arguments.putString("PAGE_ID", page.getId());
        Object covers = page.getParams().get("covers");
        // Any value other than a JSON array leaves the covers list out of the arguments.
        if (covers instanceof JSONArray) {
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) covers).length(); i++) {
                names.add(((JSONArray) covers).optString(i));
            }
            arguments.putStringArrayList("EXTRA_CAMERA_COVERS_ARRAY", names);
        }
        // A missing emailToSend puts null under EMAIL_TO_SEND.
        arguments.putString("EMAIL_TO_SEND", (String) page.getParams().get("emailToSend"));
        return new FragmentInfo(CameraCoverFragment.class.getName(), arguments);
    }
}
