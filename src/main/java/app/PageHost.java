package app;

import java.util.Map;

/** What a module needs to know of the page that hosts it. */
public interface PageHost {
    String getPageId();
    /**
     * Values are untyped and may be null; callers check the type before use, as FragmentArguments
     * does.
     */
    Map<String, Object> getParams();
}
