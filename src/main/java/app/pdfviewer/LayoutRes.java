/*
 * Holds the layout resources for the viewer screen and one thumbnail item.
 */
package app.pdfviewer;

public abstract class LayoutRes
{
	public static final int pdfViewerLayout	= R.layout.pdf_viewer;
	public static final int thumbnailLayout	= R.layout.thumbnail_item;
}
