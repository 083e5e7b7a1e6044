/*
 * Returns fragment info for MicroBlogFragment, with the page id under "PAGE_ID", only when the
 * page type is exactly "microblog"; any other type gives null.
 */
package com.branelor.modules.scmicroblog;

import android.content.Context;
import android.os.Bundle;

import com.branelor.FragmentInfo;

import app.ModuleBase;
import app.Page2;

public class ModuleDelegate extends ModuleBase {

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, Page2 page) {
        if (page.getType().equals("microblog")) {
            Bundle arguments = new Bundle();
            arguments.putString("PAGE_ID", page.getId());
            return new FragmentInfo(MicroBlogFragment.class.getName(),arguments);
        } else {
            return null;
        }
    }

}
