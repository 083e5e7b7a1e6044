/*
 * Binds a list of ManageAlarmData alarms to recycler rows and passes row gestures on to an
 * AlarmItemListener. The adapter keeps the caller's list by reference, so removeAlarmAt and
 * removeAlarms change that list itself, while setAlarms replaces it and redraws every row. Each
 * bind reads the device's 12/24-hour setting, so rows pick up a change of that setting the next
 * time they are bound. A long press flips the alarm's active flag in place, redraws the row and
 * reports the new state together with the whole list.
 */
package adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.modules.scalarm.model.ManageAlarmData;

import alarm.util.AlarmHelper;
import listeners.AlarmItemListener;
import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm list's rows: time, AM/PM, label, days and an on/off switch. A tap reports the alarm, a
 * long press selects or unselects its row (the alarm's active mark).
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {
    /**
     * A raw list: getItem casts each element to ManageAlarmData, so an element of any other type
     * throws ClassCastException when its row is bound.
     */
    private List alarms;
    private AlarmItemListener listener;

    public AlarmAdapter() {
        this(new ArrayList());
    }

    public AlarmAdapter(List alarms) {
        this.alarms = alarms;
    }

    public void setOnItemListener(AlarmItemListener listener) {
        this.listener = listener;
    }

    public void setAlarms(List alarms) {
        this.alarms = alarms;
        notifyDataSetChanged();
    }

    public ManageAlarmData getItem(int position) {
        return (ManageAlarmData) alarms.get(position);
    }

    /**
     * Only the removed position is notified, so later rows shift without a full rebind; a position
     * out of range makes List.remove throw before any notification.
     */
    public void removeAlarmAt(int position) {
        alarms.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * removeAll drops every element equal to one in removed, duplicates included, and then redraws
     * all rows.
     */
    public void removeAlarms(List removed) {
        alarms.removeAll(removed);
        notifyDataSetChanged();
    }

    public void updateAlarmAt(int position) {
        notifyItemChanged(position);
    }

    public void reloadAlarms() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlarmViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.alarm_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AlarmViewHolder holder, int position) {
        final ManageAlarmData alarm = getItem(position);
        boolean use24Hour = DateFormat.is24HourFormat(holder.itemView.getContext());
        holder.time.setText(AlarmHelper.formatTime(use24Hour, alarm.getHour(), alarm.getMinute(), false));
        holder.amPm.setText(use24Hour ? "" : AlarmHelper.getAmPm(alarm));
        holder.label.setText(alarm.getLabel());
        holder.days.setText(alarm.getDays());
        holder.itemView.setActivated(Boolean.TRUE.equals(alarm.getActive()));
        // The old listener is cleared before setChecked, so restoring the state of a recycled
        // switch does not report a toggle to the alarm bound there before.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(Boolean.TRUE.equals(alarm.getEnabled()));
        holder.toggle.setOnCheckedChangeListener((button, isChecked) -> {
            // The position is read when the event fires, not at bind time, so it stays right after
            // rows above are added or removed; it is -1 (NO_POSITION) while the row is being
            // removed.
            if (listener != null) listener.onToggle(alarm, isChecked, holder.getAdapterPosition());
        });
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(alarm, holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(view -> {
            int at = holder.getAdapterPosition();
            // A null active flag counts as false, so the first long press sets it to true.
            alarm.setActive(!Boolean.TRUE.equals(alarm.getActive()));
            notifyItemChanged(at);
            if (listener != null) listener.onItemSelected(at, at, 0, alarm.getActive(), alarms);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    static class AlarmViewHolder extends RecyclerView.ViewHolder {
        final TextView time, amPm, label, days;
        final SwitchCompat toggle;

        AlarmViewHolder(View view) {
            super(view);
            time = view.findViewById(ViewIds.alarm_time);
            amPm = view.findViewById(ViewIds.alarm_am_pm);
            label = view.findViewById(ViewIds.alarm_label);
            days = view.findViewById(ViewIds.alarm_days);
            toggle = view.findViewById(ViewIds.alarm_switch);
        }
    }
}
