/*
 * Shows a list of option cards, each with a title and a position-based icon, and tapping a card
 * toggles its selection. Selected positions live in a static SparseBooleanArray shared across
 * instances. Each toggle also adds or removes that position's subtitle in AppSettings. Binding
 * reads each position's state to set the card's selected flag, the check mark and the icon tint.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.AttrIds;
import app.DrawableIds;
import app.LayoutIds;
import app.ViewIds;

import util.ResourceUtils;

import store.AppSettings;

public class SelectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private AppSettings settings;
    private int unselectedColor, selectedColor;
    private Drawable backgroundDrawable;

    /**
     * Static, so selections carry over to a new adapter; the constructor clears them only when
     * settings report no selected options.
     */
    private static SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Both text arrays are static but assigned in the constructor, so every instance reads the
     * arrays of the adapter built last.
     */
    public static String[] titles = null;
    private static String[] subtitles = null;
    /**
     * Icons are picked by row position, so row i uses the i-th entry of this twelve-entry array.
     */
    private Integer[] icons = { DrawableIds.firstOptionIcon, DrawableIds.secondOptionIcon, DrawableIds.thirdOptionIcon, DrawableIds.fourthOptionIcon,
            DrawableIds.fifthOptionIcon, DrawableIds.sixthOptionIcon, DrawableIds.seventhOptionIcon, DrawableIds.eighthOptionIcon, DrawableIds.ninthOptionIcon, DrawableIds.tenthOptionIcon,
            DrawableIds.eleventhOptionIcon, DrawableIds.twelfthOptionIcon
    };


    public SelectionAdapter(String[] titles, String[] subtitles, Context context) {
        this.settings = AppSettings.getInstance();
        this.titles = titles;
        this.subtitles = subtitles;
        this.context = context;
        this.backgroundDrawable = ResourceUtils.resolveDrawable(this.context, DrawableIds.selectionBackground);

        this.unselectedColor = ResourceUtils.resolveColor(this.context, AttrIds.primaryColor);
        this.selectedColor = ResourceUtils.resolveColor(this.context, AttrIds.secondaryColor);

        if (!settings.hasSelectedOptions()) {
            selectedItems.clear();
        }
    }

    /**
     * Tints the drawable currently in the ImageView, so it must run after setIcon has placed the
     * drawable for this row.
     */
    private void tintIcon(SelectionViewHolder holder, int color) {
        Drawable drawable = holder.icon.getDrawable();
        DrawableCompat.setTint(drawable, color);
    }

    private void setIcon(SelectionAdapter.SelectionViewHolder holder, int position) {
        holder.icon.setImageDrawable(ResourceUtils.resolveDrawable(this.context, this.icons[position]));
    }

    @Override
    public int getItemCount() {
        // The count follows titles; subtitles needs at least as many entries, since clicks index
        // it by the same position.
        return titles.length;
    }

    /**
     * Reads the title, the state and the icon by the position passed in.
     */
    public void bindViewHolder(final SelectionViewHolder holder, final int adapterPosition) {
        holder.title.setText(titles[adapterPosition]);

        setIcon(holder, adapterPosition);

        // A missing key reads as false, so positions never tapped show unselected, with no check
        // mark and the primary color.
        holder.card.setSelected(selectedItems.get(adapterPosition, false));
        holder.checkIcon.setVisibility(selectedItems.get(adapterPosition, false) ? View.VISIBLE : View.GONE);
        tintIcon(holder, selectedItems.get(adapterPosition, false) ? this.selectedColor : unselectedColor);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler updates the views directly instead of rebinding, keeping the static
                // array and the stored options in step with what is shown.
                if (selectedItems.get(adapterPosition, false)) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.card.setSelected(false);
                    tintIcon(holder, unselectedColor);
                    selectedItems.delete(adapterPosition);
                    // The stored option is the subtitle at this position, not the title shown on
                    // the card.
                    settings.removeOption(subtitles[adapterPosition]);
                } else {
                    selectedItems.put(adapterPosition, true);
                    holder.card.setSelected(true);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    tintIcon(holder, selectedColor);
                    settings.setHasSelectedOptions(true);
                    settings.addOption(subtitles[adapterPosition]);
                }
            }
        });

    }

    @Override
    public SelectionAdapter.SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.selectionItem, parent, false);
        return new SelectionAdapter.SelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SelectionViewHolder) holder, position);
    }

    public static class SelectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public CardView card;
        public ImageView checkIcon;

        public SelectionViewHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.selectionTitle);
            icon = view.findViewById(ViewIds.selectionIcon);
            card = view.findViewById(ViewIds.selectionCard);
            checkIcon = view.findViewById(ViewIds.selectionCheck);
        }
    }

}
