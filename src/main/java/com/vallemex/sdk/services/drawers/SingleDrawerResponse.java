/*
 * Supplies the parse step for replies that carry one drawer, used by create and rename: the JSON
 * object becomes a Drawer through Drawer.fromJSON.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class SingleDrawerResponse extends VallemexJSONApiResponse<Drawer> {

    SingleDrawerResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected Drawer parseResponse(JSONObject jsonObject) {
        return Drawer.fromJSON(jsonObject);
    }

}
