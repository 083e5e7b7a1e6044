/*
 * The adapter changes the list it was given, not a copy, so removeAt and add keep the caller's
 * list and the rows in step. Each change is announced for that one position, so RecyclerView
 * animates only that row. Row taps reach the Listener with the holder's adapter position read at
 * the moment of the tap, so a row that moved after it was bound still reports where it is now.
 */
package com.branelor.modules.cameracover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.List;
import java.util.Map;

import app.LayoutIds;
import app.ViewIds;

/**
 * The rows of the covers list, one a saved photo ("title", "imagePath"): its thumbnail and title.
 * A tap opens the photo, a long press asks to remove it.
 */
class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.Holder> {

    /**
     * Each method gets the holder's position at the time of the tap, which RecyclerView gives as
     * NO_POSITION (-1) for a row that is no longer in the data.
     */
    interface Listener {
        void onCoverClick(int position);

        void confirmRemove(int position);
    }

    private final List<Map<String, String>> items;
    private final RequestManager glide;
    private final Listener listener;

    CoverAdapter(List<Map<String, String>> items, RequestManager glide, Listener listener) {
        this.items = items;
        this.glide = glide;
        this.listener = listener;
    }

    Map<String, String> getItem(int position) {
        return items.get(position);
    }

    /**
     * The item leaves the shared list before the removal is announced, and later rows shift down
     * by one: removing 2 of 5 items puts the old row 3 at position 2.
     */
    void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The item is appended, so its position is the new size less one: a list of 4 items puts it at
     * position 4.
     */
    void add(Map<String, String> item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cover_list_item, parent, false);
        final Holder holder = new Holder(row);
        // The listener captures the holder, not a position, because the holder is reused for other
        // rows and its position changes.
        row.setOnClickListener(v -> listener.onCoverClick(holder.getAdapterPosition()));
        row.setOnLongClickListener(v -> {
            listener.confirmRemove(holder.getAdapterPosition());
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Map<String, String> item = items.get(position);
        holder.title.setText(item.get("title"));
        // Glide replaces any load still pending on this thumbnail, so a recycled row does not end
        // up showing the image of the row it showed before.
        glide.load(item.get("imagePath")).into(holder.thumbnail);
    }

    /**
     * The holder finds its views once, when the row is inflated, so each bind only sets values.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;

        Holder(View row) {
            super(row);
            thumbnail = row.findViewById(ViewIds.cover_thumbnail);
            title = row.findViewById(ViewIds.cover_title);
        }
    }
}
