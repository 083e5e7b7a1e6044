/*
 * Parses one page entry of the app's JSON config into fixed fields, a parameter map and a style
 * bundle, and hands the id and parameters to modules through PageHost. A missing id, name, module
 * or link becomes null, while a missing type becomes the empty string, so isLinkPage returns false
 * for such a page.
 */
package app;

import android.graphics.Color;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page of the app's config: its id (a file name such as "tab1.html"), name, type, module,
 * parameters, optional link and style.
 */
public class Page2 implements PageHost {
    private final String id;
    private final String name;
    private final String type;
    private final String module;
    private final String link;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Bundle style = new Bundle();

    public Page2(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        type = json.optString("type", "");
        module = json.optString("module", null);
        link = json.optString("link", null);
        JSONObject paramsJson = json.optJSONObject("params");
        if (paramsJson != null) {
            for (Iterator<String> keys = paramsJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = paramsJson.opt(key);
                // JSONObject.NULL is stored as Java null, so readers of the map never meet the
                // JSON sentinel; the LinkedHashMap keeps the config's key order.
                params.put(key, value == JSONObject.NULL ? null : value);
            }
        }
        JSONObject styleJson = json.optJSONObject("style");
        if (styleJson != null) {
            // Color.parseColor turns a string such as "#FF0000" into the int 0xFFFF0000 and throws
            // IllegalArgumentException on a string it cannot read, which ends the constructor for
            // the whole page.
            if (styleJson.has("textColor")) style.putInt("textColor", Color.parseColor(styleJson.optString("textColor")));
            if (styleJson.has("backgroundColor")) style.putInt("backgroundColor", Color.parseColor(styleJson.optString("backgroundColor")));
            if (styleJson.has("backgroundImage")) style.putString("backgroundImage", styleJson.optString("backgroundImage"));
        }
    }

    public String getId() { return id; }
    @Override
    public String getPageId() { return id; }
    public String getName() { return name; }
    public String getType() { return type; }
    public String getModule() { return module; }
    public String getLink() { return link; }
    public boolean isLinkPage() { return "link".equals(type); }

    @Override
    public Map<String, Object> getParams() { return params; }
    /**
     * getParams, getParameters and getProperties all return the same live map, so a change made
     * through one of them shows through the others.
     */
    public Map<String, Object> getParameters() { return params; }
    public Map<String, Object> getProperties() { return params; }

    /** textColor and backgroundColor (ints) and backgroundImage, each only when the config sets it. */
    public Bundle getStyle() { return style; }

    /** True for the page's id or its name. */
    public boolean hasName(String n) {
        // Throws NullPointerException when n is null; a page whose id or name is null can still
        // match by the other one.
        return n.equals(id) || n.equals(name);
    }
}
