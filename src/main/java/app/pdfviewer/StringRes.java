/*
 * Gathers the string resources for the search hint and the viewer's two error messages.
 */
package app.pdfviewer;

public abstract class StringRes
{
	public final static int searchHint			= R.string.search_hint;
	public final static int nativeLibraryError	= R.string.native_library_error;
	public final static int fileError			= R.string.file_error;
}
