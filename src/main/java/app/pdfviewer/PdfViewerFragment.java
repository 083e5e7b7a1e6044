/*
 * Shows the PDF file named in the fragment arguments in a PDFNet view control. It adds a
 * horizontal strip of page thumbnails, a larger preview while a thumbnail is held, and text search
 * through a find overlay. onCreate makes the document helper, then onCreateView finds the views
 * and calls initViewer. initViewer initializes PDFNet, opens the file through the helper and
 * builds the thumbnail adapter. When the fragment becomes visible, a PageCacheTask pre-renders
 * thumbnails behind a loading view and then attaches the adapter to the strip. The one helper
 * instance feeds the view control's document, the adapter and both kinds of background task.
 */
package app.pdfviewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.config.ToolManagerBuilder;
import com.pdftron.pdf.controls.FindTextOverlay;
import com.pdftron.pdf.utils.Utils;

import app.AppGateway;
import app.BaseFragment;

import tasks.PageCacheTask;
import tasks.ThumbnailTask;

public class PdfViewerFragment extends BaseFragment implements ThumbnailAdapter.ThumbnailListener
{
	/**
	 * Saved-state keys: the current page and pre-cache flag are read back in initViewer, the
	 * missing-file flag in onCreate.
	 */
	private static final String STATE_CURRENT_PAGE    = "STATE_CURRENT_PAGE";
	private static final String STATE_FILE_IS_MISSING = "STATE_FILE_IS_MISSING";
	private static final String STATE_NEEDS_PRE_CACHE = "STATE_NEEDS_PRE_CACHE";
	
	/**
	 * Restored in onCreate, set again when the arguments carry no file name; when true, viewer
	 * setup, the options menu and pre-caching are all skipped.
	 */
	private boolean fileMissing;
	
	/**
	 * Parent the view control is inserted into at index 0, so the preview, loading view and
	 * thumbnail strip are drawn above it.
	 */
	private FrameLayout	rootLayout		= null;
	private FrameLayout	viewerContainer = null;
	private PDFViewCtrl pdfViewCtrl		= null;
	private ImageView	previewImage	= null;
	private ProgressBar	previewProgress	= null;
	
	private View loadingView = null;
	
	private ProgressBar progressBar		= null;
	private TextView	currentPageText	= null;
	private TextView	totalPagesText	= null;
	private RecyclerView	thumbnailList	= null;
	
	private LinearLayoutManager thumbLayoutManager;
	private ThumbnailAdapter	thumbAdapter	= null;

	/**
	 * Runs the thumbnail pre-cache; cancelled when the fragment is hidden or destroyed.
	 */
	private PageCacheTask		cacheTask	= null;
	/**
	 * Renders the enlarged preview; the previous one is cancelled whenever another page is
	 * requested.
	 */
	private ThumbnailTask		thumbTask	= null;
	
	private FindTextOverlay findOverlay = null;
	private SearchView searchView;
	
	/**
	 * Set in initViewer and ends in a slash, because cached file names are appended to it
	 * directly.
	 */
	private String thumbCacheDir = "";
	private String fileName  = "";
	/**
	 * Target handed to AppGateway by the next menu item; when null or empty that item is removed
	 * from the menu.
	 */
	private String nextPage = null;
	
	/**
	 * Page whose preview is showing, or -1 when none is.
	 */
	private int shownPage = -1;
	/**
	 * Given in dp here and replaced by pixels in initViewer, for example 70 x 90 dp becomes 140 x
	 * 180 px at density 2.0.
	 */
	private int thumbWidth	= 70;
	private int thumbHeight	= 90;
	/**
	 * Turned on by a long press and off by lifting the finger or selecting a page; written from
	 * listener callbacks.
	 */
	private volatile boolean previewing		= false;
	/**
	 * Set by a long press so that the single page selection arriving next is skipped instead of
	 * jumping the viewer.
	 */
	private volatile boolean ignoreNextSelect = false;
	/**
	 * True until a pre-cache run reports a result; also saved and restored, so a recreated
	 * fragment attaches the adapter at once instead of caching again.
	 */
	private boolean needsPreCache = true;
	private boolean portrait	= false;
	
