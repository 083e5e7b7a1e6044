/*
 * Adapts a BookingServiceList to a ListView, one row per service showing its title. The count, the
 * items and the ids are all read from the list on each call, so the adapter holds no copy of its
 * own.
 */
package booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.BookingServiceList;

/** The services of a booking, one title a row. */
public class ServicesAdapter extends BaseAdapter {
    private final Context context;
    private final BookingServiceList services;

    public ServicesAdapter(Context context, BookingServiceList services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.getCount();
    }

    @Override
    public BookingService getItem(int position) {
        return services.getService(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the service's own id rather than its position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles the row view it is given, or inflates the platform's one-line item layout. The
        // cast holds because that layout's root is a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).title);
        return row;
    }
}
