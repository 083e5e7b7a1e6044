// Part of the android-pdf-viewer stand-in (a renderer, not served):
// the PDF view's listener for a page that fails to render (the stand-in's blank pages never do).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