	/**
	 * Static, so a failed native library load in the static block below disables every instance.
	 */
	private static boolean nativeLoaded = true;
	
	private PdfDocumentHelper	pdfHelper;
	
	private void toggleThumbnails()
	{
		int visibility = thumbnailList.getVisibility() == View.GONE ?
				View.VISIBLE : View.GONE;
		thumbnailList.setVisibility(visibility);
	}
	
	/**
	 * Does nothing for the page already shown; otherwise it cancels the running render, blanks the
	 * image and starts a new ThumbnailTask that shows the progress bar on start and the bitmap on
	 * load.
	 */
	private void showPreview(int page)
	{
		if (shownPage == page)
		{
			return;
		}
		
		if (thumbTask != null)
		{
			thumbTask.cancel(true);
			thumbTask = null;
		}
		
		shownPage = page;
		
		previewImage.setImageBitmap(null);
		previewImage.setVisibility(View.VISIBLE);
		
		thumbTask = new ThumbnailTask(pdfHelper);
		thumbTask.setListener(new ThumbnailTask.ThumbnailTaskListener()
		{
			@Override
			public void onStart()
			{
				previewProgress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoaded(Bitmap bitmap)
			{
				previewImage.setImageBitmap(bitmap);
				previewProgress.setVisibility(View.GONE);
			}
		});
		
		// In portrait orientation the render is sized to the preview view, otherwise page size is
		// used.
		if (!portrait)
		{
			thumbTask.execute(page);
		}
		else
		{
			thumbTask.execute(page, previewImage.getWidth(), previewImage.getHeight());
		}
	}
	
	/**
	 * Needs rootLayout, findOverlay and thumbnailList already found by onCreateView. Only an
	 * unloaded native library, a missing file or a failed PDFNet initialization stop it early;
	 * afterwards the document is opened and the adapter built.
	 */
	private void initViewer(Bundle savedInstanceState)
	{
		if (!nativeLoaded)
		{
			showError(getString(StringRes.nativeLibraryError));
			return;
		}
		
		if (fileMissing)
		{
			showError(getString(StringRes.fileError));
			return;
		}
		
		String pdftronLicenseKey = "";
		
		// The arguments supply the file path, an optional license key string and the next-page
		// target.
		Bundle args = getArguments();
		if (args != null)
		{
			fileName = args.getString("pdffile", "");
			pdftronLicenseKey = args.getString("pdftronLicenseKey", "");
			nextPage = args.getString("nextpage");
		}
		
		if (fileName.isEmpty() )
		{
			fileMissing = true;
			showError(getString(StringRes.fileError));
		}
		
		if (!initPdfNet(pdftronLicenseKey))
		{
			return;
		}
		
		// The cache folder is unique per file name, e.g. fileName "a.pdf" gives
		// <cache>/SCPDFViewer/pdfviewer/Thumbnails/a.pdf/.
		thumbCacheDir  = AppGateway.getInstance().getCachePath() + "/SCPDFViewer/pdfviewer/Thumbnails/" + fileName + "/";
		
		if (getActivity() != null)
		{
			thumbWidth = ThumbnailUtils.dpToPx(getActivity(), thumbWidth);
			thumbHeight = ThumbnailUtils.dpToPx(getActivity(), thumbHeight);
		}
		
		previewImage = rootLayout.findViewById(R.id.preview_image);
		previewProgress = rootLayout.findViewById(R.id.preview_progress);
		
		pdfViewCtrl = new PDFViewCtrl(getActivity(), null);
		// Index 0 puts the view control under the other children of the frame layout.
		rootLayout.addView(pdfViewCtrl, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		findOverlay.setPdfViewCtrl(pdfViewCtrl);
		
		pdfViewCtrl.setToolManager(ToolManagerBuilder.from().build(getActivity(), pdfViewCtrl));
		// One page at a time, so the thumbnail strip and setCurrentPage move between whole pages.
		pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
		try
		{
			pdfViewCtrl.setHighlightFields(true);
			// Relative limits: zoom may go from the fit level up to four times it.
			pdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0, 4.0);
			pdfViewCtrl.setupThumbnails(true, true, true, 400, 20 * 1024 * 1024, 0.5D);
		}
		catch (PDFNetException ex)
		{
			Log.e("SCPDFViewer", "ERROR: " + ex.getLocalizedMessage(), ex);
		}
		
		// Tapping the page only hides the thumbnail strip when it is showing; it never opens it.
		pdfViewCtrl.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (thumbnailList.getVisibility() != View.GONE)
				{
					toggleThumbnails();
				}
			}
		});
		
		try
		{
			if (pdfHelper.openDoc(fileName))
			{
				pdfViewCtrl.setDoc(pdfHelper.getDoc());
			}
			else
			{
				showError(getString(StringRes.fileError));
			}
		}
		catch (Exception ex)
		{
			pdfHelper.setDoc(null);
			showError(getString(StringRes.fileError));
		}
		
		// The adapter is created only for an opened document; its item count is fixed at the page
		// count read here.
		if (pdfHelper.getDoc() != null)
		{
			thumbAdapter = new ThumbnailAdapter(this, pdfHelper.countPages(), thumbCacheDir,
					Glide.with(this), thumbWidth, thumbHeight, pdfHelper);
			
			if (savedInstanceState != null)
			{
				needsPreCache = savedInstanceState.getBoolean(STATE_NEEDS_PRE_CACHE, true);
				// A missing saved page defaults to 1, the first page of the view control.
				int page = savedInstanceState.getInt(STATE_CURRENT_PAGE, 1);
				pdfViewCtrl.setCurrentPage(page);
				
				// When pre-caching was already finished, the adapter is attached now, because no
				// cache run will attach it later.
				if (!needsPreCache)
				{
					thumbnailList.setAdapter(thumbAdapter);
				}
			}
			
		}
	}
	
	/**
	 * Returns false without an activity. Any Exception, or a NoSuchMethodError, from the first
	 * call leads to one more call with an empty key string; only if that one also throws is false
	 * returned.
	 */
	private boolean initPdfNet(String pdftronLicenseKey)
	{
		if (getActivity() == null)
		{
			return false;
		}
		
		try
		{
			PDFNet.initialize(getActivity(), LicenseRes.licenseKey, pdftronLicenseKey);
			return true;
		}
		catch (NoSuchMethodError e)
		{
			try
			{
				PDFNet.initialize(getActivity(), LicenseRes.licenseKey, "");
				return true;
			}
			catch (Exception ex)
			{
				Log.e("SCPDFViewer", "Exception", ex);
			}
		}
		catch (Exception e)
		{
			try
			{
				PDFNet.initialize(getActivity(), LicenseRes.licenseKey, "");
				return true;
			}
			catch (Exception ex)
			{
				Log.e("SCPDFViewer", "Exception", ex);
			}
		}
		return false;
	}
	
	/**
	 * Makes the error container visible with the message and hides the loading view, then notifies
	 * the base class.
	 */
	private void showError(String error)
	{
		viewerContainer.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		
		TextView errorView = viewerContainer.findViewById(R.id.error_text);
		errorView.setText(error);
		onErrorShown();
	}
	
	/**
	 * Resetting shownPage lets the next showPreview for the same page render again.
	 */
	private void hidePreview()
	{
		shownPage = -1;
		previewProgress.setVisibility(View.GONE);
		previewImage.setVisibility(View.GONE);
	}
	
	/**
	 * Called by the adapter with a 0-based position; while not suppressed it moves the viewer,
	 * scrolls the strip when the tapped item is near an edge, and ends any preview.
	 */
	@Override
	public void onPageSelected(int page, int pageCount)
	{
		if (!ignoreNextSelect)
		{
			// Adapter positions start at 0 and view control pages at 1, so position 4 opens page
			// 5.
			pdfViewCtrl.setCurrentPage(page + 1);
			
			int firstVisiblePosition = thumbLayoutManager.findFirstVisibleItemPosition();
			int lastVisiblePosition = thumbLayoutManager.findLastVisibleItemPosition();
			
			// Scroll step: 2 by default, half the visible span once the last visible position is
			// past 4. Example: items 3 to 9 visible gives (9 - 3) / 2 = 3; tapping 9 scrolls to
			// 12, or to 10 when there are 11 pages; tapping 4 scrolls to 1.
			int threshold = 2;
			
			if (lastVisiblePosition > threshold * 2)
			{
				threshold = (lastVisiblePosition - firstVisiblePosition) / 2;
			}
			
			if (page == lastVisiblePosition || page == lastVisiblePosition - 1)
			{
				// Clamped to the last page and 0 so the scroll target stays within the list.
				thumbLayoutManager.scrollToPosition(page + threshold >= pageCount ? pageCount - 1 : page + threshold);
			}
			else if (page == firstVisiblePosition || page == firstVisiblePosition + 1)
			{
				thumbLayoutManager.scrollToPosition(page - threshold < 0 ? 0 : page - threshold);
			}
			
			previewing = false;
			hidePreview();
		}
		else
		{
			ignoreNextSelect = false;
		}
	}
	
	/**
	 * Hiding cancels pre-caching. Showing starts it only while it is still needed, a document is
	 * open and an activity exists.
	 */
	@Override
	public void onVisibilityChanged(boolean visible)
	{
		super.onVisibilityChanged(visible);
		if (!nativeLoaded || fileMissing)
		{
			return;
		}
		
		if (!visible)
		{
			if (cacheTask != null)
			{
				cacheTask.cancel(true);
				cacheTask = null;
			}
		}
		else
		{
			if (!needsPreCache || pdfHelper.getDoc() == null || getActivity() == null)
			{
				return;
			}
			
			// One preferences file per document, with slashes made safe: "docs/a.pdf" gives
			// "app.pdfviewer.PdfViewerFragment.docs_a.pdf".
			String key = PdfViewerFragment.class.getName() + "." + fileName.replace('/', '_');
			SharedPreferences prefs = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
			
			cacheTask = new PageCacheTask(pdfHelper, thumbCacheDir, fileName, prefs, thumbWidth, thumbHeight);
			cacheTask.setListener(new PageCacheTask.PageCacheListener()
			{
				@Override
				public void onStart()
				{
					// The view control is hidden while caching runs and shown again in onResult.
					if (pdfViewCtrl != null)
					{
						pdfViewCtrl.setVisibility(View.INVISIBLE);
					}
					loadingView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onEnd()
				{
					loadingView.setVisibility(View.GONE);
				}

				@Override
				public void onResult(boolean success)
				{
					// A finished or failed run stops further pre-caching attempts; either way the
					// thumbnail list gets its adapter.
					needsPreCache = false;
					
					if (pdfViewCtrl != null)
					{
						pdfViewCtrl.setVisibility(View.VISIBLE);
					}
					loadingView.setVisibility(View.GONE);
					
					thumbnailList.setAdapter(thumbAdapter);
				}
				
				@Override
				public void onProgress(Integer... progress)
				{
					// progress[0] is the number of pages done; the total is read again from the
					// helper on each update.
					int done = progress[0];
					int total = pdfHelper.getPageCount();
					
					progressBar.setMax(total);
					progressBar.setProgress(done);
					
					currentPageText.setText(String.valueOf(done));
					totalPagesText.setText(String.valueOf(total));
				}
			});
			
			// The thread pool executor lets this run alongside ThumbnailTasks, which use execute
			// and so share the default serial executor.
			cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pdfHelper.getPageCount());
		}
	}
	
	/**
	 * The adapter's long-click handler returns false, so the tap that ends the press still arrives
	 * as a page selection; ignoreNextSelect absorbs it.
	 */
	@Override
	public void onLongPress()
	{
		previewing = true;
		ignoreNextSelect = true;
	}
	
	/**
	 * ACTION_UP ends previewing first, so the release itself never shows a preview; other events
	 * during a long press show the preview for the touched position.
	 */
	@Override
	public void onTouchPage(View view, MotionEvent motionEvent, int position)
	{
		if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			previewing = false;
			hidePreview();
		}
		
		if (previewing)
		{
			showPreview(position);
		}
	}
	
	/**
	 * Runs once when the class loads, before any instance exists; failure only logs and clears
	 * nativeLoaded.
	 */
	static
	{
		try
		{
			System.loadLibrary("PDFNetC");
		}
		catch (UnsatisfiedLinkError e)
		{
			Log.w("SCPDFViewer", "Could not load native library: lib");
			nativeLoaded = false;
		}
	}
	
	/**
	 * pdfHelper must exist before onCreateView, since initViewer opens the document through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null)
		{
			fileMissing = savedInstanceState.getBoolean(STATE_FILE_IS_MISSING);
		}
		
		pdfHelper = new PdfDocumentHelper();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		if (nativeLoaded && !fileMissing)
		{
			inflater.inflate(MenuRes.optionsMenu, menu);
			
			// Without a next-page target the next item is dropped from the inflated menu.
			if (nextPage == null || nextPage.length() == 0)
			{
				menu.removeItem(R.id.menu_next);
			}
			
			MenuItem searchItem = menu.findItem(R.id.menu_search);
			// Null when there is no activity or support action bar; the search item then keeps its
			// default action view.
			View searchView = createSearchView();
			if (searchView != null)
			{
				searchItem.setActionView(searchView);
			}
		}
	}
	
	/**
	 * Finds every view before initViewer runs, because initViewer and later callbacks use them
	 * directly.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View fragmentContent = inflater.inflate(LayoutRes.pdfViewerLayout, parent, false);
		
		rootLayout = fragmentContent.findViewById(R.id.pdfviewer_layout);
		viewerContainer = rootLayout.findViewById(R.id.viewer_container);
		findOverlay = fragmentContent.findViewById(R.id.find_overlay);
		
		loadingView = rootLayout.findViewById(R.id.loading_view);
		
		progressBar = rootLayout.findViewById(R.id.progressBar);
		currentPageText = rootLayout.findViewById(R.id.text_current_page);
		totalPagesText = rootLayout.findViewById(R.id.text_total_pages);
		thumbnailList = rootLayout.findViewById(R.id.thumbnail_list);
		// Item size does not change with the adapter contents, so RecyclerView can skip layout
		// passes on updates.
		thumbnailList.setHasFixedSize(true);
		
		thumbLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		thumbnailList.setLayoutManager(thumbLayoutManager);
		
		// Read once here; showPreview sizes its render to the preview view only in portrait
		// orientation.
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		
		initViewer(savedInstanceState);
		
		return fragmentContent;
	}
	
	/**
	 * Releases the view control and cancels both background tasks when they exist.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (pdfViewCtrl != null)
		{
			pdfViewCtrl.destroy();
		}
		
		if (cacheTask != null)
		{
			cacheTask.cancel(true);
		}
		
		if (thumbTask != null)
		{
			thumbTask.cancel(true);
		}
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (pdfViewCtrl != null)
		{
			pdfViewCtrl.purgeMemory();
		}
	}
	
	/**
	 * Any menu action first ends a running preview.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		int id = menuItem.getItemId();
		
		hidePreview();
		
		if (id == R.id.menu_toc)
		{
			// Clears the query and the search view's focus before toggling the thumbnail strip.
			searchView.setQuery("", false);
			searchView.clearFocus();
			
			toggleThumbnails();
			
			return true;
		}
		
		if (id == R.id.menu_next)
		{
			AppGateway.getInstance().navigateTo(nextPage, this);
			
			return true;
		}
		
		if (id == R.id.menu_match_case)
		{
			// The new state is the inverse of the item's checked state; the old results are reset
			// so earlier matches are not kept under the new option.
			boolean matchCase = !menuItem.isChecked();
			
			findOverlay.setSearchMatchCase(matchCase);
			findOverlay.resetFullTextResults();
			
			menuItem.setChecked(matchCase);
			
			return true;
		}
		
		if (id == R.id.menu_whole_word)
		{
			boolean wholeWord = !menuItem.isChecked();
			
			findOverlay.setSearchWholeWord(wholeWord);
			findOverlay.resetFullTextResults();
			
			menuItem.setChecked(wholeWord);
			
			return true;
		}
		
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (pdfViewCtrl != null)
		{
			pdfViewCtrl.pause();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (pdfViewCtrl != null)
		{
			pdfViewCtrl.resume();
		}
	}
	
	/**
	 * All three values are saved only when the view control was created.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if (pdfViewCtrl != null)
		{
			outState.putInt(STATE_CURRENT_PAGE, pdfViewCtrl.getCurrentPage());
			outState.putBoolean(STATE_NEEDS_PRE_CACHE, needsPreCache);
			outState.putBoolean(STATE_FILE_IS_MISSING, fileMissing);
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Builds the action view themed from the action bar and wires its clear button, close, open,
	 * focus and query events to the find overlay.
	 */
	public View createSearchView()
	{
		if (getActivity() == null)
		{
			return null;
		}
		
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar == null)
		{
			return null;
		}
		
		searchView = new SearchView(actionBar.getThemedContext());

		searchView.setQueryHint(getString(StringRes.searchHint));
		searchView.setQuery("", false);
		// Not focusable at creation, so the search field does not take focus until the user opens
		// it.
		searchView.setFocusable(false);
		
		// Clear button: leaves search mode, hides the overlay and empties the query.
		final ImageView clearBtn = searchView.findViewById(R.id.search_close_btn);
		clearBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				findOverlay.setVisibility(View.GONE);
				findOverlay.exitSearchMode();
				searchView.setQuery("", false);
				searchView.clearFocus();
			}
		});

		// Returning false keeps the SearchView's default close behavior after the overlay is
		// hidden.
		searchView.setOnCloseListener(new SearchView.OnCloseListener()
		{
			@Override
			public boolean onClose()
			{
				findOverlay.setVisibility(View.GONE);
				
				return false;
			}
		});

		// Opening search ends any preview and hides the thumbnail strip so the overlay is not
		// covered.
		searchView.setOnSearchClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hidePreview();
				
				if (thumbnailList.getVisibility() != View.GONE)
				{
					toggleThumbnails();
				}
				findOverlay.setVisibility(View.VISIBLE);
			}
		});

		// Losing focus with an empty or blank query collapses the view and hides the overlay; a
		// query with text stays open.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					String query = searchView.getQuery().toString();
					if (query.trim().length() == 0)
					{
						searchView.setIconified(true);
						findOverlay.setVisibility(View.GONE);
					}
				}
			}
		});
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				if (searchView != null)
				{
					Utils.hideSoftKeyboard(getContext(), searchView);
				}
				findOverlay.queryTextSubmit(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				findOverlay.setSearchQuery(newText);
				// Each change sets the overlay's query; returning false leaves the SearchView's
				// own handling in place.
				return false;
			}
		});

		return searchView;
	}
}
