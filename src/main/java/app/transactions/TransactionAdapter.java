/*
 * Shows a list of transactions as cards in a RecyclerView, each with a title, a formatted amount
 * and a date. Tapping a card opens that transaction through TransactionHelper with the stored
 * activity. The adapter holds a raw List and casts each element to Transaction when binding, so
 * every element must be a Transaction. View holders look up their views once when created, and
 * bindItem fills them for each position.
 */
package app.transactions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.modules.esignature.utility.Transaction;

import app.LayoutIds;
import app.StringRes;
import app.ViewIds;

import java.util.List;

import transactionutil.TransactionHelper;

public class TransactionAdapter extends RecyclerView.Adapter {
	private List items;
	private Activity activity;

	public TransactionAdapter(List items, Activity context) {
		this.items = items;
		this.activity = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void bindItem(final TransactionViewHolder viewHolder, int itemPosition) {
		// The click handler uses the holder's adapter position, taken at bind time, while the
		// texts use the position passed in.
		final int itemIndex = viewHolder.getAdapterPosition();
		viewHolder.titleView.setText(((Transaction) items.get(itemPosition)).getTitle());
		// The amount is turned into text before it goes into the amountFormat string, so that
		// format's placeholder must take a string argument.
		String amountString = String.format(activity.getString(StringRes.amountFormat), String.valueOf(((Transaction) items.get(itemPosition)).getAmount()));
		viewHolder.amountView.setText(amountString);
		viewHolder.dateView.setText(TransactionHelper.formatDate(((Transaction) items.get(itemPosition)).getDate()));
		viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TransactionHelper.openTransaction((Transaction) items.get(itemIndex), activity);
			}
		});
	}

	@Override
	public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.transactionItem, parent, false);
		return new TransactionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemPosition) {
		bindItem((TransactionViewHolder) viewHolder, itemPosition);
	}

	/**
	 * Caches the card and its three text views from the transaction item layout, so binding does
	 * no view lookups.
	 */
	public static class TransactionViewHolder extends RecyclerView.ViewHolder {
		private CardView cardView;
		private TextView titleView;
		private TextView amountView;
		private TextView dateView;

		public TransactionViewHolder(View view) {
			super(view);
			cardView = view.findViewById(ViewIds.transactionCard);
			titleView = view.findViewById(ViewIds.transactionTitle);
			amountView = view.findViewById(ViewIds.transactionAmount);
			dateView = view.findViewById(ViewIds.transactionDate);
		}
	}
}
