/*
 * Passes the whole parsed reply, not a "result" member, to FolderListing.fromJSON to build a
 * folder listing.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

class DirectoryListingResponse extends FsJSONApiResponse<FolderListing> {

    DirectoryListingResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected FolderListing parseResponse(JSONObject jsonObject) {
        return FolderListing.fromJSON(jsonObject);
    }
}
