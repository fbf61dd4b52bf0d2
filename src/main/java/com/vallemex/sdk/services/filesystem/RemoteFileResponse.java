/*
 * Response wrapper that builds a RemoteFileImpl from the reply's "result" member through
 * RemoteFileImpl.fromJSON.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

class RemoteFileResponse extends FsJSONApiResponse<RemoteFileImpl> {

    RemoteFileResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected RemoteFileImpl parseResponse(JSONObject jsonObject)
    {
        return RemoteFileImpl.fromJSON((JSONObject) jsonObject.get("result"));
    }
}
