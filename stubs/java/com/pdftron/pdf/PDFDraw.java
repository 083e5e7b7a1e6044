// Stand-in for the PDFTron SDK (a renderer, not served): hands back a blank (white) bitmap of the
// asked size, or of the page's size when none is asked.
package com.pdftron.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PDFDraw {
    private int width = -1;
    private int height = -1;

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap(Page page) {
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : (int) Math.max(1, page.getPageWidth()),
                height > 0 ? height : (int) Math.max(1, page.getPageHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
