// Stand-in for the PDFTron SDK (a renderer, not served): the find-text overlay. A submitted query
// moves the viewer to the next page, from the current one and wrapping round, whose text holds it
// (with the match-case and whole-word options); it highlights nothing.
package com.pdftron.pdf.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pdftron.pdf.PDFViewCtrl;

public class FindTextOverlay extends FrameLayout {
    private PDFViewCtrl pdfViewCtrl;
    private String query = "";
    private boolean matchCase;
    private boolean wholeWord;
    private int lastHit = -1;

    public FindTextOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPdfViewCtrl(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public void setSearchQuery(String query) {
        this.query = query == null ? "" : query;
    }

    public void setSearchMatchCase(boolean matchCase) {
        this.matchCase = matchCase;
    }

    public void setSearchWholeWord(boolean wholeWord) {
        this.wholeWord = wholeWord;
    }

    /** Searches for the query; a second submit of a found query goes on after its last hit. */
    public void queryTextSubmit(String query) {
        setSearchQuery(query);
        if (pdfViewCtrl == null || pdfViewCtrl.getDoc() == null) {
            return;
        }
        int current = pdfViewCtrl.getCurrentPage() - 1;
        int from = lastHit == current ? current + 1 : current;
        lastHit = pdfViewCtrl.getDoc().getFile().findText(this.query, Math.max(0, from), matchCase, wholeWord);
        if (lastHit >= 0) {
            pdfViewCtrl.setCurrentPage(lastHit + 1);
        }
    }

    /** Searches the query again from the current page, with the current options. */
    public void resetFullTextResults() {
        lastHit = -1;
        if (!query.isEmpty()) {
            queryTextSubmit(query);
        }
    }

    public void exitSearchMode() {
        lastHit = -1;
        query = "";
    }
}
