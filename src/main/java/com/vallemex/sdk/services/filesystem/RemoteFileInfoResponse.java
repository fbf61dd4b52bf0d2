/*
 * Response wrapper for a file-info call. It hands the whole reply object to
 * RemoteFileInfo.fromJSON, which reads the reply's "info" member.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

class RemoteFileInfoResponse extends FsJSONApiResponse<RemoteFileInfo>
{
    RemoteFileInfoResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected RemoteFileInfo parseResponse(JSONObject jsonObject)
    {
        RemoteFileInfo result = RemoteFileInfo.fromJSON(jsonObject);

        return result;
    }
}
