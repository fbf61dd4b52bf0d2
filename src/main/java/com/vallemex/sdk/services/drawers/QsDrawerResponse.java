/*
 * Supplies the parse step for a drawer quick-share reply: the JSON object is turned into a
 * DrawerQsInfo through DrawerQsInfo.fromJSON, with the raw string handed to the base class.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class QsDrawerResponse extends VallemexJSONApiResponse<DrawerQsInfo > {

    QsDrawerResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected DrawerQsInfo  parseResponse(JSONObject jsonObject) {
        return DrawerQsInfo .fromJSON(jsonObject);
    }

}
