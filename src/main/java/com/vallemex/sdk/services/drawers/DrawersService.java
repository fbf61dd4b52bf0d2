package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.SortOrder;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FolderListing;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A service interface which provides access to user drawers.<p>
 */
public class DrawersService {

    /**
     * All drawer operations are delegated to this single client, which is bound to the session
     * given at construction.
     */
    private VallemexDrawerWebClient drawerWebClient;

    /**
     * Instantiates a new drawer service.
     *
     * @param webSession An authenticated web session.
     */
    public DrawersService(WebSession webSession) {
        // The client keeps this session for its whole life, so every request from this service
        // carries that session's id and endpoint.
        drawerWebClient = new VallemexDrawerWebClient(webSession);
    }

    /**
     * Returns the service's web client.
     *
     * @return the service's web client.
     */
    private VallemexDrawerWebClient getDrawerWebClient() {
        return drawerWebClient;
    }

    /**
     * List all drawers in the account.
     *
     * @return A list of drawers in the account.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public List<Drawer> listDrawers() throws SdkRuntimeException {
        return getDrawerWebClient().listDrawers();
    }

    /**
     * Creates a new drawer with a display name and category.
     * @param name the display name of the drawer.
     * @param category The category of the drawer
     * @return The new drawer.
     * @throws SdkRuntimeException
     */
    public Drawer createDrawer(String name, Category category ) throws SdkRuntimeException {
        return getDrawerWebClient().createDrawer(name,category);
    }

    /**
     * Renames a drawer.
     * @param drawer The drawer to rename.
     * @param newName the new name for the drawer.
     * @return The new drawer.
     * @throws SdkRuntimeException
     */
    public Drawer renameDrawer(Drawer drawer,  String newName ) throws SdkRuntimeException {
        return getDrawerWebClient().renameDrawer(drawer,newName);
    }

    /**
     * Delete a drawer from the account.
     * @param drawer the drawer to delete.
     * @return true if the drawer was deleted.
     * @throws SdkRuntimeException
     */
    public boolean deleteDrawer(Drawer drawer ) throws SdkRuntimeException {
        return getDrawerWebClient().deleteDrawer(drawer);
    }

    /**
     * Returns the items in a drawer, without paging or sorting options.
     *
     * @param drawer to list contents of.
     * @return A DrawerContents object describing the drawer contents.
     * @throws SdkRuntimeException
     */
    public DrawerContents getDrawerContent(Drawer drawer ) throws SdkRuntimeException {
        // Paging(-1,-1) means no paging: the client sends start and count only when they are above
        // zero, so both are left out. The null orderBy and sortOrder leave out the sorting
        // parameters as well.
        return getDrawerWebClient().getDrawerContent(drawer,new Paging(-1,-1),null,null);
    }

    /**
     * Returns a paged list of items in a drawer with specific sorting options.
     * @param drawer to list contents of.
     * @param paging The paging cursor
     * @param orderBy The field to order by
     * @param sortOrder The sort order
     * @return A DrawerContents object describing the drawer contents.
     * @throws SdkRuntimeException
     */
    public DrawerContents getDrawerContent(Drawer drawer, Paging paging, String orderBy, SortOrder sortOrder) throws SdkRuntimeException {
        // An offset or limit of zero or less is not sent. An empty or null orderBy and a null
        // sortOrder are left out too, so the server's own defaults apply to anything left unset.
        return getDrawerWebClient().getDrawerContent(drawer,paging,orderBy,sortOrder);
    }

