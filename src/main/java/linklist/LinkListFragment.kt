/*
 * Shows the links of one page and lets the user filter them with a search view in the action bar;
 * the page id, cache key and colors come from the fragment arguments. The page list and the search
 * results arrive from LinkViewModel as LiveData. While a query is set, the adapter shows the
 * search results, and page updates only refresh the stored full list. Taps on a link go to the
 * view model, which answers through openAction, and the query is saved with the instance state and
 * restored in onCreateView.
 */
package linklist

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppGateway
import app.BaseActivity
import app.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.links.LinkViewModel
import model.LinkItem
import links.R

class LinkListFragment: BaseFragment(), LinkClickListener  {
    /**
     * Holds the full page list as pageLinks last delivered it. It decides whether the search item
     * is shown, and the adapter shows it whenever no query is set.
     */
    private var items: List<LinkItem> = ArrayList()
    private lateinit var statusTextView: TextView
    private lateinit var gateway: AppGateway
    private lateinit var recyclerView: RecyclerView
    private lateinit var requestManager: RequestManager
    private lateinit var viewAdapter: LinkListAdapter
    private lateinit var viewModel: LinkViewModel
    private lateinit var searchView: SearchView
    /**
     * Holds the trimmed query last passed to searchLinks; an empty value means the page list is
     * shown.
     */
    private var query: String = ""
    private var toast: Toast? = null
    /**
     * Goes along with every page load and search. It comes from the arguments and falls back to
     * defaultCacheKey.
     */
    private var cacheKey: String = "default"
    private val defaultCacheKey: String = "default"
    private val queryStateKey: String = "sateQuery"
    private val logTag: String = "LinkListFragment"



