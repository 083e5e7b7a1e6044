/*
 * A callback that hands one link string to whoever is to open it.
 */
package linklist

interface LinkClickListener {
    fun openLink(link: String)
}
