/*
 * Lets the user choose how an alarm repeats: daily, Monday to Friday, or a custom set of days. The
 * result goes back to the hosting activity through RepeatListener. onCreateView binds the views,
 * loads a RepeatCustomData and a default-mode flag from the arguments, and checks the radio button
 * that matches the stored name; the radio group's listener turns that choice into a preset of
 * ticked day boxes. On save, saveSelection copies the radio choice and the boxes into repeatData
 * before the listener is called, and the activity's back action closes the screen. The view fields
 * and repeatData are shared by every handler, so they must be bound and loaded before any handler
 * runs.
 */
package alarm.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.branelor.modules.scalarm.model.RepeatCustomData;

import app.BaseFragment;

import alarm.util.TintHelper;

import res.ColorIds;
import res.LayoutIds;
import res.ViewIds;

import listener.RepeatListener;

import java.util.Calendar;

public class RepeatOptionsFragment extends BaseFragment {
    private RadioGroup repeatGroup;
    private AppCompatRadioButton dailyButton, weekdaysButton, customButton;
    private AppCompatCheckBox mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox;
    /**
     * Holds the repeat being edited. It is replaced by the REPEAT_CUSTOM_DATA argument when
     * arguments exist, and is written by saveSelection and applyTodayRepeat.
     */
    private RepeatCustomData repeatData;
    /**
     * useDefaultRepeat becomes true only when a save finds no day ticked, and nothing in this
     * class sets it back to false. defaultRepeatMode comes from the DEFAULT_REPEAT_MODE argument;
     * when it is false, a stored custom repeat gets its days restored.
     */
    private Boolean useDefaultRepeat = false, defaultRepeatMode = true;
    /**
     * Null unless the hosting activity implements RepeatListener at attach time.
     */
    private RepeatListener callback;
    private Context mContext;
    private TextView dailyLabel, weekdaysLabel, customLabel;

    /**
     * Only ticks boxes for stored days and never unticks any, so it relies on the caller having
     * cleared every box first. selectRepeatOption does this, because checking the custom button
     * runs preset 4.
     */
    private void restoreCheckboxes() {
        if (repeatData.getMonday()) mondayBox.setChecked(true);
        if (repeatData.getTuesday()) tuesdayBox.setChecked(true);
        if (repeatData.getWednesday()) wednesdayBox.setChecked(true);
        if (repeatData.getThursday()) thursdayBox.setChecked(true);
        if (repeatData.getFriday()) fridayBox.setChecked(true);
        if (repeatData.getSaturday()) saturdayBox.setChecked(true);
        if (repeatData.getSunday()) sundayBox.setChecked(true);
    }

