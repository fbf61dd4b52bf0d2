/*
 * Collects search options through chained setters and turns them into request parameters. The
 * phrase and category come through the constructor. Every other option is a boxed field that stays
 * null until its setter is called. getParamMap always emits "phrase" and emits each other option
 * only when it is set, as its toString form under the server's key name. The category never enters
 * the map and is only exposed through getCategory.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.SortOrder;
import com.vallemex.sdk.core.client.ClientDeviceType;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchParams
{
    /**
     * Always sent. When the phrase is null, the map holds a null value under "phrase".
     */
    private String searchPhrase;

    private SearchField searchByField;
    private OrderField orderBy;
    private SortOrder sortOrder;
    private Boolean noCache;
    /**
     * Boxed so that an unset value can be told apart from zero: offset(0) still sends start=0,
     * while leaving it unset sends nothing.
     */
    private Integer start;
    private Integer count;
    private Integer folderStart;
    private Integer folderCount;
    private String searchRoot;
    private Boolean noFolders;
    private Boolean noFiles;
    private Category category;
    private ClientDeviceType deviceType;

    private Long utcStartDate;
    private Long utcEndDate;

    private Boolean ownedFilesOnly;

    public SearchParams(String searchPhrase, Category category)
    {
        this.searchPhrase = searchPhrase;
        this.category = category;
    }

    public Category getCategory()
    {
        return category;
    }

    public SearchParams searchByField(SearchField searchByField)
    {
        this.searchByField = searchByField;
        return this;
    }

    public SearchParams orderBy(OrderField orderBy)
    {
        this.orderBy = orderBy;
        return this;
    }

    public SearchParams sortOrder(SortOrder sortOrder)
    {
        this.sortOrder = sortOrder;
        return this;
    }

    public SearchParams noCache(boolean noCache)
    {
        this.noCache = noCache;
        return this;
    }

    /**
     * offset and limit fill start and count, which go out as "start" and "count".
     */
    public SearchParams offset(int offset)
    {
        this.start = offset;
        return this;
    }

    public SearchParams limit(int limit)
    {
        this.count = limit;
        return this;
    }

    /**
     * Sent as "folderStart" and "folderCount", separately from start and count.
     */
    public SearchParams folderOffset(int folderOffset) {
        this.folderStart = folderOffset;
        return this;
    }

    public SearchParams folderLimit(int folderLimit) {
        this.folderCount = folderLimit;
        return this;
    }

    public SearchParams searchRoot(String searchRoot)
    {
        this.searchRoot = searchRoot;
        return this;
    }

    public SearchParams noFolders(boolean noFolders)
    {
        this.noFolders = noFolders;
        return this;
    }

    public SearchParams noFiles(boolean noFiles)
    {
        this.noFiles = noFiles;
        return this;
    }

    public SearchParams deviceType(ClientDeviceType deviceType)
    {
        this.deviceType = deviceType;
        return this;
    }

    /**
     * Stored boxed and sent as a decimal string; for example, utcStartDate(1000L) puts "1000"
     * under "utcStartDate".
     */
    public SearchParams utcStartDate(long utcStartDate)
    {
        this.utcStartDate = utcStartDate;
        return this;
    }

    public SearchParams utcEndDate(long utcEndDate)
    {
        this.utcEndDate = utcEndDate;
        return this;
    }

    public SearchParams ownedFilesOnly(boolean ownedFilesOnly)
    {
        this.ownedFilesOnly = ownedFilesOnly;
        return this;
    }

    Map<String, String> getParamMap()
    {
        // A new HashMap is built on each call, so entries have no fixed order and calls share no
        // state.
        Map<String, String> result = new HashMap<String, String>();

        result.put("phrase", searchPhrase);

        if (searchByField != null)
        {
            // The shown enums do not override toString, so the constant name is sent; for example,
            // SearchField.M_NAME goes out as "M_NAME".
            result.put("searchBy", searchByField.toString());
        }

        if (orderBy != null)
        {
            result.put("orderBy", orderBy.toString());
        }

        if (sortOrder != null)
        {
            result.put("sortOrder", sortOrder.toString());
        }

        // Several keys differ from the field names: noCache goes out as "nocache", noFolders as
        // "nofolders", noFiles as "nofiles" and deviceType as "device_type". Boolean values become
        // "true" or "false".
        if (noCache != null)
        {
            result.put("nocache", noCache.toString());
        }

        if (start != null)
        {
            result.put("start", start.toString());
        }

        if (count != null)
        {
            result.put("count", count.toString());
        }

        if (folderStart != null) {
            result.put("folderStart", folderStart.toString());
        }

        if (folderCount != null) {
            result.put("folderCount", folderCount.toString());
        }

        // searchRoot is the only option filtered by its content: it is left out whenever
        // StringUtils.isEmpty reports it empty, not only when it is null.
        if (!StringUtils.isEmpty(searchRoot))
        {
            result.put("searchRoot", searchRoot);
        }

        if (noFolders != null)
        {
            result.put("nofolders", noFolders.toString());
        }

        if (noFiles != null)
        {
            result.put("nofiles", noFiles.toString());
        }

        if (deviceType != null)
        {
            result.put("device_type", deviceType.toString());
        }

        if (utcStartDate != null)
        {
            result.put("utcStartDate", utcStartDate.toString());
        }

        if (utcEndDate != null)
        {
            result.put("utcEndDate", utcEndDate.toString());
        }

        if (ownedFilesOnly != null)
        {
            result.put("ownedFilesOnly", ownedFilesOnly.toString());
        }

        return result;
    }


    /**
     * Holds the same names as SearchField, plus M_LAST_MODIFIED and SIZE.
     */
    public enum OrderField
    {
        M_NAME,
        M_SOURCE,
        TAG,
        DESCRIPTION,
        IMAGE_ALBUM,
        MUSIC_ARTIST,
        MUSIC_ALBUM,
        MUSIC_GENRE,
        MUSIC_SONG_NAME,
        M_LAST_MODIFIED,
        SIZE
    }

    public enum SearchField
    {
        M_NAME,
        M_SOURCE,
        TAG,
        DESCRIPTION,
        IMAGE_ALBUM,
        MUSIC_ARTIST,
        MUSIC_ALBUM,
        MUSIC_GENRE,
        MUSIC_SONG_NAME
    }

}
