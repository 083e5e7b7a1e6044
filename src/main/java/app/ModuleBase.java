package app;

import android.content.Context;

import com.branelor.FragmentInfo;

/**
 * A module of the app: the page's module name selects com.branelor.modules.&lt;module&gt;.ModuleDelegate,
 * which turns the page into the fragment that shows it.
 */
public abstract class ModuleBase {

    public abstract FragmentInfo getPageFragmentInfo(Context context, Page2 page);

    /**
     * The class is found by name, so it must keep this package and class name and have an
     * accessible no-argument constructor. A class that is not a ModuleBase throws
     * ClassCastException, which the throws clause does not cover.
     */
    public static ModuleBase forPage(Page2 page) throws ReflectiveOperationException {
        Class<?> delegate = Class.forName("com.branelor.modules." + page.getModule() + ".ModuleDelegate");
        return (ModuleBase) delegate.getDeclaredConstructor().newInstance();
    }
}
