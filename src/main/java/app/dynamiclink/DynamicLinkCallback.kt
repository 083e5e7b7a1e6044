package app.dynamiclink

/** What a [DynamicLinkHandler] does with the page a link names. */
interface DynamicLinkCallback {
    /** Opens the page; false when there is no such page. */
    fun tryNavigate(pageName: String): Boolean

    /**
     * Takes the page name that could not be opened.
     */
    fun onNotFound(pageName: String)
}
