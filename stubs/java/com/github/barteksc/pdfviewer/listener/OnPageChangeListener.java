// Part of the android-pdf-viewer stand-in (a renderer, not served):
// the PDF view's page-change listener.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
