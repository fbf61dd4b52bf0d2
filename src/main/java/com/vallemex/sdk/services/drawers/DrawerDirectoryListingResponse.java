package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;
import com.vallemex.sdk.services.filesystem.FolderListing;

import org.json.simple.JSONObject;

/**
 * The listing of a folder that a drawer item stands for.
 */
class DrawerDirectoryListingResponse extends VallemexJSONApiResponse<FolderListing> {

    DrawerDirectoryListingResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected FolderListing parseResponse(JSONObject jsonObject) {
        return FolderListing.fromJSON(jsonObject);
    }
}