    /**
     * Adds a remote file to a drawer.
     *
     * @param drawer The drawer which will have the file added to it.
     * @param remoteFile The remote file to add to the drawer.
     * @return The drawer item representing the added file.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public DrawerItem addToDrawer(Drawer drawer, RemoteFile remoteFile) throws SdkRuntimeException {
        // The file is wrapped in a one-element list so the batch endpoint can be reused.
        List<String> fid = Collections.singletonList(remoteFile.getId());
        // Only the first returned item is used. An empty reply makes get(0) throw
        // IndexOutOfBoundsException rather than return null.
        return getDrawerWebClient().addToDrawer(drawer,fid).get(0);
    }

    /**
     * Adds one or more remote files to a drawer.
     *
     * @param drawer The drawer which will have the files added to it.
     * @param remoteFiles a set of remote files to add to a drawer.
     * @return The drawer item(s)  representing the added file(s).
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public List<DrawerItem> addToDrawer(Drawer drawer, Set<RemoteFile> remoteFiles) throws SdkRuntimeException {
        // The ids are sent in the set's iteration order. An empty set still makes a request, with
        // fileId sent as "[]".
        List<String> fileIds = new ArrayList<String>(remoteFiles.size());
        for (RemoteFile remoteFile : remoteFiles) {
            fileIds.add(remoteFile.getId());
        }
        return getDrawerWebClient().addToDrawer(drawer, fileIds);
    }

    /**
     * Removes a drawer item from a drawer.
     *
     * @param drawer The drawer to delete an item from.
     * @param drawerItem The item to delete from drawer.
     * @return true if the item was deleted.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public boolean deleteFromDrawer(Drawer drawer, DrawerItem drawerItem) throws SdkRuntimeException {
        List<DrawerItem> drawerItems = Collections.singletonList(drawerItem);
        // Returns true only when the returned list has exactly one entry. An empty reply gives
        // false, and so does a reply with more than one entry.
        return getDrawerWebClient().deleteFromDrawer(drawer,drawerItems).size() == 1;
    }

    /**
     * Deletes one or more drawer items from a drawer.
     *
     * @param drawer The drawer to delete the items from.
     * @param items a set of drawer items to delete from the drawer
     * @return The drawer items which were deleted.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public List<DrawerItem> deleteFromDrawer(Drawer drawer, Set<DrawerItem> items) throws SdkRuntimeException {
        // The set is copied into a list because the client takes a List. Its order follows the
        // set's iteration order.
        return getDrawerWebClient().deleteFromDrawer(drawer, new ArrayList<DrawerItem>(items));
    }

    /**
     * Downloads the thumbnail for a drawer item.
     *
     * @param drawerItem the drawer item.
     * @param imageSize The image size as an ImageSize object.
     * @param useOrigSource If true, request the thumbnail from the original source image.
     * @param noMargin If true, do not include any margin around the thumbnail.
     * @param outputStream An output stream to write the thumbnail image into.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public void getItemThumbnail(DrawerItem drawerItem, ImageSize imageSize, boolean useOrigSource, boolean noMargin, OutputStream outputStream) throws SdkRuntimeException {
        getDrawerWebClient().getItemThumbnail(drawerItem, imageSize, useOrigSource, noMargin, outputStream);
    }

    /**
     * Downloads a drawer item's content.
     *
     * @param drawerItem the drawer item.
     * @param outputStream An output stream to write the downloaded file contents into.
     * @throws SdkRuntimeException
     */
    public void getItemContent(DrawerItem drawerItem, OutputStream outputStream) throws SdkRuntimeException {
        getDrawerWebClient().getItemContent(drawerItem,outputStream);
    }


    /**
     * Lists all items in a remote directory.
     *
     * @param drawerItem Drawer item with a category of FOLDER
     * @param paging The paging cursor
     * @param noCache Indicates if the contents should be pulled from the server immediately
     * @param filesOnly Indicates if only files should be returned
     * @return A FolderListing object describing the contents of the directory.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public FolderListing listFolder(DrawerItem drawerItem, Paging paging, boolean noCache, boolean filesOnly) throws SdkRuntimeException {
        return getDrawerWebClient().listFolder(drawerItem,paging,noCache,filesOnly);
    }

    /**
     * Shares a drawer item for a limited time.
     *
     * @param drawerItem the drawer item to share.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public DrawerQsItemInfo shareDrawerItem(DrawerItem drawerItem) throws SdkRuntimeException{
        // A non-premium share sends neither the premium flag nor gmtExpires.
        return getDrawerWebClient().shareDrawerItem(drawerItem,false,null);
    }

    /**
     * Shares a drawer item until a timestamp in the future (PREMIUM ONLY).
     *
     * @param drawerItem the drawer item to share.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public DrawerQsItemInfo  shareDrawerItemPremium(DrawerItem drawerItem, Date expirationDate) throws SdkRuntimeException{
        // The premium flag is sent even when expirationDate is null. In that case gmtExpires is
        // simply left out.
        return getDrawerWebClient().shareDrawerItem(drawerItem,true,expirationDate);
    }

    /**
     * Shares a drawer for a limited time.
     *
     * @param drawer the drawer to share.
     * @param publishOptions Optional item publish options (may be null).
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public DrawerQsInfo shareDrawer(Drawer drawer, QuickSharePublishOptions publishOptions) throws SdkRuntimeException{
        // Publishing parameters are sent only when publishOptions is non-null and its service is
        // not NONE.
        return getDrawerWebClient().shareDrawer(drawer,false,null,publishOptions);
    }

    /**
     * Shares a drawer until a timestamp in the future (PREMIUM ONLY).
     *
     * @param drawer the drawer to share.
     * @param publishOptions Optional item publish options (may be null).
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public DrawerQsInfo  shareDrawerPremium(Drawer drawer, Date expirationDate, QuickSharePublishOptions publishOptions) throws SdkRuntimeException{
        // The premium flag and the expiration are independent: a null date sends only
        // premium=true.
        return getDrawerWebClient().shareDrawer(drawer,true,expirationDate,publishOptions);
    }

    /**
     * Set tags on a drawer item.
     *
     * @param drawerItem the item to set tags for.
     * @param tags A set of tags to apply to the item.
     * @param append If true do not remove existing tags on the item.  If false replace tags on the item with new values.
     * @return true if successfully set.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public boolean setDrawerItemTags(DrawerItem drawerItem,Set<String> tags,boolean append) throws SdkRuntimeException {
        // When append is false, no append parameter is sent at all rather than append=false.
        return getDrawerWebClient().setDrawerItemTags(drawerItem,tags, append);
    }

}
