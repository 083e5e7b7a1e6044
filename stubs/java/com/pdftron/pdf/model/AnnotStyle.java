// Stand-in for the PDFTron SDK (a renderer, not served): the style of a measure-count tool, as far as
// the presets read it: its label and its count.
package com.pdftron.pdf.model;

public class AnnotStyle {
    private String label = "";
    private int count;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }
}
