package com.branelor.modules.scalarm.utils.customfloatingactionsmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button of the alarm page's floating menu. */
public class SCAlarmFloatingActionButton extends AppCompatButton {

    /**
     * Inflating from layout XML calls this two-argument constructor, so removing it would break
     * inflation.
     */
    public SCAlarmFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
