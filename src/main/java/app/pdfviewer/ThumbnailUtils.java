package app.pdfviewer;

import android.content.Context;

import java.io.File;

/**
 *	Утилиты для миниатюр.
 */
abstract class ThumbnailUtils
{
	
	/**
	 *	Переводит dp в пиксели.
	 */
	static int dpToPx(Context context, float dp)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: 70 dp at density 2.625 gives 183.75 plus 0.5, truncated to 184.
		return (int)( dp * density + 0.5f);
	}
	
	/**
	 *	Возвращает путь к сохранённой миниатюре или null, если файла нет.
	 */
	static String findThumbnailPath(String thumbnailDir, int page, int thumbWidth, int thumbHeight)
	{
		// For example, page 3 at 140 by 200 gives "3_140_200.png".
		String path = page + "_" + thumbWidth + "_" + thumbHeight + ".png";
		// Joined without a separator, so thumbnailDir must end with one.
		path = thumbnailDir + path;
		File file = new File(path);
		
		return !file.exists() ? null : path;
	}
	
}
