/*
 * Binds a list of LinkItem rows into a RecyclerView. A kind of 2 marks a group header, and any
 * other kind is a link row with a name, a description and an icon. getItemViewType picks one of
 * two layouts, onCreateViewHolder inflates it and applies the optional colors once, and
 * onBindViewHolder fills in the text and loads the icon through the given Glide RequestManager.
 * Tapping a row's menu view hands that row's link to the LinkClickListener.
 */
package linklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import model.LinkItem
import links.R

class LinkListAdapter(
        private var glide: RequestManager,
        linkListItems: List<LinkItem>,
        private var clickListener: LinkClickListener
) : RecyclerView.Adapter<LinkListAdapter.LinkViewHolder> () {

    /**
     * Only setItems replaces this list, and setItems does not notify the RecyclerView, so callers
     * must call a notify method afterwards.
     */
    private var items: List<LinkItem> = linkListItems
    /**
     * A value of -1 means no color, and the apply helpers then leave the views untouched;
     * backgroundColor follows the same rule. Both are read only when holders are created, so they
     * must be set before the list lays out its first rows.
     */
    private var textColor: Int = -1
    private var backgroundColor: Int = -1
    private val headerType: Int = 2
    private val itemType: Int = 1

    override fun getItemCount() = items.size

    fun setItems(newItems: List<LinkItem>) {
        this.items = newItems
    }

    fun setTextColor(color: Int) {
        this.textColor = color;
    }

    fun setBackgroundColor(color: Int) {
        this.backgroundColor = color
    }


    /**
     * Headers get headerType and every other kind gets 1, so onCreateViewHolder and
     * onBindViewHolder only need to compare against headerType.
     */
    override fun getItemViewType(position: Int): Int {
        val linkListItem = items[position]
        if (linkListItem.kind == headerType) {
            return headerType
        }
        return itemType
    }

    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        val linkListItem = items[position]
        if (linkListItem.kind == headerType) {
            // A header whose group equals this one-character value is titled "#" instead of with
            // its group text.
            if (linkListItem.group == "\uFFFF") {
                holder.titleView?.text = "#"
            } else {
                holder.titleView?.text = linkListItem.group
            }
            return
        }
        holder.subtitleView?.text = linkListItem.name
        holder.detailView?.text = linkListItem.description
        val iconView = holder.iconView
        if (iconView != null) {
            // Starting a new Glide request into the same ImageView replaces the one a recycled row
            // still had. The corners are rounded by 4 pixels.
            glide.load(linkListItem.image)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(4)))
                    .into(iconView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
        if (viewType == headerType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.link_list_header, parent, false)
            val viewHolder = LinkViewHolder(view)
            applyTextColor(viewHolder.titleView)
            applyBackground(viewHolder.itemView)
            return viewHolder
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.link_list_item, parent, false)
        val viewHolder = LinkViewHolder(view)
        viewHolder.menuView?.setOnClickListener {
            // The position is read at tap time rather than at creation time, and it is checked
            // against the current list. The list may have been replaced, or the holder detached,
            // since the holder was created.
            val adapterPosition = viewHolder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < items.size)
                clickListener.openLink(items[adapterPosition].link)
        }
        applyTextColor(viewHolder.subtitleView)
        applyTextColor(viewHolder.detailView)
        applyBackground(viewHolder.menuView)
        return viewHolder
    }

    private fun applyTextColor(textView: TextView?) {
        if (this.textColor == -1) {
            return;
        }
        textView?.setTextColor(this.textColor);
    }

    private fun applyBackground(view: View?) {
        if (this.backgroundColor == -1) {
            return;
        }
        view?.setBackgroundColor(this.backgroundColor);
    }





    /**
     * One holder class serves both layouts. Ids that a layout lacks leave their fields null, so
     * every use goes through safe calls: headers fill only titleView, and link rows fill the other
     * four.
     */
    class LinkViewHolder(view: View) : RecyclerView.ViewHolder(view){
        private var rootView: View = view
        val titleView: TextView? = view.findViewById(R.id.title)
        val menuView: View? = rootView.findViewById(R.id.menu)
        val subtitleView: TextView? = rootView.findViewById(R.id.subtitle)
        val detailView: TextView? = rootView.findViewById(R.id.detail)
        val iconView: ImageView? = rootView.findViewById(R.id.icon)
    }
}
