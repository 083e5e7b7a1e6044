package app.dynamiclink

import android.app.Activity

/** Reads the link the activity was started with and hands the page it names to the callback. */
interface DynamicLinkHandler {
    fun handle(activity: Activity, callback: DynamicLinkCallback)
}
