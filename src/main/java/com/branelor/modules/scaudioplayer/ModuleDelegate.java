/*
 * Maps a page of type nativeAudioPlayer or NativeAudioPlayer to an AudioPlayerFragment whose
 * arguments carry the page's audio URL and default artwork, title and subtitle; any other page
 * type yields null.
 */
package com.branelor.modules.scaudioplayer;

import android.content.Context;
import android.os.Bundle;

import com.branelor.FragmentInfo;

import app.ModuleBase;
import app.Page2;

public class ModuleDelegate extends ModuleBase {

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, Page2 page) {

        if (page.getType().equals("nativeAudioPlayer") || page.getType().equals("NativeAudioPlayer")) {

            Bundle args = new Bundle();
            // Each parameter is cast to String, so a non-string value throws ClassCastException.
            args.putString("audioUrl", (String) page.getParams().get("audioUrl"));
            args.putString("audioDefaultArtwork", (String) page.getParams().get("audioDefaultArtwork"));
            args.putString("audioDefaultTitle", (String) page.getParams().get("audioDefaultTitle"));
            args.putString("audioDefaultSubtitle", (String) page.getParams().get("audioDefaultSubtitle"));

            return new FragmentInfo(AudioPlayerFragment.class.getName(), args);
        }
        return null;
    }
}
