/*
 * Builds one Drawer from each object in the reply's "drawers" array, keeping the server's order.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The drawers under "drawers".
 */
class DrawerListResponse extends VallemexJSONApiResponse<List<Drawer>> {

    DrawerListResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected List<Drawer> parseResponse(JSONObject jsonObject) {
        // A missing "drawers" key leaves array null and size() throws NullPointerException; an
        // element that is not a JSON object throws ClassCastException.
        JSONArray array = (JSONArray) jsonObject.get("drawers");
        List<Drawer> drawers = new ArrayList<Drawer>(array.size());
        for (Object o : array) {
            drawers.add(Drawer.fromJSON((JSONObject) o));
        }
        return drawers;
    }
}
