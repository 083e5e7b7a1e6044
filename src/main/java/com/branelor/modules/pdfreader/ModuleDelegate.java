package com.branelor.modules.pdfreader;

import android.content.Context;

import com.branelor.FragmentInfo;

import app.FragmentArguments;
import app.ModuleBase;
import app.Page2;
import app.pdfviewer.PdfViewerFragment;

/**
 * A page of type "pdfviewer" opens the PDF viewer with the page's params (pdffile,
 * pdftronLicenseKey, nextpage); any other page of the module opens the PDF reader.
 */
public class ModuleDelegate extends ModuleBase {

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, Page2 page) {
        // Only the exact type "pdfviewer" opens the viewer; a null type or any other type goes to
        // the reader list.
        if ("pdfviewer".equals(page.getType())) {
            return new FragmentInfo(PdfViewerFragment.class.getName(), FragmentArguments.fromPageHost(page));
        }
        return PDFReaderListFragment.getFragmentInfo(page);
    }
}
