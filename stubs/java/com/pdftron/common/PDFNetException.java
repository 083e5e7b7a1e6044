// Stand-in for the PDFTron SDK (a renderer, not served): the SDK's checked exception.
package com.pdftron.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }
}
