/*
 * Shows the alarms stored in one named alarm database as a RecyclerView list, and lets the user
 * switch alarms on or off, open them for editing, add new ones and delete several at once. The
 * fragment, the AlarmAdapter and the action-mode callback all share the `alarms` list, the
 * selection lists and the `selectableMode` flag. A switch toggle schedules or cancels the alarm
 * through AlarmHelper and then stores the enabled flag. A row click or the add button starts
 * ManageAlarmActivity with request code 2 or 1, and onActivityResult applies the outcome to the
 * list. A long press starts an action mode whose menu deletes the selected rows. `onCreate` must
 * build the database before `onCreateView` fills the list, and the action mode must exist before
 * its title is set.
 */
package alarm.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alarm.util.AlarmHelper;
import alarm.util.PrefsListHelper;

import resources.LayoutIds;
import resources.Menus;
import resources.NotificationTextIds;
import resources.ViewIds;

import com.branelor.App;
import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.ManageAlarmActivity;
import com.branelor.modules.scalarm.utils.customfloatingactionsmenu.CustomFloatingActionsMenu;
import com.branelor.modules.scalarm.utils.customfloatingactionsmenu.SCAlarmFloatingActionButton;

import app.BaseFragment;

import adapters.AlarmAdapter;
import listeners.AlarmItemListener;
import database.AlarmDatabase;

import java.util.ArrayList;
import java.util.List;

import util.DisplayUtils;

public class AlarmListFragment extends BaseFragment {
    private AlarmDatabase database;
    private RecyclerView recyclerView;
    private AlarmAdapter adapter;
    private CustomFloatingActionsMenu floatingMenu;
    private TextView emptyView;
    /**
     * databaseName picks the AlarmDatabase to open and is passed to the scheduler and the editor;
     * pageId is passed to the editor only when adding.
     */
    private String databaseName, pageId;
    /**
     * Stays null until the first load; after that it is the list the adapter shows, so an index
     * here is an adapter position.
     */
    private List alarms = null;
    /**
     * selectedPositions holds the checked adapter positions; selectedAlarms is filled from them
     * only when deleting or saving state.
     */
    private List selectedPositions,
            selectedAlarms;
    /**
     * True from onCreateActionMode until onDestroyActionMode; while true, toggles are ignored and
     * row clicks change the selection.
     */
    private Boolean selectableMode = false;
    private ActionMode actionMode;
    /**
     * Created in onCreate, so showToast always has an earlier toast it can cancel.
     */
    private Toast toast;

    /**
     * Reads the alarms from the given cursor
     *
     * @param cursor Cursor over the alarms table
     * @return A list that contains all the alarms read from the cursor
     */
    private List readAlarms(Cursor cursor) {
        return AlarmHelper.readAlarms(cursor);
    }

