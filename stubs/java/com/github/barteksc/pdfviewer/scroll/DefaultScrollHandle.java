// Part of the android-pdf-viewer stand-in (a renderer, not served):
// the scroll handle that the PDF view's configurator takes; the stand-in shows none.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    /**
     * This is a plain object here. The library's handle is a view.
     */
    public DefaultScrollHandle(Context context) {
    }
}
