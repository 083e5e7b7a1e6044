/*
 * Subclass of SCAlarmFloatingActionsMenu that passes its inflation constructor and collapse
 * straight to the parent; the update listener interface declares no methods and its setter keeps
 * nothing.
 */
package com.branelor.modules.scalarm.utils.customfloatingactionsmenu;

import android.content.Context;
import android.util.AttributeSet;

public class CustomFloatingActionsMenu extends SCAlarmFloatingActionsMenu {

    public interface OnFloatingActionMenuUpdateListener {
    }

    public CustomFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void collapse() {
        super.collapse();
    }

    public void setOnFloatingActionMenuUpdateListener(OnFloatingActionMenuUpdateListener listener) {

    }
}
