/*
 * Reads a nested Intent stored under the "dynamic_link_src_key" extra of the launching activity
 * and turns its data URI into a file name. It then asks the callback to navigate to that page,
 * calling onNotFound only when tryNavigate returns false. Nothing happens in test mode or when any
 * step gives null or an empty name.
 */
package app.dynamiclink

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.branelor.App
import util.FileUriHelper

/**
 * Intent-based handler that extracts page name from file deep-link intents.
 * Used when Google Play Services is unavailable.
 */
class IntentLinkHandler : DynamicLinkHandler {
    override fun handle(activity: Activity, callback: DynamicLinkCallback) {
        val extras = activity.intent.extras
        if (!App.isTestMode && extras != null) {
            if (extras.containsKey("dynamic_link_src_key")) {
                val intent: Intent = extras.getParcelable("dynamic_link_src_key") ?: return
                val uri = intent.data ?: return
                val fileName = FileUriHelper.extractFileNameFrom(uri.toString())
                if (fileName.isEmpty()) return
                // For example, the file name "intro" becomes the page "intro.html".
                val pageName = "$fileName.html"
                if (callback.tryNavigate(pageName)) return
                callback.onNotFound(pageName)
            }
        }
    }
}