    /**
     * Cancels the previous Toast and shows a new one with the message
     *
     * @param message The message
     */
    private void showToast(String message) {
        // Cancelling first means quick toggles replace the message on screen instead of queuing
        // one toast after another.
        toast.cancel();
        toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Creates a new AlarmAdapter to RecyclerView and returns it
     */
    public AlarmAdapter createAdapter() {
        final Context context = getContext();
        Cursor cursor = database.getAllAlarms();
        if (cursor.getCount() == -1) {
            adapter = new AlarmAdapter();
            adapter.notifyDataSetChanged();
        } else {
            // The cursor is only read on the first build; later builds close it unread and reuse
            // the in-memory list, which keeps edits made by onResume, the selection code or
            // onActivityResult.
            if (alarms == null) {
                alarms = readAlarms(cursor);
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                adapter = new AlarmAdapter(alarms);
            } else {
                cursor.close();
                adapter = new AlarmAdapter(alarms);
            }
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemListener(new AlarmItemListener() {
            @Override
            public void onToggle(ManageAlarmData alarmData, boolean isChecked, int position) {
                if (!selectableMode) {
                    if (isChecked) {
                        long idTime;
                        int type;
                        // The first repeat day, days.get(0), is passed to the scheduler, so this
                        // path expects getRepeatDays to return at least one entry.
                        List days = AlarmHelper.getRepeatDays(alarmData.getDays());
                        type = AlarmHelper.getAlarmType(alarmData.getRepeatState(),
                                days.size(),
                                alarmData.getDeleteAfter()
                        );
                        if (context != null) {
                            // Vibration is passed as 2 when enabled and 1 otherwise; -1 is passed
                            // for the argument after the day.
                            idTime = AlarmHelper.scheduleAlarm(
                                    context,
                                    type,
                                    alarmData.getHour(),
                                    alarmData.getMinute(),
                                    alarmData.getId(),
                                    (int) days.get(0),
                                    -1,
                                    alarmData.getLabel(),
                                    alarmData.getVibrateEnabled() ? 2 : 1,
                                    databaseName
                            );
                            // A result of -1 counts as failure, so the stored alarm stays disabled
                            // and no toast appears.
                            if (idTime != -1) {
                                alarmData.setEnabled(true);
                                database.updateAlarm(alarmData);
                                String onToast = context.getResources().getString(NotificationTextIds.ALARM_ON_TOAST);
                                showToast(onToast);
                            }
                        }
                    } else {
                        // Disable alarm
                        if (AlarmHelper.cancelAlarm(context, (int) alarmData.getId())) {
                            alarmData.setEnabled(false);
                            if (context != null) {
                                database.updateAlarm(alarmData);
                                String offToast = context.getResources().getString(NotificationTextIds.ALARM_OFF_TOAST);
                                showToast(offToast);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemClick(ManageAlarmData alarmData, int position) {
                if (!selectableMode) {
                    if (floatingMenu.isExpanded()) {
                        floatingMenu.closeMenu();
                    }
                    Intent editAlarm = new Intent(context, ManageAlarmActivity.class);
                    editAlarm.putExtra("ITEM_POSITION", position);
                    editAlarm.putExtra("MANAGE_ALARM_DATA", alarmData);
                    editAlarm.putExtra("REQUEST_CODE", 2);
                    editAlarm.putExtra("DATA_BASE_NAME", databaseName);
                    startActivityForResult(editAlarm, 2);
                } else {
                    // In selection mode a tap is turned into a long click on the row view, so
                    // tapping toggles selection just as a long press does.
                    recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
                }
            }

            @Override
            public void onItemSelected(int position, int rowIndex, int columnIndex, boolean isChecked, List alarmList) {
                if (!selectableMode) {
                    AppCompatActivity navigation = (AppCompatActivity) getContext();
                    if (navigation != null) {
                        // Starting the action mode runs onCreateActionMode, which stores
                        // actionMode and sets selectableMode; the title updates below need
                        // actionMode to be set.
                        navigation.startSupportActionMode(actionModeCallback);
                    }
                }
                if (floatingMenu.getVisibility() == View.VISIBLE) {
                    floatingMenu.setVisibility(View.GONE);
                }
                // The adapter's list replaces ours, so later deletes and state saves index into
                // the same list that is on screen.
                alarms = alarmList;
                if (isChecked) {
                    selectedPositions.add(position);
                    if (context != null) {
                        actionMode.setTitle(selectedPositions.size() + " " + context.getResources().getString(NotificationTextIds.SELECTED_COUNT_SUFFIX));
                    }
                } else if (selectedPositions.size() > 0) {
                    // The cast makes this List.remove(Object), which removes a value. With
                    // positions [3, 5], deselecting 3 leaves [5], whereas remove(int 3) would try
                    // to remove index 3.
                    selectedPositions.remove((Integer) position);
                    if (context != null) {
                        actionMode.setTitle(selectedPositions.size() + " " + context.getResources().getString(NotificationTextIds.SELECTED_COUNT_SUFFIX));
                    }
                    if (selectedPositions.size() == 0) {
                        // Finishing the mode after the last row is unchecked runs
                        // onDestroyActionMode, which clears the selection and shows the floating
                        // menu again.
                        actionMode.finish();
                    }
                }
            }
        });
        return adapter;
    }

    /**
     * Sets a new adapter on the RecyclerView and updates the empty layout
     */
    public void setupRecyclerView() {
        recyclerView.setAdapter(createAdapter());
        updateEmptyState();
    }

    /**
     * Show the empty layout when there are no alarms in recyclerView
     */
    public void updateEmptyState() {
        // An empty adapter hides the list and shows emptyView; otherwise the list is shown and
        // emptyView is hidden.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from editing an existing row; request code 1 comes from the add
        // button.
        if (requestCode == 2) {
            // Activity.RESULT_OK is used here for a delete; 1 is used for a modify.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra("DELETE_THIS_ALARM", false)) {
                    // Both extras default to -1 when missing; the row is only removed if the
                    // scheduled alarm was cancelled and the position is valid.
                    int position = data.getIntExtra("DELETE_ITEM_POSITION", -1);
                    long alarmId = data.getLongExtra("ALARM_DB_ID", -1);
                    if (AlarmHelper.cancelAlarm(getContext(), (int) alarmId)) {
                        if (position > -1) {
                            if (getContext() != null) {
                                // The alarm list is read again from the database so that the
                                // position is looked up in the stored order before the row is
                                // deleted by its id.
                                Cursor cursor = database.getAllAlarms();
                                List alarmList = readAlarms(cursor);
                                database.deleteAlarm(((ManageAlarmData) alarmList.get(position)).getId());
                                // The adapter row at the same position is removed after the
                                // database row, so the list and the database drop the same alarm.
                                adapter.removeAlarmAt(position);
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                            updateEmptyState();
                        }
                    }
                }
            } else if (resultCode == 1) {
                if (data != null) {
                    ManageAlarmData alarm = data.getParcelableExtra("MANAGE_ALARM_DATA");
                    if (data.getBooleanExtra("MODIFY_THIS_ALARM", false)) {
                        int position = data.getIntExtra("MODIFY_ITEM_POSITION", -1);
                        if (position > -1) {
                            // The edited alarm replaces the entry at its position in the shared
                            // list, and only that row is redrawn.
                            alarms.set(position, alarm);
                            adapter.setAlarms(alarms);
                            if (getContext() != null) {
                                adapter.updateAlarmAt(position);
                            }
                        } else {
                            // Without a position the adapter reloads its alarms instead of
                            // patching one row.
                            adapter.reloadAlarms();
                        }
                    }
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == 1) {
                ManageAlarmData alarm = data.getParcelableExtra("MANAGE_ALARM_DATA");
                // A new alarm is added at the end of the list, so it shows as the last row.
                alarms.add(alarm);
                adapter.setAlarms(alarms);
                if (data.getBooleanExtra("MODIFY_THIS_ALARM", false)) {
                    int position = data.getIntExtra("MODIFY_ITEM_POSITION", -1);
                    if (position > -1) {
                        if (getContext() != null) {
                            adapter.updateAlarmAt(position);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Context context = getContext();
        // The arguments name the page and the database; the database name is also recorded in a
        // preferences string list under prefsDbName together with its index.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getString("PAGE_ID");
            databaseName = bundle.getString("DATA_BASE_NAME");
            String databaseIndex = bundle.getString("DATA_BASE_INDEX");
            String prefsDbName = bundle.getString("PREFERENCE_DB_NAME");
            if (context != null) {
                PrefsListHelper.addToStringList(prefsDbName, databaseName, databaseIndex, context);
            }
        }
        // The database is built even without arguments, in which case databaseName is null.
        database = new AlarmDatabase(context, databaseName);
        toast = new Toast(getContext());
        if (savedInstanceState != null) {
            // Restoring the mode here, before onCreateView, lets the view code skip building the
            // list while a selection is being restored.
            selectableMode = savedInstanceState.getBoolean("SELECTABLE_MODE");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.LAYOUT_ALARM_LIST_FRAGMENT, container, false);
        // Fresh selection lists are made each time the view is created; onViewStateRestored may
        // replace selectedPositions afterwards.
        selectedPositions = new ArrayList<>();
        selectedAlarms = new ArrayList<>();
        floatingMenu = view.findViewById(ViewIds.FLOATING_MENU);
        SCAlarmFloatingActionButton addAlarmFab = view.findViewById(ViewIds.ADD_ALARM_BUTTON);
        LinearLayout refresh = view.findViewById(ViewIds.REFRESH_LAYOUT);
        recyclerView = view.findViewById(ViewIds.RECYCLER_VIEW);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        emptyView = view.findViewById(ViewIds.EMPTY_VIEW);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // While restoring a selection, the list is not built here; onResume builds it from the
        // restored list.
        if (!selectableMode) {
            setupRecyclerView();
        }
        // For template type 7 the floating menu is pinned bottom-right with 8dp right and 64dp
        // bottom margins. The list gets 135dp of bottom padding so its last rows can scroll above
        // the menu.
        if (App.settings.getTemplateType() == 7) {
            RelativeLayout.LayoutParams topFabParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            if (getContext() != null) {
                topFabParams.setMargins(0, 0, DisplayUtils.dpToPx(getContext(), 8.0F), DisplayUtils.dpToPx(getContext(), 64.0F));
                topFabParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                topFabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                recyclerView.setPadding(0, 0, 0, DisplayUtils.dpToPx(getContext(), 135.0F));
            }
            floatingMenu.setLayoutParams(topFabParams);
        }
        addAlarmFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingMenu.isExpanded()) {
                    floatingMenu.closeMenu();
                }
                Intent addAlarm = new Intent(getContext(), ManageAlarmActivity.class);
                addAlarm.putExtra("DATA_BASE_NAME", databaseName);
                addAlarm.putExtra("REQUEST_CODE", 1);
                addAlarm.putExtra("PAGE_ID", pageId);
                // No position extra is sent, so the result for request code 1 adds the alarm
                // instead of replacing a row.
                startActivityForResult(addAlarm, 1);
            }
        });
        // Refresh view click
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh only rebinds the data the adapter already holds; it does not read the
                // database again.
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database opened in onCreate or onResume is closed when the fragment is destroyed.
        database.close();
    }

    @Override
    public void onResume() {
        Context context = getContext();
        // These guards rebuild anything left null, for example after a restored bundle had no
        // position list.
        if (selectedPositions == null) {
            selectedPositions = new ArrayList();
        }
        if (selectedAlarms == null) {
            selectedAlarms = new ArrayList();
        }
        if (database == null) {
            database = new AlarmDatabase(context, databaseName);
        }
        if (context != null) {
            // Outside selection mode the list is read from the database on every resume, so edits
            // saved elsewhere appear. In selection mode the restored list is kept so the checked
            // rows stay checked.
            if (!selectableMode) {
                alarms = readAlarms(database.getAllAlarms());
                adapter.setAlarms(alarms);
            }
        }
        // setupRecyclerView then builds a new adapter from the now non-null list, so the cursor it
        // opens is closed unread.
        setupRecyclerView();
        adapter.notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each selected alarm is marked active inside `alarms` so the saved list carries the
        // selection. With positions [0, 2] and no resolved alarms, items 0 and 2 are fetched from
        // the adapter and both are flagged. Each lookup uses indexOf, so it depends on how
        // ManageAlarmData matches equal objects.
        if (selectedAlarms != null) {
            if (selectedAlarms.size() > 0) {
                for (int i = 0; i < selectedAlarms.size(); i++) {
                    ((ManageAlarmData) alarms.get(alarms.indexOf(selectedAlarms.get(i)))).setActive(true);
                }
            } else {
                if (selectedPositions != null) {
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        selectedAlarms.add(adapter.getItem((int) selectedPositions.get(i)));
                    }
                }
                for (int i = 0; i < selectedAlarms.size(); i++) {
                    ((ManageAlarmData) alarms.get(alarms.indexOf(selectedAlarms.get(i)))).setActive(true);
                }
            }
        }
        // These three keys are read back in onViewStateRestored, and SELECTABLE_MODE is also read
        // in onCreate.
        outState.putBoolean("SELECTABLE_MODE", selectableMode);
        outState.putIntegerArrayList("DELETE_POSITION_LIST", (ArrayList) selectedPositions);
        outState.putParcelableArrayList("ALARM_LIST", (ArrayList) alarms);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            selectableMode = savedInstanceState.getBoolean("SELECTABLE_MODE");
            selectedPositions = savedInstanceState.getIntegerArrayList("DELETE_POSITION_LIST");
            alarms = savedInstanceState.getParcelableArrayList("ALARM_LIST");
            // A restored selection reopens the action mode and shows the restored count in its
            // title.
            if (selectableMode) {
                AppCompatActivity navigation = (AppCompatActivity) getContext();
                if (navigation != null) {
                    navigation.startSupportActionMode(actionModeCallback);
                    actionMode.setTitle(selectedPositions.size() + " " + getContext().getResources().getString(NotificationTextIds.SELECTED_COUNT_SUFFIX));
                }
            }
        }
    }

    // Action mode callback for selecting and deleting alarms
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Every alarm's active flag is cleared before the adapter redraws, so no row stays
            // marked as selected.
            for (int i = 0; i < alarms.size(); i++) {
                ((ManageAlarmData) alarms.get(i)).setActive(false);
            }
            adapter.setAlarms(alarms);
            selectedAlarms.clear();
            selectedPositions.clear();
            // Resetting the flag lets toggles and row clicks act normally again.
            selectableMode = false;
            adapter.notifyDataSetChanged();
            if (floatingMenu.getVisibility() == View.GONE) {
                floatingMenu.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(Menus.ALARM_ACTION_MENU, menu);
            selectableMode = true;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is left as it is when the mode is refreshed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            if (getContext() != null) {
                // Any action item opens the delete confirmation; the clicked item is not checked.
                new AlertDialog.Builder(getContext())
                        .setTitle(getContext().getResources().getString(NotificationTextIds.DELETE_ALARMS_TITLE))
                        .setMessage(getContext().getResources().getString(NotificationTextIds.DELETE_ALARMS_MESSAGE))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Positions are turned into alarms before anything is removed, so
                                // each position still points at the right row while it is read.
                                for (int i = 0; i < selectedPositions.size(); i++) {
                                    selectedAlarms.add(adapter.getItem(
                                            (int) selectedPositions.get(i)
                                    ));
                                }
                                for (int i = 0; i < selectedAlarms.size(); i++) {
                                    // Each alarm is cancelled by its id and only
                                    // deleted from the database if the cancel succeeded; the
                                    // adapter still removes every selected row.
                                    if (AlarmHelper.cancelAlarm(getContext(), (int) ((ManageAlarmData) selectedAlarms.get(i)).getId())) {
                                        database.deleteAlarm(((ManageAlarmData) selectedAlarms.get(i)).getId());
                                    }
                                }
                                // The adapter removes the selected alarms by object, including any
                                // whose cancel failed and whose database row was kept.
                                adapter.removeAlarms(selectedAlarms);
                                updateEmptyState();
                                // The reset runs directly before finish, so the lists are cleared
                                // and the floating menu is shown whichever button was pressed.
                                actionModeCallback.onDestroyActionMode(actionMode);
                                actionMode.finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                actionModeCallback.onDestroyActionMode(actionMode);
                                actionMode.finish();
                            }
                        })
                        .show();
            }
            // Returning true reports the click as handled; the deletion itself waits for the
            // dialog's answer.
            return true;
        }
    };
}
