/*
 * Holds one page of a folder's contents decoded from a JSON reply. fromJSON reads the folder id,
 * the returned index and count (wrapped in a Paging), the folder's total count and a "data" array
 * whose entries become RemoteFileImpl items. The constructor has package access, so code outside
 * this package gets instances from fromJSON. The getters return the stored values, including the
 * list, as they are.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class FolderListing
{
    private String folderId;
    /**
     * The slice actually returned, as a start index and an item count; totalCount is the size of
     * the whole folder.
     */
    private Paging returnedRange;
    private int totalCount;
    private List<RemoteFile> listing;

    FolderListing(String folderId, Paging returnedRange, int totalCount,
                  List<RemoteFile> listing)
    {
        this.folderId = folderId;
        this.returnedRange = returnedRange;
        this.totalCount = totalCount;
        this.listing = listing;
    }

    public String getFolderId()
    {
        return folderId;
    }

    public Paging getReturnedRange()
    {
        return returnedRange;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public List<RemoteFile> getListing()
    {
        return listing;
    }

    public static FolderListing fromJSON(JSONObject obj)
    {
        String folderId = (String) obj.get("folderId");
        // json-simple parses integer numbers as Long, so these casts go through Long and narrow to
        // int. A missing key throws NullPointerException, and a value outside int range is
        // truncated.
        int offset = ((Long) obj.get("index")).intValue();
        int count = ((Long) obj.get("count")).intValue();
        Paging returnedRange = new Paging(offset, count);
        int totalCount = ((Long) obj.get("totalCount")).intValue();

        JSONArray data = (JSONArray) obj.get("data");

        List<RemoteFile> list = new ArrayList<RemoteFile>(data.size());
        for (Object aData : data)
        {
            JSONObject o = (JSONObject) aData;

            // Each entry must carry id, name, gmtCreated, gmtModified, size and dir. The two
            // timestamps become Dates as milliseconds since the epoch. Unboxing a missing size or
            // dir, or passing a null Long to Date, throws NullPointerException.
            RemoteFile item = new RemoteFileImpl((String) o.get("id"), (String) o.get("name"),
                    new Date(((Long) o.get("gmtCreated"))), new Date(((Long) o.get("gmtModified"))),
                    ((Long) o.get("size")), ((Boolean) o.get("dir")));

            list.add(item);
        }

        return new FolderListing(folderId, returnedRange, totalCount, list);
    }

    @Override
    public String toString()
    {
        // The file list is left out, so the output stays short for large folders.
        return "FolderListing{" +
                "folderId='" + folderId + '\'' +
                ", returnedRange=" + returnedRange +
                ", totalCount=" + totalCount +
                '}';
    }
}
