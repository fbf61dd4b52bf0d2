/*
 * Mutable settings for one folder listing request. The target folder is fixed at construction.
 * Category, paging and the filesOnly, noCache and noFilter flags are changed through setters. The
 * defaults are Category.ALL and a Paging that starts at 0 with a count of 1000, and all three
 * flags start false.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;

public class FolderListingParams
{
    private boolean filesOnly;

    private boolean noCache;
    private Category category = Category.ALL;
    private Paging paging = new Paging(0, 1000);
    private RemoteFile folder;
    /**
     * Unlike the other fields, noFilter has package access, so code in this package can read or
     * set it without the accessors.
     */
    boolean noFilter;


    public FolderListingParams(RemoteFile folder)
    {
        this.folder = folder;
    }

    public RemoteFile getFolder()
    {
        return folder;
    }

    public Category getCategory()
    {
        return category;
    }

    public void setCategory(Category category)
    {
        this.category = category;
    }

    public Paging getPaging()
    {
        return paging;
    }

    public void setPaging(Paging paging)
    {
        this.paging = paging;
    }

    public boolean isNoCache()
    {
        return noCache;
    }

    public void setNoCache(boolean noCache)
    {
        this.noCache = noCache;
    }

    public boolean isFilesOnly()
    {
        return filesOnly;
    }

    public void setFilesOnly(boolean filesOnly)
    {
        this.filesOnly = filesOnly;
    }

    public boolean isNoFilter()
    {
        return noFilter;
    }

    public void setNoFilter(boolean noFilter)
    {
        this.noFilter = noFilter;
    }
}
