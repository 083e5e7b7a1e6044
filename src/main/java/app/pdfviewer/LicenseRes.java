/*
 * Holds the fixed integer passed with the license key string to PDFNet initialization.
 */
package app.pdfviewer;

public abstract class LicenseRes
{
	public static final int licenseKey = 2131820546;
}
