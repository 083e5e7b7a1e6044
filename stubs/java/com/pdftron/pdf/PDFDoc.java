// Stand-in for the PDFTron SDK (a renderer, not served): a document read with the shared stand-in
// reader stubs.PdfFile (page count, page sizes, page text).
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import java.io.IOException;
import java.io.InputStream;

import stubs.PdfFile;

public class PDFDoc {
    private final PdfFile file;

    public PDFDoc(InputStream stream) throws PDFNetException, IOException {
        try {
            file = new PdfFile(stream);
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
    }

    /** The stand-in's reader, for the stand-in's text search. */
    public PdfFile getFile() {
        return file;
    }

    public int getPageCount() throws PDFNetException {
        return file.getPageCount();
    }

    /** Pages are 1-based. */
    public Page getPage(int pageNumber) throws PDFNetException {
        if (pageNumber < 1 || pageNumber > file.getPageCount()) {
            throw new PDFNetException("no page " + pageNumber);
        }
        double[] size = file.getPageSize(pageNumber - 1);
        return new Page(size[0], size[1]);
    }
}
