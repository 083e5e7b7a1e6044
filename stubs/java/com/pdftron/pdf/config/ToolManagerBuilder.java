// Stand-in for the PDFTron SDK (a renderer, not served): builds a viewer's ToolManager.
package com.pdftron.pdf.config;

import androidx.fragment.app.FragmentActivity;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

public class ToolManagerBuilder {
    private ToolManagerBuilder() {}

    public static ToolManagerBuilder from() {
        return new ToolManagerBuilder();
    }

    public ToolManager build(FragmentActivity activity, PDFViewCtrl pdfViewCtrl) {
        return new ToolManager(pdfViewCtrl);
    }
}
