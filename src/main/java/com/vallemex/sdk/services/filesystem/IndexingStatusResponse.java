/*
 * Turns the "statuses" array of a reply into a list of StorageIndexingStatus objects. Each element
 * is built by StorageIndexingStatus.fromJSON, and the list keeps the array's order.
 */
package com.vallemex.sdk.services.filesystem;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class IndexingStatusResponse extends FsJSONApiResponse<List<StorageIndexingStatus>> {

    IndexingStatusResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected List<StorageIndexingStatus> parseResponse(JSONObject jsonObject)
    {
        // If "statuses" is missing, jArr is null and the size call below throws
        // NullPointerException. An empty array gives an empty list.
        JSONArray jArr = (JSONArray) jsonObject.get("statuses");

        List<StorageIndexingStatus> indexingStatuses = new ArrayList<StorageIndexingStatus>(jArr.size());

        for (Object json : jArr) {

            StorageIndexingStatus storageIndexingStatus = StorageIndexingStatus.fromJSON((JSONObject) json);

            indexingStatuses.add(storageIndexingStatus);
        }

        return indexingStatuses;
    }
}
