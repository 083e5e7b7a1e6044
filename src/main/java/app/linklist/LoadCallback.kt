/*
 * Receives a link page's loaded links, or an error code on failure.
 */
package app.linklist

interface LoadCallback {
    fun onLoaded(linkListItem: List<Any?>)
    fun onError(code: Int)
}
