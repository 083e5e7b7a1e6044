package com.branelor.modules.scalarm.utils.customfloatingactionsmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The alarm page's floating menu: holds its action buttons over the list and folds them away
 * (collapse / closeMenu) when the page opens another screen.
 */
public class SCAlarmFloatingActionsMenu extends FrameLayout {
    private boolean expanded;

    /**
     * Inflating from layout XML calls this two-argument constructor.
     */
    public SCAlarmFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        expanded = false;
    }

    /**
     * Has the same effect as collapse, so callers may use either name.
     */
    public void closeMenu() {
        collapse();
    }
}
