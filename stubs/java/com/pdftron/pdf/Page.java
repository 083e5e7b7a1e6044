// Stand-in for the PDFTron SDK (a renderer, not served): a page, known by its size.
package com.pdftron.pdf;

public class Page {
    private final double width;
    private final double height;

    Page(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getPageWidth() {
        return width;
    }

    public double getPageHeight() {
        return height;
    }
}
