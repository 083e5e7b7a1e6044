/*
 * Loads a list of link items from a JSON config file that sits beside a local HTML page, caches
 * the parsed list in memory and filters cached lists by keyword. load resolves the id to a
 * ".config.json" resource and posts the read to a background thread. The parsed result is then
 * posted back to the main looper for caching and delivery. parseItem turns each JSON entry into an
 * item with a one-character group, and parseItems sorts the items by group and inserts header
 * entries. search works only on lists that load has cached, and stores its result under the cache
 * key plus "search", which evict also clears.
 */
package app.linklist

import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import app.AppGateway
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import model.LinkItem
import org.apache.commons.io.FilenameUtils
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

object LocalLinkRepository : LinkRepository {
    /**
     * Started once in init; load posts every file read to this looper, so reads run one at a time
     * in the order they were posted.
     */
    private val handlerThread = HandlerThread("sc_link_list_local_repository")
    /**
     * Search results are stored under the caller's key with "search" appended; a null value is
     * treated like a missing entry.
     */
    private val cache: HashMap<String, List<LinkItem>?> = HashMap()

    init {
        handlerThread.start()
    }

    override fun load(id: String, cacheKey: String, callback: LoadCallback) {
        if (id.isEmpty()) {
            callback.onError(-1)
            return
        }

        // The cached list is delivered at once, but the file is still read again below, so the
        // callback can receive onLoaded twice.
        if (cache.containsKey(cacheKey) && cache[cacheKey] != null) {
            callback.onLoaded(cache[cacheKey]!!)
        }

        val target = buildConfigUri(id)
        // Error -1 covers an empty id, an id not ending in "html", and, through deliverError, a
        // failed read or parse.
        if (target == null || target.path == null) {
            callback.onError(-1)
        } else {
            Handler(handlerThread.looper).post { loadFromFile(target, cacheKey, callback) }
        }
    }

    override fun evict(cacheKey: String) {
        if (cache.containsKey(cacheKey)) {
            cache.remove(cacheKey)
        }

        val key = cacheKey + "search"
        if (cache.containsKey(key)) {
            cache.remove(key)
        }
    }

    override fun search(
        keyword: String, cacheKey: String, refine: Boolean, callback: LoadCallback) {
        // -2 means no list has been loaded under this key.
        if (!cache.containsKey(cacheKey)) {
            callback.onError(-2)
            return
        }

        val cacheSearchKey = cacheKey + "search"
        var list: List<LinkItem>? = cache[cacheKey]
        if (list == null) {
            callback.onError(-2)
            return
        }

        // An empty keyword returns the full list and drops the stored search result, so a later
        // refining search starts from the full list.
        if (keyword.isEmpty()) {
            callback.onLoaded(list)
            cache.remove(cacheSearchKey)
            return
        }

        // Refining searches within the previous search result, if any
        if (refine) {
            // Example: searching "ab" and then refining with "abc" filters only the items that
            // matched "ab"; with no stored result the full list is used below.
            list = if (cache.containsKey(cacheSearchKey)) cache[cacheSearchKey] else null
        }

        if (list == null) {
            list = cache[cacheKey]
        }

        val keywordLower = keyword.lowercase(Locale.getDefault())
        val result = ArrayList<LinkItem>()
        // A case-insensitive substring test on name, then description; each item is added at most
        // once. Header entries have empty names and descriptions, so they never match a non-empty
        // keyword.
        for (item in list!!) {
            if (item.name.lowercase(Locale.getDefault()).contains(keywordLower)) {
                result.add(item)
            } else if (item.description.lowercase(Locale.getDefault())
                    .contains(keywordLower)
            ) {
                result.add(item)
            }
        }

        cache[cacheSearchKey] = result
        callback.onLoaded(result)
    }

