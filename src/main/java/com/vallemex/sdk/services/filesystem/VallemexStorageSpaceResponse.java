/*
 * Turns a filesystem API reply into a storage space object by passing the whole parsed JSON object
 * to its fromJSON.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

class VallemexStorageSpaceResponse extends FsJSONApiResponse<VallemexStorageSpace> {
    VallemexStorageSpaceResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected VallemexStorageSpace parseResponse(JSONObject jsonObject) {
        return VallemexStorageSpace.fromJSON(jsonObject);
    }
}
