/*
 * Response wrapper that hands the whole reply object to SearchResult.fromJSON, which produces
 * separate file and folder result lists.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

class SearchResponse extends FsJSONApiResponse<SearchResult>
{
    SearchResponse(String jsonObj)
    {
        super(jsonObj);
    }

    @Override
    protected SearchResult parseResponse(JSONObject jsonObject)
    {
        SearchResult searchResult = SearchResult.fromJSON(jsonObject);

        return searchResult;
    }
}
