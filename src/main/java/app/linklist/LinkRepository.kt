package app.linklist

/** Where a link page's links come from. */
interface LinkRepository {
    /**
     * Results arrive through the callback, not as a return value, so a load can finish after the
     * call returns.
     */
    fun load(id: String, cacheKey: String, callback: LoadCallback)
    fun search(keyword: String, cacheKey: String, refine: Boolean, callback: LoadCallback)
    fun evict(cacheKey: String)
}
