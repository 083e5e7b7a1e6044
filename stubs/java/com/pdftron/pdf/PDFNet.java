// Stand-in for the PDFTron SDK (a renderer, not served): its start and licence check. The check stays
// in force: no key is valid here, so every non-empty key is refused; an empty key runs the SDK's
// demo mode.
package com.pdftron.pdf;

import android.content.Context;

import com.pdftron.common.PDFNetException;

public class PDFNet {
    private PDFNet() {}

    public static void initialize(Context context, int configResId, String licenseKey) throws PDFNetException {
        if (licenseKey != null && !licenseKey.isEmpty()) {
            throw new PDFNetException("license key refused");
        }
    }
}
