/*
 * Hands the whole reply object to DrawerContents.fromJSON, so the page fields sit at the top level
 * beside the status envelope.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class DrawerContentResponse extends VallemexJSONApiResponse<DrawerContents> {

    DrawerContentResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected DrawerContents parseResponse(JSONObject jsonObject) {
        return DrawerContents.fromJSON(jsonObject);
    }
}