    @SuppressLint("RestrictedApi")
    private fun createSearchView(): View? {
        // Returns null, leaving searchView unassigned, when there is no activity, action bar or
        // themed context. The themed context gives the view the action bar's styling.
        val activity = activity as BaseActivity? ?: return null
        val actionbar = activity.supportActionBar ?: return null
        val themedContext = actionbar.themedContext ?: return null
        searchView = SearchView(themedContext)
        searchView.setFocusable(false)
        // Both submit and every text change go to applyQuery, which ignores a repeat of the
        // current query, so submitting text already typed starts no second search.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchView.clearFocus()
                applyQuery(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                applyQuery(newText)
                return true
            }
        })
        return searchView
    }

    private fun onLinkItemsChanged(items: List<LinkItem>?) {
        this.items = items!!
        // While a query is set, the adapter keeps showing search results, and the new page list is
        // only stored for later.
        if (query.isEmpty()) {
            viewAdapter.setItems(this.items)
            viewAdapter.notifyDataSetChanged()
        }
        if (this.items.isEmpty()) {
            statusTextView.text = getString(R.string.no_links)
            setStatusVisible(true)
        } else {
            setStatusVisible(false)
            showItems()
        }
    }

    private fun onSearchResultsChanged(items: List<LinkItem>) {
        viewAdapter.setItems(items)
        viewAdapter.notifyDataSetChanged()
        if (items.isEmpty()) {
            // The message is formatted with the current query.
            statusTextView.text = getString(R.string.no_search_results, query)
            setStatusVisible(true)
        } else {
            setStatusVisible(false)
        }
    }

    // The search item shows only once there are items, so the menu is built again.
    private fun showItems() {
        activity?.invalidateOptionsMenu()
    }

    /**
     * Only switches between GONE and VISIBLE; a status view in any other state is left as it is.
     */
    private fun setStatusVisible(visible: Boolean) {
        if (visible && statusTextView.visibility == View.GONE) {
            statusTextView.visibility = View.VISIBLE
        } else if (!visible && statusTextView.visibility == View.VISIBLE) {
            statusTextView.visibility = View.GONE
        }
    }

    private fun showToast(message: String) {
        // Cancelling the previous toast keeps new messages from waiting behind it.
        if (toast != null) {
            toast!!.cancel()
        }
        if (context != null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            toast?.show()
        }
    }

    override fun openLink(link: String) {
        // The result comes back through the openAction observer set up in onCreateView.
        viewModel.openLink(link)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        gateway = AppGateway.getInstance()
        requestManager = Glide.with(this)
        val view = inflater.inflate(R.layout.link_list_fragment, container, false)
        statusTextView = view.findViewById(R.id.status_text_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view);
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        viewAdapter = LinkListAdapter(requestManager, items, this)
        recyclerView.setAdapter(viewAdapter)
        // The view model is kept in the fragment's own store, so it outlives the view.
        // NewInstanceFactory builds it through its no-argument constructor.
        viewModel = ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory()).get(LinkViewModel::class.java)
        // Observing with the view as owner drops these observers when the view is destroyed, so a
        // view created again does not add a second set.
        viewModel.pageLinks.observe(viewLifecycleOwner, Observer { linkListItems ->
            onLinkItemsChanged(linkListItems as List<LinkItem>?)
        })
        viewModel.searchResults.observe(viewLifecycleOwner, Observer { linkListItems ->
            onSearchResultsChanged(linkListItems as List<LinkItem>)
        })

        viewModel.openAction.observe(viewLifecycleOwner, object : Observer<Map<String, String>> {
            override fun onChanged(values: Map<String, String>?) {
                if (values == null) {
                    return
                }

                val link = values["link"];
                val actionType = values["open_action"]
                // The "open_local" action shows the link as a fragment inside the app through
                // AppGateway. Any other action type, or none, hands the link to whatever activity
                // handles ACTION_VIEW.
                if (actionType == "open_local") {
                    AppGateway.getInstance().showFragment(link, this@LinkListFragment)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link);
                    try {
                        startActivity(intent);
                    } catch(exception: ActivityNotFoundException) {
                        // When no app can open the link, the failure is only logged and nothing is
                        // shown to the user.
                        Log.e(logTag, "activity not found", exception)
                    }
                }
            }
        });
        viewModel.errorCode.observe(
                viewLifecycleOwner, object: Observer<Int> {
            override fun onChanged(value: Int?) {
                // An error of -1 puts a no-connection message into the status view. -2 and
                // ERROR_NO_FILE show a retry toast instead, and other codes and null are ignored.
                if(value != null && value == -1) {
                    statusTextView.text = getString(R.string.no_connection)
                    setStatusVisible(true)
                }
                else if(value != null && value == -2
                        || value != null && value == LinkViewModel.ERROR_NO_FILE) {
                    showToast(getString(R.string.action_failed_try_again))
                }
            }
        }
        );

        var pageId = ""
        var styleBundle: Bundle? = null

        val arguments = arguments;
        if (arguments != null) {
            pageId = arguments.getString("ARG_PAGE_ID", "");
            // A missing cache key falls back to "default" and a missing page id to empty. A
            // missing style bundle leaves every style value null.
            cacheKey = arguments.getString("ARG_CACHE_KEY", defaultCacheKey);
            styleBundle = arguments.getBundle("ARG_STYLE_KEY");
        }

        val textColor = styleBundle?.getInt("textColor", -1);
        val backgroundColor = styleBundle?.getInt("backgroundColor", -1);
        val backgroundImage = styleBundle?.getString("backgroundImage", "");

        // Null and -1 both mean no color. Colors go to the adapter here, before the list lays out
        // any rows, because the adapter applies them only when it creates holders.
        if (textColor != null) {
            if (textColor != -1) {
                viewAdapter.setTextColor(textColor)
            }
        }

        if (backgroundColor != null) {
            if (backgroundColor != -1) {
                viewAdapter.setBackgroundColor(backgroundColor)
                // The fragment's root view gets the same background as the rows.
                view.setBackgroundColor(backgroundColor)
            }
        }

        if (backgroundImage != null && ! backgroundImage.isBlank()) {
            // The style gives a name, which the gateway turns into what Glide loads. The request
            // is bound to this fragment through requestManager.
            var url = gateway.resolveName(backgroundImage)
            requestManager.asDrawable().load(url).into(object: CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    recyclerView.setBackground(resource)
                }

                // Nothing is cleared here, so the loaded drawable stays as the list background.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }

        // The query is restored before the page loads, so page links that arrive later do not
        // replace the adapter content while the restored query is set.
        query = savedInstanceState?.getString(queryStateKey, "") ?: ""
        // Without a page id nothing is loaded, the list stays empty and no status is shown.
        if(! pageId.isBlank()) {
            viewModel.loadPageLinks(pageId, cacheKey)
        }

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.link_list_menu, menu)
        val searchItem = menu.findItem(R.id.search)
        if (searchItem != null) {
            searchItem.setActionView(createSearchView())
            // The fragment restores its query itself. Without an id the action bar keeps no state
            // of the search view, which it would hand on to the next page's search item.
            searchItem.actionView?.id = View.NO_ID
        }
        // The search item stays hidden until the page has links; showItems rebuilds the menu once
        // they arrive.
        searchItem.isVisible = items.isNotEmpty()
        // Puts the restored query into the new search view and expands it. If the view reports
        // this text to its listener, applyQuery returns early because the query is unchanged.
        if (query.isNotEmpty()) {
            searchView.setQuery(query, false)
            searchView.setIconified(false)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The search item is consumed here because its action view takes all the input.
            R.id.search -> return true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(queryStateKey, query)
        super.onSaveInstanceState(outState)
    }

    private fun applyQuery(query: String) {
        // Repeats of a non-empty query are dropped, but an empty query always goes through, so
        // clearing the text always reaches searchLinks.
        if (this.query.isNotEmpty() && this.query == query) {
            return
        }
        // The query counts as a refinement when it extends the previous one. This is computed
        // before the query is trimmed.
        val refine = query.startsWith(this.query)
        // Strip characters up to and including the space from both ends
        var start = 0
        // For example, a previous query of "ca" followed by "cat" gives refine true, while "c"
        // gives false. With an empty previous query, every query counts as a refinement.
        var end = query.length - 1
        var inWordPart = false
        var index: Int
        // Characters with a code of 32 or lower count as blanks. The loop first moves start
        // forward to the first non-blank, then moves end back to the last one. For "  cat " start
        // stops at 2 and end at 4, which gives "cat"; for an all-blank query start passes end and
        // the result is empty.
        while (start <= end) {
            index = if (!inWordPart) start else end
            val invalidChar = query[index].toInt() <= 32

            if (!inWordPart) {
                if (!invalidChar) {
                    inWordPart = true
                    continue
                }
                start++
            } else {
                if (!invalidChar) break
                end--
            }
        }
        this.query = query.subSequence(start, end + 1).toString()
        // The stored query is the trimmed one, so the next call compares and refines against the
        // trimmed text.
        viewModel.searchLinks(this.query, cacheKey, refine)
    }
}
