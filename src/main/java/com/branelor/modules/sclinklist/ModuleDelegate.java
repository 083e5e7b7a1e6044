/*
 * Builds the fragment description for a link-list page. A page with no id gets no fragment.
 * Otherwise the page id, a cache key derived from it and the page style go into the arguments for
 * LinkListFragment, and any entry under that key in LocalLinkRepository is evicted first.
 */
package com.branelor.modules.sclinklist;

import android.content.Context;
import android.os.Bundle;

import com.branelor.FragmentInfo;

import app.AppGateway;
import app.ModuleBase;
import app.Page2;

import app.linklist.LocalLinkRepository;

import linklist.LinkListFragment;

public class ModuleDelegate extends ModuleBase {

    /**
     * Bundle keys under which the page id, the derived cache key and the page style reach
     * LinkListFragment.
     */
    public static final String ARG_PAGE_ID = "ARG_PAGE_ID";
    public static final String ARG_CACHE_KEY = "ARG_CACHE_KEY";
    public static final String ARG_STYLE_KEY = "ARG_STYLE_KEY";

    // The cache key combines the app's version, name and key with the page id.
    private String buildCacheKey(String id){
        AppGateway gateway = AppGateway.getInstance();
        return gateway.getVersion() + gateway.getAppName() + gateway.getAppKey()+ id;
    }

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, Page2 page) {
        Bundle arguments = new Bundle();
        String key = page.getId();
        if (key == null) {
            return null;
        }
        String cacheKey = buildCacheKey(key);
        arguments.putString(ARG_PAGE_ID, page.getId());
        arguments.putString(ARG_CACHE_KEY, buildCacheKey(page.getId()));
        arguments.putParcelable(ARG_STYLE_KEY, page.getStyle());
        // Eviction happens each time fragment info is built for this page.
        LocalLinkRepository.INSTANCE.evict(cacheKey);

        return new FragmentInfo(LinkListFragment.class.getName(),arguments);
    }
}
