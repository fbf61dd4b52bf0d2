/*
 * Turns a reply whose "result" object maps category names to item counts into a map keyed by
 * Category, keeping only names that match a Category constant.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

class CategoryFsItemCountResponse extends FsJSONApiResponse<Map<Category, Integer>>{

    CategoryFsItemCountResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected Map<Category, Integer> parseResponse(JSONObject jsonObject) {
        JSONObject jsonResult = (JSONObject)jsonObject.get("result");
        int setSize = jsonResult.keySet().size();
        // Sized to the number of keys the server sent; any skipped names leave the map with fewer
        // entries than that.
        Map<Category, Integer> result = new HashMap<Category, Integer>(setSize);
        for(Object catName : jsonResult.keySet()){
            String catNameStr = (String) catName;
            // The rename checks the exact case-sensitive name before upper-casing, so only
            // "ALLFILES" itself is mapped to "ALL".
            if("ALLFILES".equals(catNameStr))
                // replace terminology mismatch in the category name
                catNameStr = "ALL";
            Category category;
            try {
                // Upper-casing lets a key such as "photos" match a constant named PHOTOS; valueOf
                // throws IllegalArgumentException when nothing matches, which the catch turns into
                // a skip.
                category = Category.valueOf(catNameStr.toUpperCase());
            }
            catch (IllegalArgumentException iae){
                // unknown category
                continue;
            }
            // look up the count under the original key, not the renamed one
            int count = ((Number)jsonResult.get(catName)).intValue();
            result.put(category, count);
        }
        return result;
    }
}
