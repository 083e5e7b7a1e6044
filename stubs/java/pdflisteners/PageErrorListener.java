// Part of the android-pdf-viewer stand-in (a renderer, not served), under the name the app imports:
// the PDF view's listener for a page that fails to render (the stand-in's blank pages never do).
package pdflisteners;

public interface PageErrorListener {
    void onPageError(int page, Throwable t);
}
