// Part of the android-pdf-viewer stand-in (a renderer, not served), under the name the app imports:
// the scroll handle that the PDF view's configurator takes; the stand-in shows none.
package pdfsupport;

import android.content.Context;

public class PdfLoadContext {
    public PdfLoadContext(Context context) {
    }
}
