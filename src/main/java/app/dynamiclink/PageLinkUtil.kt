/*
 * Chooses how dynamic links are handled and maps page names to indexes in the pending page list of
 * App.pageState. It also shares a link through the system chooser and answers link-page checks,
 * each gated on App.dynamicLinksEnabled.
 */
package app.dynamiclink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import app.Page2
import app.StringRes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.branelor.App

private fun isPlayServicesAvailable(context: Context): Boolean {
    val api = GoogleApiAvailability.getInstance()
    return api.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
}

/**
 * Checks run in order: a no-op handler when links are off or in test mode, the intent-based
 * handler without Play Services, and otherwise the result of reflectively calling getInstance on
 * the Firebase class.
 */
fun createLinkHandler(context: Context): DynamicLinkHandler {
    if (!App.dynamicLinksEnabled || App.isTestMode) {
        return createNoOpHandler()
    }
    if (!isPlayServicesAvailable(context)) {
        return IntentLinkHandler()
    }
    val method = App.findStaticMethod(
        "com.branelor.dynamiclink.firebase.FirebaseDynamicLinkKt",
        "getInstance"
    )
    // A null result from the reflective call falls back to the no-op handler. A non-null object
    // that is not a DynamicLinkHandler makes the cast throw ClassCastException.
    val instance = App.invokeMethod(method, null) ?: return createNoOpHandler()
    return instance as DynamicLinkHandler
}

private fun createNoOpHandler(): DynamicLinkHandler {
    return object : DynamicLinkHandler {
        override fun handle(activity: Activity, callback: DynamicLinkCallback) {
        }
    }
}

/**
 * Returns page index for [pageName] in [App.pageState] pending pages.
 */
fun findPageIndex(pageName: String?): Int {
    if (pageName.isNullOrBlank()) return -1
    val pages = App.pageState.pending
    for (i in pages.indices) {
        val name = pages[i].name
        // An exact name match is checked first, so it wins over the "tabN.html" form below.
        if (name != null && name == pageName) {
            return i
        }
    }
    // For example, "tab3.html" gives page "3.html", end 1 and pageId "3", so 3 is returned when
    // there are at least four pending pages. "tabx.html" and "tab.html" fail to parse, so they are
    // logged and give -1.
    if (pageName.startsWith("tab") && pageName.endsWith(".html")) {
        val page = pageName.substring("tab".length)
        val end = page.indexOf(".html")
        val pageId = page.substring(0, end)
        val idx = try {
            pageId.toInt()
        } catch (e: NumberFormatException) {
            Log.d("UtilKt", "Parse page number", e)
            -1
        }
        if (idx >= 0 && idx < pages.size) {
            return idx
        }
    }
    return -1
}

/**
 * Share page link via system share dialog.
 */
fun sharePage(activity: Activity?, link: String?) {
    // The shared text is the localized label, then ": ", then the link.
    if (activity == null || link.isNullOrBlank()) return
    val sendIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, activity.getString(StringRes.share_link_label) + ": " + link)
        type = "text/plain"
    }
    activity.startActivity(
        Intent.createChooser(sendIntent, activity.getString(StringRes.share_chooser_title))
    )
}

/**
 * Returns true if dynamic links are enabled, page is a link page, and the link is not blank.
 */
fun isBlankPage(page: Page2?): Boolean {
    if (!App.dynamicLinksEnabled || page == null || !page.isLinkPage) return false
    return !page.link.isNullOrBlank()
}

/**
 * Returns true if dynamic links are enabled, current page is hidden, and referrer is not blank.
 */
fun isCurrentPageBlank(): Boolean {
    val pageState = App.pageState
    if (!App.dynamicLinksEnabled || !pageState.isHidden()) return false
    return !pageState.referrer.isNullOrBlank()
}
