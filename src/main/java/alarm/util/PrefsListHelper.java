/*
 * Keeps a duplicate-free list of strings in a named private preferences file. addToStringList
 * reads the whole list back through loadStringList, appends one value and rewrites the whole list.
 */
package alarm.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Stores a string list in SharedPreferences as a key + "_List_size" count plus one entry per index,
 * named key + "_" + index.
 */
public abstract class PrefsListHelper {

    /**
     * A missing count reads as 0 and gives an empty list. An index key missing below the count
     * adds a null element.
     */
    static ArrayList loadStringList(String storageName, String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);

        int size = prefs.getInt(key + "_List_size", 0);
        ArrayList<String> stringList = new ArrayList<>();

        for (int i = 0; i < size; i++)
        {
            stringList.add(prefs.getString(key + "_" + i, null));
        }

        return stringList;
    }

    public static void addToStringList(String storageName, String value, String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Adding rewrites every index and the count: a two-entry list becomes count 3, with keys
        // _0, _1 and _2.
        ArrayList<String> stringList = new ArrayList<>(loadStringList(storageName, key, context));
        // If an equal string is already stored, the call ends with nothing written.
        if (stringList.contains(value)) {
            return;
        }
        stringList.add(value);

        int size = stringList.size();
        editor.putInt(key + "_List_size", size);

        for (int i = 0; i < stringList.size(); i++)
            editor.putString(key + "_" + i, stringList.get(i));
        editor.apply();
    }
}
