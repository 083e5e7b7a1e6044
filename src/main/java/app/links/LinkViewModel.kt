/*
 * Publishes link-screen results as one-shot events. Loading and searching go through the
 * repository, whose callbacks post to pageLinks, searchResults or errorCode. openLink turns a link
 * string into an action map on openAction.
 */
package app.links

import androidx.lifecycle.ViewModel
import app.AppGateway
import app.linklist.LinkRepository
import app.linklist.LoadCallback
import app.linklist.LocalLinkRepository
import java.util.HashMap

class LinkViewModel : ViewModel() {

    val pageLinks = SingleLiveEvent<List<Any?>>()
    val searchResults = SingleLiveEvent<List<Any?>>()
    val errorCode = SingleLiveEvent<Int>()
    val openAction = SingleLiveEvent<Map<String, String>>()

    /**
     * If this is null, load and search calls do nothing.
     */
    private var repository: LinkRepository? = LocalLinkRepository

    private fun buildActionParams(isLocal: Boolean, link: String): HashMap<String, String> {
        return hashMapOf(
            "open_action" to if (isLocal) "open_local" else "open_external",
            "link" to link
        )
    }

    fun loadPageLinks(pageId: String, cacheKey: String) {
        // These callbacks must run on the main thread, because SingleLiveEvent.setValue goes
        // through LiveData.setValue.
        repository?.load(pageId, cacheKey, object : LoadCallback {
            override fun onLoaded(linkListItem: List<Any?>) {
                pageLinks.value = linkListItem
            }
            override fun onError(code: Int) {
                errorCode.value = code
            }
        })
    }

    fun searchLinks(queryString: String, cacheKey: String, forceRefresh: Boolean) {
        repository?.search(queryString, cacheKey, forceRefresh, object : LoadCallback {
            override fun onLoaded(linkListItem: List<Any?>) {
                searchResults.value = linkListItem
            }
            override fun onError(code: Int) {
                errorCode.value = code
            }
        })
    }

    fun openLink(link: String) {
        when {
            link.startsWith("file://") -> {
                val relativeUrl = link.substring(7, link.length)
                val fullUrl = AppGateway.getInstance().getResourceUrl(relativeUrl)
                openAction.value = buildActionParams(true, fullUrl)
            }
            link.startsWith("external://") -> {
                val relativeUrl = link.substring(11, link.length)
                val fullUrl = if (!relativeUrl.contains("://")) "http://$relativeUrl" else relativeUrl
                openAction.value = buildActionParams(false, fullUrl)
            }
            // Plain http and https links pass through unchanged and are marked open_local. Any
            // other scheme posts ERROR_NO_FILE.
            link.startsWith("http://") || link.startsWith("https://") -> {
                openAction.value = buildActionParams(true, link)
            }
            else -> errorCode.value = ERROR_NO_FILE
        }
    }

    companion object {
        const val ERROR_NO_FILE = -3
    }
}
