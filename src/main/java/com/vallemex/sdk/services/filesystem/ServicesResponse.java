/*
 * Turns the "services" array of a reply into a list of ThirdPartyService objects. Each element is
 * built by ThirdPartyService.fromJSON, and the list keeps the array's order.
 */
package com.vallemex.sdk.services.filesystem;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class ServicesResponse extends FsJSONApiResponse<List<ThirdPartyService>>
{
    ServicesResponse(String jsonObj)
    {
        super(jsonObj);
    }

    @Override
    protected List<ThirdPartyService> parseResponse(JSONObject jsonObject)
    {
        // If "services" is missing, size throws NullPointerException. An element that is not a
        // JSON object makes the cast in the loop throw ClassCastException.
        JSONArray array = (JSONArray) jsonObject.get("services");
        int serviceCount = array.size();

        List<ThirdPartyService> thirdPartyServices = new ArrayList<ThirdPartyService>(serviceCount);

        for (Object anArray : array)
        {
            JSONObject jo = (JSONObject) anArray;

            thirdPartyServices.add(ThirdPartyService.fromJSON(jo));
        }

        return thirdPartyServices;
    }
}
