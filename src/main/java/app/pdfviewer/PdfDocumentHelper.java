package app.pdfviewer;

import android.graphics.Bitmap;
import android.util.Log;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.Page;

import app.AppGateway;

import java.io.IOException;
import java.io.InputStream;

/**
 *	Помощник для работы с PDF-документом.
 */
public class PdfDocumentHelper
{
	/**
	 * Null until openDoc succeeds or setDoc is called; every reader checks for null.
	 */
	private PDFDoc doc = null;
	private final Object lock = new Object();
	
	/**
	 *	Займи страницу для рендера.
	 */
	public Page getPage(int i)
	{
		Page page = null;
		try
		{
			if (doc != null)
			{
				synchronized (lock)
				{
					// PDFDoc pages are one-based, so index 0 maps to page 1.
					page = doc.getPage(i + 1);
				}
			}
		}
		catch (PDFNetException e)
		{
			Log.d("PDFDocumentHelper", "Exception:", e);
		}
		
		return page;
	}
	
	/**
	 *	Посчитай страницы.
	 */
	int countPages()
	{
		try
		{
			if (doc != null)
			{
				return doc.getPageCount();
			}
		}
		catch (PDFNetException e)
		{
			Log.e("PDFDocumentHelper", "Exception:", e);
		}
		
		return 0;
	}
	
	/**
	 *	отрисуй страницу.
	 */
	public Bitmap renderPage(int i)
	{
		// The -1 sizes are never used, because atPageSize true makes the page's own size win.
		return renderPageScaled(i, -1, -1, true);
	}
	
	/**
	 *	Отрисуй страницу заданного размера.
	 */
	public Bitmap renderPageScaled(int i, int w, int h, boolean atPageSize)
	{
		Page page = getPage(i);
		
		if (page != null)
		{
			try
			{
				PDFDraw draw = new PDFDraw();
				
				draw.setImageSize(atPageSize ? (int) page.getPageWidth() : w, atPageSize ? (int) page.getPageHeight() : h);
				
				return draw.getBitmap(page);
			}
			catch (Exception e)
			{
				Log.e("PDFDocumentHelper", "Exception:", e);
			}
		}
		
		return null;
	}
	
	/**
	 *	Устанавливает документ.
	 */
	void setDoc(PDFDoc doc)
	{
		this.doc = doc;
	}
	
	/**
	 *	Открывает документ по пути.
	 */
	boolean openDoc(String pdfPath) //init PDF doc from input file path
	{
		InputStream input = AppGateway.getInstance().openStream(pdfPath);
		if (input == null)
		{
			return false;
		}
		
		boolean result = false;
		
		try
		{
			doc = new PDFDoc(input);
			result = true;
		}
		catch (PDFNetException e)
		{
			Log.e("PDFDocumentHelper", "PDFNetException:", e);
		}
		catch (IOException e)
		{
			Log.e("PDFDocumentHelper", "IOException:", e);
		}
		finally
		{
			try
			{
				// The stream is closed whether or not parsing succeeded.
				input.close();
			}
			catch (IOException e)
			{
				Log.e("PDFDocumentHelper", "initPdfDocFromPath:", e);
			}
		}
		
		return result;
	}
	
	/**
	 *	Отдай док для действий с ним.
	 */
	PDFDoc getDoc()
	{
		return doc;
	}
	
	/**
	 *	посчитай страницы в доке.
	 */
	int getPageCount()
	{
		if (doc != null)
		{
			try
			{
				return doc.getPageCount();
			}
			catch (PDFNetException e)
			{
				Log.e("PDFDocumentHelper", "Exception:", e);
			}
		}
		
		return 0;
	}
}
