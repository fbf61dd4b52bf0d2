/*
 * Provides the public entry point for remote file operations by forwarding each call to one
 * FileSystemWebClient, which is created from the WebSession given at construction. That client is
 * the only state, and every method reaches it through getFsWebClient. Single-item delete, copy,
 * move and tag methods wrap their item in a singleton set and call the matching batch method, so
 * single and batch calls share one request path. The download methods return nothing and write
 * their bytes into the OutputStream the caller supplies.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.RequestRateExceededException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileSystemService {

    /**
     * Assigned once in the constructor and never replaced, so all calls on one instance go through
     * the same client and session.
     */
    private FileSystemWebClient fsWebClient;


    public FileSystemService(WebSession webSession){
        this.fsWebClient = new FileSystemWebClient(webSession);
    }

    /**
     * The caller provides and keeps the stream; results arrive only through what is written to it.
     */
    public void getFolderThumbnail(RemoteFile folder, OutputStream outputStream) throws SdkRuntimeException {
       this.getFsWebClient().getFolderThumbnail(folder, outputStream);
    }

    public void getFileContent(RemoteFile remoteFile, OutputStream outputStream) throws SdkRuntimeException {
        this.getFsWebClient().getFileContent(remoteFile, outputStream);
    }

    public void getImageThumbnail(RemoteFile imageRemoteFile, ImageSize imageSize, boolean useOriginalSource, boolean noMargin, OutputStream outputStream) throws SdkRuntimeException {
        this.getFsWebClient().getImageThumbnail(imageRemoteFile, imageSize, useOriginalSource, noMargin, outputStream);
    }

    /**
     * Passes null as the last-modified date to the client; the overload below passes the caller's
     * date instead.
     */
    public void getThumbnailThs(RemoteFile imageRemoteFile, ImageSize imageSize, OutputStream outputStream) throws SdkRuntimeException {
        this.getFsWebClient().getThumbnailThs(imageRemoteFile, imageSize, null, outputStream);
    }

    public void getThumbnailThs(RemoteFile imageRemoteFile, ImageSize imageSize, Date lastModified, OutputStream outputStream) throws SdkRuntimeException {
        this.getFsWebClient().getThumbnailThs(imageRemoteFile, imageSize, lastModified, outputStream);
    }

    public URL getThumbnailServerUrl() throws SdkRuntimeException{
        return this.getFsWebClient().getThumbnailServerUrl();
    }

    public FolderListing listFolder(FolderListingParams listingParams) throws SdkRuntimeException{
        return this.getFsWebClient().listFolder(listingParams);
    }

    public RemoteFileInfo getFileInfo(RemoteFile remoteFile, boolean includeCustomTags) throws SdkRuntimeException{
        return this.getFsWebClient().getFileInfo(remoteFile, includeCustomTags);
    }

    public RemoteFile createFolder(RemoteFile parentFolder, String folderName) throws SdkRuntimeException{
        return this.getFsWebClient().createFolder(parentFolder, folderName);
    }

    /**
     * Collections.singleton gives an immutable one-element set, so the batch method receives
     * exactly this file; the boolean comes straight from the client.
     */
    public boolean deleteFile(RemoteFile remoteFile, boolean recycle) throws SdkRuntimeException{
        Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
        return deleteFiles(remoteFiles, recycle);
    }

    public boolean deleteFiles(Set<RemoteFile> remoteFiles, boolean recycle) throws SdkRuntimeException {
        return this.getFsWebClient().deleteFiles(remoteFiles, recycle);
    }

    public RemoteFile renameFile(RemoteFile remoteFile, String newName) throws SdkRuntimeException{
        return this.getFsWebClient().renameFile(remoteFile, newName);
    }

    /**
     * With one source file the list should hold at most one entry. One entry is returned as is,
     * and an empty list gives null. The assert only runs when assertions are enabled; without
     * them, a list of two or more also falls through to null.
     */
    public SourcedRemoteFile copyFile(RemoteFile remoteFile, RemoteFile destinationFolder) throws SdkRuntimeException{
        Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
        List<SourcedRemoteFile> result = copyFiles(remoteFiles, destinationFolder);
        assert result.size() <= 1 : "Copied more than 1 item!";
        return result.size() == 1 ? result.get(0) : null;
    }

    public List<SourcedRemoteFile> copyFiles(Set<RemoteFile> sourceRemoteFiles, RemoteFile destinationFolder) throws SdkRuntimeException{
        return this.getFsWebClient().copyFiles(sourceRemoteFiles, destinationFolder);
    }

    /**
     * Follows the same pattern as copyFile: one entry is returned, and an empty or longer list
     * gives null.
     */
    public SourcedRemoteFile moveFile(RemoteFile remoteFile, RemoteFile destinationFolder) throws SdkRuntimeException{
        Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
        List<SourcedRemoteFile> result = moveFiles(remoteFiles, destinationFolder);
        assert result.size() <= 1 : "Moved more than 1 item!";
        return result.size() == 1 ? result.get(0) : null;
    }

    public List<SourcedRemoteFile> moveFiles(Set<RemoteFile> sourceRemoteFiles, RemoteFile destinationFolder) throws SdkRuntimeException{
        return this.getFsWebClient().moveFiles(sourceRemoteFiles, destinationFolder);
    }

    public StorageSpaceSummary getStorageSpace() throws SdkRuntimeException{
        return this.getFsWebClient().getStorageSpace();
    }

    public VallemexStorageSpace getVallemexStorageSpace() throws SdkRuntimeException{
        return this.getFsWebClient().getVallemexStorageSpace();
    }

    public List<ThirdPartyService> getAvailableServices() throws SdkRuntimeException{
        return this.getFsWebClient().getAvailableServices();
    }

    public boolean isFileExists(String relativePath) throws SdkRuntimeException{
        return this.getFsWebClient().isFileExists(relativePath);
    }

    /**
     * Forwards the folder path, file name, data stream and created date to the client unchanged,
     * and returns the RemoteFile the client builds.
     */
    public RemoteFile uploadFile(String targetFolderPath, String targetFileName, InputStream data, Date createdDateTime) throws SdkRuntimeException{
        return this.getFsWebClient().uploadFile(targetFolderPath, targetFileName, data, createdDateTime);
    }

    /**
     * Wraps the file in a singleton set and calls the batch overload; the append flag is passed
     * through unchanged.
     */
    public boolean setFileTags(RemoteFile remoteFile, Set<String> tags, boolean append) throws SdkRuntimeException{
        Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
        return setFileTags(remoteFiles, tags, append);
    }

    public boolean setFileTags(Set<RemoteFile> remoteFiles, Set<String> tags, boolean append) throws SdkRuntimeException{
        return this.getFsWebClient().setFileTags(remoteFiles, tags, append);
    }

    public RemoteFile getFileById(String fileId) throws SdkRuntimeException{
        return this.getFsWebClient().getFileById(fileId);
    }

    public UploadPrecheckResult checkFileUploadEligibility(UploadPrecheckParams uploadPrecheckParams) throws SdkRuntimeException{
        return this.getFsWebClient().checkFileUploadEligibility(uploadPrecheckParams);
    }

    /**
     * Passes null as the size; the overload below forwards the size the caller chose.
     */
    public void getUrlFileIcon(RemoteFile urlFile, OutputStream outputStream) throws SdkRuntimeException {
        this.getFsWebClient().getUrlFileIcon(urlFile, null, outputStream);
    }

    public void getUrlFileIcon(RemoteFile urlFile, ImageSize size, OutputStream outputStream) throws SdkRuntimeException {
        this.getFsWebClient().getUrlFileIcon(urlFile, size, outputStream);
    }

    /**
     * Declares RequestRateExceededException, unlike its neighbours, which declare
     * SdkRuntimeException; the call returns nothing, so a caller learns of progress through
     * getIndexingStatus.
     */
    public void submitReindexRequest() throws RequestRateExceededException {
        this.getFsWebClient().submitReindexRequest();
    }

    public List<StorageIndexingStatus> getIndexingStatus() throws SdkRuntimeException{
        return this.getFsWebClient().getIndexingStatus();
    }

    /**
     * The public name differs from the client's fileSearch, but the parameters and result are
     * forwarded unchanged.
     */
    public SearchResult search(SearchParams params) throws SdkRuntimeException{
        return this.getFsWebClient().fileSearch(params);
    }

    public Map<Category, Integer> getFileCountByType(RemoteFileCountParams params) throws SdkRuntimeException{
        return this.getFsWebClient().getFileCountByType(params);
    }

    /**
     * All delegating methods read the client through this accessor rather than the field.
     */
    private FileSystemWebClient getFsWebClient() {
        return this.fsWebClient;
    }



}
