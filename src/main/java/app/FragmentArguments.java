package app;

import android.os.Bundle;

import java.util.Map;

/** Builds the argument bundles of page fragments; BaseFragment.getPageConfig() reads them back. */
public class FragmentArguments {
    /**
     * Static helpers only; never instantiated.
     */
    private FragmentArguments() {}

    public static Bundle createBundle() {
        return new Bundle();
    }

    /** The page id under "PAGE_ID" and each text parameter of the page under its own name. */
    public static Bundle fromPageHost(PageHost pageHost) {
        Bundle bundle = createBundle();
        bundle.putString("PAGE_ID", pageHost.getPageId());
        for (Map.Entry<String, Object> param : pageHost.getParams().entrySet()) {
            // Only String values are copied; numbers, booleans, nested objects and nulls stay out.
            // A parameter named PAGE_ID is written after the page id and replaces it.
            if (param.getValue() instanceof String) {
                bundle.putString(param.getKey(), (String) param.getValue());
            }
        }
        return bundle;
    }
}