    /**
     * Reads only the "items" array; "version" is consumed and other keys are skipped. Entries
     * rejected by parseItem are left out.
     */
    private fun parseItems(jsonReader: JsonReader): List<LinkItem> {
        val list = ArrayList<LinkItem>()
        jsonReader.beginObject()

        while (jsonReader.hasNext()) {
            val name = jsonReader.nextName()
            if ("version" == name) {
                jsonReader.nextString()
            } else if ("items" == name) {
                jsonReader.beginArray()
                while (jsonReader.hasNext()) {
                    val item = parseItem(jsonReader) ?: continue
                    list.add(item)
                }
                jsonReader.endArray()
            } else {
                jsonReader.skipValue()
            }
        }

        jsonReader.endObject()
        // Sorting brings each group together so it gets one header; sortWith is stable, so items
        // keep their file order within a group.
        if (list.size > 1) list.sortWith(GroupComparator())

        // Insert a header entry before each new group
        val result = ArrayList<LinkItem>()
        var previous: String? = null
        for (item in list) {
            // Example: groups A, A, B give header A, item, item, header B, item; items get kind 1
            // and headers kind 2.
            if (previous != null && previous == item.group) {
                item.kind = 1
                result.add(item)
            } else {
                previous = item.group
                result.add(LinkItem(2, previous, "", "", "", ""))
                item.kind = 1
                result.add(item)
            }
        }

        return result
    }

    private fun loadFromFile(target: Uri, cacheKey: String, callback: LoadCallback) {
        var stream: FileInputStream? = null
        var reader: JsonReader? = null
        try {
            stream = FileInputStream(target.path)
            reader = JsonReader(InputStreamReader(stream, "UTF-8"))
            val data = parseItems(reader)
            reader.close()
            stream.close()
            // Parsing stays on the background thread; only caching and the callback run on the
            // main thread.
            Handler(Looper.getMainLooper()).post { cacheAndDeliver(cacheKey, data, callback) }
        } catch (e: Exception) {
            Log.e("LocalRepository", "error parse file", e)
            try {
                reader?.close()
                stream?.close()
            } catch (e1: IOException) {
                Log.e("LocalRepository", "error when close stream", e1)
            }
            // Any exception, such as a missing file or malformed JSON, is reported as onError(-1)
            // on the main thread.
            Handler(Looper.getMainLooper()).post { deliverError(callback) }
        }

    }

    private fun cacheAndDeliver(cacheKey: String, data: List<LinkItem>, callback: LoadCallback) {
        // A blank key skips caching, so a later search for that key fails with -2.
        if (cacheKey.isNotBlank()) {
            cache[cacheKey] = data
        }
        callback.onLoaded(data)
    }

    private fun deliverError(callback: LoadCallback) {
        callback.onError(-1)
    }

    private fun parseItem(reader: JsonReader): LinkItem? {
        var name = ""
        var desc = ""
        var image = ""
        var link = ""

        reader.beginObject()

        while (reader.hasNext()) {
            val n = reader.nextName()
            if ("name" == n && reader.peek() != JsonToken.NULL) {
                name = reader.nextString()
            } else if ("description" == n && reader.peek() != JsonToken.NULL) {
                desc = reader.nextString()
            } else if ("image_path" == n && reader.peek() != JsonToken.NULL) {
                image = reader.nextString()
            } else if ("link" == n && reader.peek() != JsonToken.NULL) {
                link = reader.nextString()
            } else {
                reader.skipValue()
            }
        }

        reader.endObject()

        // JSON nulls leave a field empty; a missing image is allowed, but a missing name,
        // description or link drops the entry.
        if (name.isEmpty() || desc.isEmpty() || link.isEmpty()) {
            return null
        }

        // Names not starting with a letter are grouped under "\uFFFF"
        var first = name.substring(0, 1).uppercase(Locale.getDefault())
        if (!Character.isLetter(first[0])) {
            first = "\uFFFF"
        }

        image = resolveUrl(image)

        return LinkItem(-1, first, name, desc, image, link)
    }

    private fun resolveUrl(path: String): String {
        if (path.startsWith("file://")) {
            return AppGateway.getInstance().getResourceUrl(path.substring(7, path.length))
        } else if (path.startsWith("external://")) {
            val u = path.substring(11, path.length)
            return if (u.contains("://")) u else "http://$u"
        }

        return path
    }

    private fun buildConfigUri(url: String): Uri? {
        if (!url.endsWith("html", true)) {
            return null
        }

        // Example: "pages/list.html" maps to the resource "pages/list.config.json"; the "html"
        // check ignores case.
        val localPath = FilenameUtils.removeExtension(url)
        if (localPath != null) {
            return Uri.parse(AppGateway.getInstance().getResourceUrl("$localPath.config.json"))
        }

        return null
    }

    class GroupComparator : Comparator<LinkItem> {
        override fun compare(lhs: LinkItem, rhs: LinkItem): Int {
            return compareValues(lhs.group, rhs.group)
        }
    }
}
