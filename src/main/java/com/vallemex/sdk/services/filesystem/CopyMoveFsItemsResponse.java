/*
 * Parses a copy or move reply whose "result" array holds one JSON object per affected item,
 * building a SourcedRemoteFile for each and keeping the array's order.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class CopyMoveFsItemsResponse extends FsJSONApiResponse<List<SourcedRemoteFile>>{
    CopyMoveFsItemsResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected List<SourcedRemoteFile> parseResponse(JSONObject jsonObject) {
        JSONArray array = (JSONArray)jsonObject.get("result");
        List<SourcedRemoteFile> resultItems = new ArrayList<SourcedRemoteFile>(array.size());
        // An empty array gives an empty list; an element that is not a JSONObject makes the cast
        // throw ClassCastException.
        for(Object o: array){
            SourcedRemoteFile sourcedFsItem = SourcedRemoteFile.fromJSON((JSONObject)o);
            resultItems.add(sourcedFsItem);
        }
        return resultItems;
    }
}
