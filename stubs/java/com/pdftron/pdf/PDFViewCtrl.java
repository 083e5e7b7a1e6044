// Stand-in for the PDFTron SDK (a renderer, not served): the viewer control. It holds the document
// and the current page (1-based) and draws nothing but a blank page; the settings it is given are
// taken and not used.
package com.pdftron.pdf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.tools.ToolManager;

public class PDFViewCtrl extends View {
    public enum PagePresentationMode { SINGLE }
    public enum ZoomLimitMode { RELATIVE }

    private PDFDoc doc;
    private int currentPage;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void setToolManager(ToolManager toolManager) {
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
    }

    public void setHighlightFields(boolean highlight) throws PDFNetException {
    }

    public void setZoomLimits(ZoomLimitMode mode, double min, double max) throws PDFNetException {
    }

    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean usePersistentCache,
            int thumbMaxSideLength, long maxAbsoluteCacheSize, double maxPercentageCacheSize) throws PDFNetException {
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        this.doc = doc;
        currentPage = doc.getPageCount() > 0 ? 1 : 0;
    }

    public PDFDoc getDoc() {
        return doc;
    }

    /** False, and no change, for a page that the document does not have. */
    public boolean setCurrentPage(int pageNumber) {
        if (doc == null || pageNumber < 1 || pageNumber > doc.getFile().getPageCount()) {
            return false;
        }
        currentPage = pageNumber;
        invalidate();
        return true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void purgeMemory() {
    }

    public void destroy() {
        doc = null;
    }
}
