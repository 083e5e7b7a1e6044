/*
 * Displays one PDF file in a PDFView and keeps the reader on the same page when the fragment is
 * recreated. The static factories build the launch arguments, either from a page host or from a
 * full file path plus a title taken from its file name. onCreateView picks the file from the page
 * configuration, restores any saved page and starts loading. onPageChanged records each page the
 * viewer reports, and onSaveInstanceState writes that page out so the next onCreateView can pass
 * it to defaultPage.
 */
package com.branelor.modules.pdfreader;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.branelor.App;
import com.branelor.FragmentInfo;

import app.BaseFragment;
import app.FragmentArguments;
import app.LayoutIds;
import app.PageHost;
import app.ViewIds;

import java.io.File;

import util.FileUriHelper;
import util.StringUtils;

public class PDFReaderListFragment extends BaseFragment implements OnPageErrorListener, OnPageChangeListener {

    private static final String TAG = "PDFReaderListFragment";
    private static final String STATE_CURRENT_PAGE = "STATE_CURRENT_PAGE";
    /**
     * Page index as the viewer reports it; starts at 0, is updated by onPageChanged and survives
     * recreation through the saved state bundle.
     */
    private int currentPage = 0;

    public static FragmentInfo getFragmentInfo(PageHost pageHost) {
        Bundle bundle = FragmentArguments.fromPageHost(pageHost);
        return new FragmentInfo(PDFReaderListFragment.class.getName(), bundle);
    }

    public static FragmentInfo getFragmentInfo(String pdffilefullpath) {
        Bundle bundle = FragmentArguments.createBundle();
        bundle.putString("pdffilefullpath", pdffilefullpath);
        // The title comes from the file name part of the path alone, not from its directories.
        bundle.putString("title", FileUriHelper.titleOf(FileUriHelper.fileNameOf(pdffilefullpath)));
        return new FragmentInfo(PDFReaderListFragment.class.getName(), bundle);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.e(TAG, "onPageError: page" + page, t);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.pdf_reader_list, container, false);
        PDFView pdfView = root.findViewById(ViewIds.pdf_view);
        String pdffile = getPageConfig().getString("pdffile");
        String pdffilefullpath = getPageConfig().getString("pdffilefullpath");
        // Restored before the loader is configured so that defaultPage below reopens the page that
        // was showing before recreation.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(STATE_CURRENT_PAGE, 0);
        }
        String pdfFilePathToLoad = null;
        // A "pdffile" entry wins over "pdffilefullpath" when both are non-empty; if both are empty
        // nothing is loaded and the view stays blank.
        if (!StringUtils.isEmpty(pdffile)) {
            pdfFilePathToLoad = App.getResourcePath(pdffile);
        } else if (!StringUtils.isEmpty(pdffilefullpath)) {
            pdfFilePathToLoad = pdffilefullpath;
        }
        if (pdfFilePathToLoad != null) {
            Uri fileUri = pdfFilePathToLoad.startsWith("/") ? Uri.fromFile(new File(pdfFilePathToLoad)) : Uri.parse(pdfFilePathToLoad);
            // A plain path is taken as it stands and a "file:" URI is parsed; only the path part is
            // used to open the file.
            if (fileUri.getPath() != null) {
                // Loading runs only when the resolved URI has a path; the listeners registered
                // here feed currentPage and the error log.
                pdfView.fromFile(new File(fileUri.getPath()))
                        .defaultPage(currentPage)
                        .onPageChange(this)
                        .enableAnnotationRendering(true)
                        .scrollHandle(new DefaultScrollHandle(getContext()))
                        .spacing(10)
                        .onPageError(this)
                        .load();
            }
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written into the bundle that comes back to onCreateView as savedInstanceState.
        outState.putInt(STATE_CURRENT_PAGE, currentPage);
        super.onSaveInstanceState(outState);
    }
}
