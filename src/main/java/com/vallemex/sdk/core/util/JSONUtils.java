package com.vallemex.sdk.core.util;

import java.util.Collection;

import org.json.simple.JSONArray;

public class JSONUtils {

    /**
     * @param c a collection whose elements are toString'able
     * @return a JSON-formatted string
     */
    public static String toStringArray(Collection c) {
        // Every element is written as its toString() text, so numbers become JSON strings: [1, 2]
        // gives ["1","2"]. A null element throws NullPointerException, and an empty collection
        // gives "[]".
        JSONArray jsonArray = new JSONArray();
        for (Object o : c) {
            jsonArray.add(o.toString());
        }
        return jsonArray.toJSONString();
    }

    /**
     * @param c collection (of elements with a valid toString method for JSON output)
     * @return the collection as a JSON array string
     */
    public static String toArray(Collection c) {
        // Produces the same output as toStringArray.
        JSONArray jsonArray = new JSONArray();
        for (Object o : c) {
            jsonArray.add(o.toString());
        }
        return jsonArray.toJSONString();
    }
}
