// Stand-in for the PDFTron SDK (a renderer, not served): the annotation tools of a viewer; none here.
package com.pdftron.pdf.tools;

import com.pdftron.pdf.PDFViewCtrl;

public class ToolManager {
    public ToolManager(PDFViewCtrl pdfViewCtrl) {
    }
}
