/*
 * Names the options menu resource the viewer fragment inflates into its toolbar.
 */
package app.pdfviewer;

public abstract class MenuRes
{
	public final static int optionsMenu	= R.menu.options_menu;
}
