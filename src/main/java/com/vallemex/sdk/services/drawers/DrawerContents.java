/*
 * Holds one page of a drawer listing, built by fromJSON from a reply object: the items in server
 * order, the range the server says it returned, and the drawer's total count.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.Paging;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * One page of a drawer's items, with the range returned and the drawer's total item count.
 */
public class DrawerContents {

    private final String drawerId;
    /**
     * The server's "index" and "count" as offset and limit; it has no getter and appears only in
     * toString.
     */
    private final Paging returnedRange;
    private final int totalCount;
    private final List<DrawerItem> items;

    DrawerContents(String drawerId, Paging returnedRange, int totalCount, List<DrawerItem> items) {
        this.drawerId = drawerId;
        this.returnedRange = returnedRange;
        this.totalCount = totalCount;
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<DrawerItem> getItems() {
        return items;
    }

    /**
     * Reads "drawerId", "index", "count", "totalCount" and the items under "data".
     */
    static DrawerContents fromJSON(JSONObject jsonObject) {
        // Items keep the order of "data"; an empty array gives an empty list, while a missing one
        // throws NullPointerException at size().
        JSONArray data = (JSONArray) jsonObject.get("data");
        List<DrawerItem> items = new ArrayList<DrawerItem>(data.size());
        for (Object o : data) {
            items.add(DrawerItem.fromJSON((JSONObject) o));
        }
        // Numbers are read through Number because the JSON parser returns Long for integers, and
        // intValue keeps only the low 32 bits. E.g. index 3 and count 20 give Paging{offset=3,
        // limit=20}.
        Paging range = new Paging(((Number) jsonObject.get("index")).intValue(),
                ((Number) jsonObject.get("count")).intValue());
        // A missing "totalCount" casts to null and intValue then throws NullPointerException.
        return new DrawerContents((String) jsonObject.get("drawerId"), range,
                ((Number) jsonObject.get("totalCount")).intValue(), items);
    }

    @Override
    public String toString() {
        return "DrawerContents{drawerId='" + drawerId + "', returnedRange=" + returnedRange
                + ", totalCount=" + totalCount + '}';
    }
}