    // Used when no day is selected: the repeat falls back to the current weekday only.
    private void applyTodayRepeat() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: on a Wednesday DAY_OF_WEEK equals Calendar.WEDNESDAY, so only Wednesday is set
        // true and the other six days are cleared. The name already set by saveSelection is left
        // as it was.
        switch (day) {
            case Calendar.MONDAY:
                repeatData.setMonday(true);
                repeatData.setTuesday(false);
                repeatData.setWednesday(false);
                repeatData.setThursday(false);
                repeatData.setFriday(false);
                repeatData.setSaturday(false);
                repeatData.setSunday(false);
                break;
            case Calendar.TUESDAY:
                repeatData.setMonday(false);
                repeatData.setTuesday(true);
                repeatData.setWednesday(false);
                repeatData.setThursday(false);
                repeatData.setFriday(false);
                repeatData.setSaturday(false);
                repeatData.setSunday(false);
                break;
            case Calendar.WEDNESDAY:
                repeatData.setMonday(false);
                repeatData.setTuesday(false);
                repeatData.setWednesday(true);
                repeatData.setThursday(false);
                repeatData.setFriday(false);
                repeatData.setSaturday(false);
                repeatData.setSunday(false);
                break;
            case Calendar.THURSDAY:
                repeatData.setMonday(false);
                repeatData.setTuesday(false);
                repeatData.setWednesday(false);
                repeatData.setThursday(true);
                repeatData.setFriday(false);
                repeatData.setSaturday(false);
                repeatData.setSunday(false);
                break;
            case Calendar.FRIDAY:
                repeatData.setMonday(false);
                repeatData.setTuesday(false);
                repeatData.setWednesday(false);
                repeatData.setThursday(false);
                repeatData.setFriday(true);
                repeatData.setSaturday(false);
                repeatData.setSunday(false);
                break;
            case Calendar.SATURDAY:
                repeatData.setMonday(false);
                repeatData.setTuesday(false);
                repeatData.setWednesday(false);
                repeatData.setThursday(false);
                repeatData.setFriday(false);
                repeatData.setSaturday(true);
                repeatData.setSunday(false);
                break;
            case Calendar.SUNDAY:
                repeatData.setMonday(false);
                repeatData.setTuesday(false);
                repeatData.setWednesday(false);
                repeatData.setThursday(false);
                repeatData.setFriday(false);
                repeatData.setSaturday(false);
                repeatData.setSunday(true);
                break;
        }
    }

    /**
     * Ticks day boxes for a radio choice: 2 ticks all seven (daily), 3 ticks Monday to Friday, and
     * 1 and 4 untick all seven. Any other value leaves the boxes untouched. Only the views change
     * here, not repeatData.
     */
    public void setCheckedPreset(int preset) {
        switch (preset) {
            case 1:
                mondayBox.setChecked(false);
                tuesdayBox.setChecked(false);
                wednesdayBox.setChecked(false);
                thursdayBox.setChecked(false);
                fridayBox.setChecked(false);
                saturdayBox.setChecked(false);
                sundayBox.setChecked(false);
                break;
            case 2:
                mondayBox.setChecked(true);
                tuesdayBox.setChecked(true);
                wednesdayBox.setChecked(true);
                thursdayBox.setChecked(true);
                fridayBox.setChecked(true);
                saturdayBox.setChecked(true);
                sundayBox.setChecked(true);
                break;
            case 3:
                mondayBox.setChecked(true);
                tuesdayBox.setChecked(true);
                wednesdayBox.setChecked(true);
                thursdayBox.setChecked(true);
                fridayBox.setChecked(true);
                saturdayBox.setChecked(false);
                sundayBox.setChecked(false);
                break;
            case 4:
                mondayBox.setChecked(false);
                tuesdayBox.setChecked(false);
                wednesdayBox.setChecked(false);
                thursdayBox.setChecked(false);
                fridayBox.setChecked(false);
                saturdayBox.setChecked(false);
                sundayBox.setChecked(false);
                break;
        }
    }

    /**
     * The name is taken from whichever radio button is checked; if none is checked, the previous
     * name stays.
     */
    public void saveSelection() {
        if (dailyButton.isChecked()) repeatData.setName("Repeat Daily");
        if (weekdaysButton.isChecked()) repeatData.setName("Monday to Friday");
        if (customButton.isChecked()) repeatData.setName("Repeat Custom");

        // With every box unticked, the alarm falls back to repeating on today only, and the flag
        // tells the save handler to report default mode. Example: saving a custom choice with no
        // boxes ticked on a Friday stores the name Repeat Custom with only Friday set.
        if (!mondayBox.isChecked() && !tuesdayBox.isChecked() && !tuesdayBox.isChecked()
                && !wednesdayBox.isChecked() && !thursdayBox.isChecked() && !fridayBox.isChecked()
                && !saturdayBox.isChecked() && !sundayBox.isChecked()) {
            applyTodayRepeat();
            useDefaultRepeat = true;
        } else {
            // Each day is written both ways, so days stored earlier but now unticked are cleared.
            if (mondayBox.isChecked())
                repeatData.setMonday(true);
            else repeatData.setMonday(false);
            if (tuesdayBox.isChecked())
                repeatData.setTuesday(true);
            else repeatData.setTuesday(false);
            if (wednesdayBox.isChecked())
                repeatData.setWednesday(true);
            else repeatData.setWednesday(false);
            if (thursdayBox.isChecked())
                repeatData.setThursday(true);
            else repeatData.setThursday(false);
            if (fridayBox.isChecked())
                repeatData.setFriday(true);
            else repeatData.setFriday(false);
            if (saturdayBox.isChecked())
                repeatData.setSaturday(true);
            else repeatData.setSaturday(false);
            if (sundayBox.isChecked())
                repeatData.setSunday(true);
            else repeatData.setSunday(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the colour lookups in the radio group listener.
        mContext = context;
        // The activity is checked rather than the passed context, so the callback is set only when
        // the hosting activity implements the interface.
        if (getActivity() instanceof RepeatListener) {
            callback = (RepeatListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.alarm_repeat_layout, container, false);

        RelativeLayout layout = rootView.findViewById(ViewIds.rootLayout);
        layout.requestLayout();
        layout.requestFocus();

        // Views must be bound before tinting and before any listener or selectRepeatOption runs,
        // since all of them read these fields.
        bindViews(rootView);
        TintHelper.tintRadioButton(customButton);
        TintHelper.tintRadioButton(dailyButton);
        TintHelper.tintRadioButton(weekdaysButton);
        TintHelper.tintCheckBox(mondayBox);
        TintHelper.tintCheckBox(tuesdayBox);
        TintHelper.tintCheckBox(wednesdayBox);
        TintHelper.tintCheckBox(thursdayBox);
        TintHelper.tintCheckBox(fridayBox);
        TintHelper.tintCheckBox(saturdayBox);
        TintHelper.tintCheckBox(sundayBox);
        repeatGroup.setFocusable(true);
        repeatGroup.setFocusableInTouchMode(true);
        // A fresh RepeatCustomData is the fallback when there are no arguments. With arguments
        // both values are replaced, and a missing DEFAULT_REPEAT_MODE key reads as false.
        repeatData = new RepeatCustomData();
        Bundle args = getArguments();
        if (args != null) {
            repeatData = args.getParcelable("REPEAT_CUSTOM_DATA");
            defaultRepeatMode = args.getBoolean("DEFAULT_REPEAT_MODE");
        }
        final LinearLayout optionsLayout = rootView.findViewById(ViewIds.options_layout);
        // The listener is attached before selectRepeatOption, so checking the stored button in
        // code runs it too and applies the label colours and the day preset.
        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Each branch highlights the chosen label, dims the other two, shows the day
                // options and applies the preset for that choice.
                if (i == ViewIds.dailyButton) {
                    //daily
                    dailyLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelHighlight));
                    weekdaysLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelText));
                    customLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelText));

                    optionsLayout.setVisibility(View.VISIBLE);
                    setCheckedPreset(2);

                } else if (i == ViewIds.weekdaysButton) {
                    //weekdays
                    dailyLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelText));
                    weekdaysLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelHighlight));
                    customLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelText));

                    optionsLayout.setVisibility(View.VISIBLE);
                    setCheckedPreset(3);
                } else if (i == ViewIds.customButton) {
                    //custom
                    dailyLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelText));
                    weekdaysLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelText));
                    customLabel.setTextColor(mContext.getResources().getColor(ColorIds.labelHighlight));

                    optionsLayout.setVisibility(View.VISIBLE);
                    // Preset 4 clears every box so a custom pick starts from nothing, unless
                    // selectRepeatOption restores the stored days right after.
                    setCheckedPreset(4);
                }
            }
        });
        // Must follow the listener registration above so that the preset and label colours are
        // applied for the stored choice.
        selectRepeatOption();
        AppCompatButton saveButton = rootView.findViewById(ViewIds.saveButton);
        // MULTIPLY tints the button's existing background drawable with the save colour rather
        // than replacing it.
        saveButton.getBackground().setColorFilter(getResources().getColor(ColorIds.saveButton), PorterDuff.Mode.MULTIPLY);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveSelection runs first because it sets useDefaultRepeat, which is then copied
                // into defaultRepeatMode, so both flags passed to the listener are equal. The last
                // argument is true on every save.
                saveSelection();
                defaultRepeatMode = useDefaultRepeat;
                callback.onRepeatChanged(repeatData, useDefaultRepeat, defaultRepeatMode, true);
                if (getActivity() != null) {
                    // The back action is what closes the screen once the result has been
                    // delivered.
                    getActivity().onBackPressed();
                }
            }
        });

        AppCompatButton cancelButton = rootView.findViewById(ViewIds.cancelButton);
        cancelButton.getBackground().setColorFilter(getResources().getColor(ColorIds.cancelButton), PorterDuff.Mode.MULTIPLY);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends no data. The last argument is false only if a save in this fragment
                // had already fallen back to today's repeat.
                if (useDefaultRepeat) {
                    callback.onRepeatChanged(null, null, null, false);
                } else {
                    callback.onRepeatChanged(null, null, null, true);
                }
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return rootView;
    }

    /**
     * Looks up every view this class touches from the inflated root. It must run before any other
     * method here reads a view field.
     */
    public void bindViews(View rootView) {
        repeatGroup = rootView.findViewById(ViewIds.repeatGroup);
        dailyButton = rootView.findViewById(ViewIds.dailyButton);
        weekdaysButton = rootView.findViewById(ViewIds.weekdaysButton);
        customButton = rootView.findViewById(ViewIds.customButton);
        mondayBox = rootView.findViewById(ViewIds.mondayBox);
        tuesdayBox = rootView.findViewById(ViewIds.tuesdayBox);
        wednesdayBox = rootView.findViewById(ViewIds.wednesdayBox);
        thursdayBox = rootView.findViewById(ViewIds.thursdayBox);
        fridayBox = rootView.findViewById(ViewIds.fridayBox);
        saturdayBox = rootView.findViewById(ViewIds.saturdayBox);
        sundayBox = rootView.findViewById(ViewIds.sundayBox);
        dailyLabel = rootView.findViewById(ViewIds.dailyMessage);
        weekdaysLabel = rootView.findViewById(ViewIds.weekdaysMessage);
        customLabel = rootView.findViewById(ViewIds.customMessage);
    }


    /**
     * Maps the stored name back to a radio button, using the same three strings that saveSelection
     * writes; any other name selects custom without restoring days. For Repeat Custom, checking
     * the button first triggers preset 4, which clears the boxes. Only then, if defaultRepeatMode
     * is false, does restoreCheckboxes tick the stored days; in the reverse order the preset would
     * wipe them.
     */
    void selectRepeatOption() {
        switch (repeatData.getName()) {
            case "Repeat Daily":
                dailyButton.setChecked(true);
                break;
            case "Monday to Friday":
                weekdaysButton.setChecked(true);
                break;
            case "Repeat Custom":
                customButton.setChecked(true);
                if (!defaultRepeatMode) {
                    restoreCheckboxes();
                }
                break;
            default:
                customButton.setChecked(true);
                break;
        }
    }
}
