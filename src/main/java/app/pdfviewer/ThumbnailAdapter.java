/*
 * Supplies one item per page to the horizontal thumbnail strip and reports taps, long presses and
 * raw touches, with the item's adapter position, to a listener. Each bound item first looks for a
 * cached PNG named by position and pixel size in the thumbnail folder and loads it with Glide. If
 * there is none, it clears the view and renders the page with a ThumbnailTask through the shared
 * document helper.
 */
package app.pdfviewer;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import tasks.ThumbnailTask;

/**
 *	Адаптер миниатюр страниц.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter
{
	private ThumbnailListener listener;
	/**
	 * Fixed when the adapter is built; it is also the item count and the page count reported with
	 * each selection.
	 */
	private int pageCount;
	
	private String thumbnailDir;
	private RequestManager glideManager;
	private int thumbWidth;
	private int thumbHeight;
	private PdfDocumentHelper pdfHelper;
	
	
	
	ThumbnailAdapter(ThumbnailListener listener, int pageCount, String thumbnailDir,
		RequestManager glideManager, int thumbWidth, int thumbHeight,
		PdfDocumentHelper pdfHelper)
	{
		this.listener = listener;
		this.pageCount = pageCount;
		this.thumbnailDir = thumbnailDir;
		this.glideManager = glideManager;
		this.thumbWidth = thumbWidth;
		this.thumbHeight = thumbHeight;
		this.pdfHelper = pdfHelper;
	}
	
	
	
	//Слушатель событий миниатюр
	public interface ThumbnailListener
	{
		/**
		 * page is a 0-based adapter position; pageCount lets the receiver keep scroll targets
		 * within the list.
		 */
		void	onPageSelected(int page, int pageCount);
		void	onLongPress();
		void	onTouchPage(View view, MotionEvent motionEvent, int position);
	}
	
	//Вью холдер миниатюры
	class ThumbnailViewHolder extends RecyclerView.ViewHolder
	{
		ImageView imageView;
	
		ThumbnailViewHolder(View view)
		{
			super(view);
			imageView = view.findViewById(R.id.thumbnail_image);
		}
	}
	
	@Override
	public int getItemCount()
	{
		return pageCount;
	}
	
	//Вью холдер
	@Override
	public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		
		View view = inflater.inflate(LayoutRes.thumbnailLayout, viewGroup, false);
		final ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
		
		view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The position is read when the event happens, so a recycled holder reports its
				// current page; NO_POSITION during layout changes is dropped.
				int position = holder.getAdapterPosition();
				if (position != RecyclerView.NO_POSITION && listener != null)
				{
					listener.onPageSelected(position, pageCount);
				}
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && listener != null)
				{
					listener.onLongPress();
				}
				// Returning false lets the click that follows the long press still fire.
				return false;
			}
		});
		
		view.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				final int position = holder.getAdapterPosition();
				if (position != RecyclerView.NO_POSITION && listener != null)
				{
					listener.onTouchPage(v, event, position);
				}
				// Returning false leaves the event to the click and long-click handlers.
				return false;
			}
		});
		return holder;
	}
	
	public void loadThumbnail(final ThumbnailViewHolder holder, final int page)
	{
		// The cache name is built from the holder's position and the pixel size, e.g. position 3
		// at 140 x 180 gives 3_140_180.png.
		String cachedThumbPath = ThumbnailUtils.findThumbnailPath(thumbnailDir, holder.getAdapterPosition(), thumbWidth, thumbHeight);
		
		if (cachedThumbPath != null)
		{
			glideManager
				.load(cachedThumbPath)
				.into(holder.imageView);
		}
		else
		{
			// A cached image still loading for the page bound before must not land on this one.
			glideManager.clear(holder.imageView);
			ThumbnailTask task = new ThumbnailTask(pdfHelper);
			task.setListener(new ThumbnailTask.ThumbnailTaskListener()
			{
				@Override
				public void onStart()
				{
				}
				
				@Override
				public void onLoaded(Bitmap bitmap)
				{
					// A holder rebound to another page meanwhile keeps that page's image.
					if (holder.getAdapterPosition() == page)
					{
						holder.imageView.setImageBitmap(bitmap);
					}
				}

			});
			
			// Renders at thumbnail size; the image stays blank, as set just below, until onLoaded
			// delivers the bitmap.
			task.execute(page, thumbWidth, thumbHeight);
			holder.imageView.setImageBitmap(null);
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
	{
		loadThumbnail((ThumbnailViewHolder) holder, i);
	}
}
