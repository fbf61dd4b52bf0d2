/*
 * Turns a filesystem API reply into a StorageSpaceSummary by handing the parsed JSON object to
 * StorageSpaceSummary.fromJSON.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

class StorageSpaceResponse extends FsJSONApiResponse<StorageSpaceSummary> {

    StorageSpaceResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected StorageSpaceSummary parseResponse(JSONObject jsonObject) {
        return StorageSpaceSummary.fromJSON(jsonObject);
    }
}
