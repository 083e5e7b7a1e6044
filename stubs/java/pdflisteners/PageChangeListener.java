// Part of the android-pdf-viewer stand-in (a renderer, not served), under the name the app imports:
// the PDF view's page-change listener.
package pdflisteners;

public interface PageChangeListener {
    void onPageChanged(int page, int pageCount);
}
