/*
 * Builds one DrawerItem from each object in the reply's "result" array.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The drawer items created, under "result", in the order of the file ids sent.
 */
class AddToDrawerResponse extends VallemexJSONApiResponse<List<DrawerItem>> {

    AddToDrawerResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected List<DrawerItem> parseResponse(JSONObject jsonObject) {
        // A reply without "result" leaves array null and size() throws NullPointerException; an
        // empty array gives an empty list.
        JSONArray array = (JSONArray) jsonObject.get("result");
        List<DrawerItem> items = new ArrayList<DrawerItem>(array.size());
        for (Object o : array) {
            items.add(DrawerItem.fromJSON((JSONObject) o));
        }
        return items;
    }
}
