package listeners;

import com.branelor.modules.scalarm.model.ManageAlarmData;

import java.util.List;

/** What an alarm row reports: its switch, a tap and a long press (selection). */
public interface AlarmItemListener {
    void onToggle(ManageAlarmData alarmData, boolean isChecked, int position);

    void onItemClick(ManageAlarmData alarmData, int position);

    /**
     * alarmList is a raw List, so callers cast its elements themselves.
     */
    void onItemSelected(int position, int rowIndex, int columnIndex, boolean isChecked, List alarmList);
}
