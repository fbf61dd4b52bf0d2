/*
 * Supplies the parse step for an item quick-share reply: the JSON object is turned into a
 * DrawerQsItemInfo through DrawerQsItemInfo.fromJSON, with the raw JSON string handed to the
 * shared base class.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class QsDrawerItemResponse extends VallemexJSONApiResponse<DrawerQsItemInfo> {

    QsDrawerItemResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected DrawerQsItemInfo parseResponse(JSONObject jsonObject) {
        return DrawerQsItemInfo.fromJSON(jsonObject);
    }

}
