/*
 * Tells the caller which deletions took effect by keeping only the requested items whose ids the
 * server returns.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Of the items asked to be deleted, those whose record ids the server lists under "result".
 */
class DeleteFromDrawerResponse extends VallemexJSONApiResponse<List<DrawerItem>> {

    private final List<DrawerItem> requested;

    DeleteFromDrawerResponse(String jsonObj, List<DrawerItem> requested) {
        super(jsonObj);
        this.requested = requested;
    }

    @Override
    protected List<DrawerItem> parseResponse(JSONObject jsonObject) {
        JSONArray deletedIds = (JSONArray) jsonObject.get("result");
        List<DrawerItem> deleted = new ArrayList<DrawerItem>();
        for (DrawerItem item : requested) {
            // Matching uses equals on the id strings, and order follows the request. E.g.
            // requested ids a, b, c with result [c, a] give items a then c.
            if (deletedIds.contains(item.getId())) {
                deleted.add(item);
            }
        }
        return deleted;
    }
}
