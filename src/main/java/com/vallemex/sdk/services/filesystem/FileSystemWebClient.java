/*
 * Wraps the file-system web API in package-private calls that each build one HTTP request for the
 * current WebSession. Every call joins the session's API endpoint to a path looked up by key with
 * getUri, adds query or form parameters, sets the session-id header and runs makeRequest. JSON
 * replies go to a matching response class whose getParsedValue gives the result. Binary replies
 * are handed to the caller's OutputStream instead. The only mutable state is the thumbnail-server
 * URL, which is fetched once and then reused by getThumbnailThs.
 */
package com.vallemex.sdk.services.filesystem;

import org.apache.http.HttpMessage;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.message.BasicNameValuePair;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;
import com.vallemex.sdk.core.json.StringResponse;
import com.vallemex.sdk.core.util.JSONUtils;
import com.vallemex.sdk.services.filesystem.exception.InvalidFileIdException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;

/**
 * Each method reads the endpoint and the session id from the WebSession at call time, so one
 * instance can serve many calls in a row.
 */
class FileSystemWebClient extends VallemexWebServiceClient {

    /**
     * The first call to getThumbnailServerUrl fills this, and it is then kept for the client's
     * lifetime. It is volatile so the unlocked first read in that method sees a fully built URL
     * written by another thread.
     */
    private volatile URL thumbnailServerUrl;

    // Guards the lazy lookup of thumbnailServerUrl.
    private final Object THUMB_LOCK = new Object();

    /**
     * Held for the client's lifetime and read by every request method for the endpoint URL and the
     * session id.
     */
    private WebSession webSession;

    FileSystemWebClient(WebSession webSession) {
        this.webSession = webSession;
    }

    /**
     * Supplies the properties resource behind the base class's stream hook, loaded by this class's
     * loader. ClassLoader.getResourceAsStream returns null rather than throwing when the resource
     * is missing.
     */
    @Override
    protected InputStream getUriPropertiesInputStream() {
        return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/filesystem/uri.properties");
    }

    void getFolderThumbnail(RemoteFile folder, OutputStream outputStream) throws SdkRuntimeException {
        // Rejects a non-folder with IllegalArgumentException before any URI is built or any
        // request is sent.
        assertFolder(folder);

        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.thumbnailFolder");
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("folderId", folder.getId());
        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        // The two-argument makeRequest is given the caller's stream and returns nothing used here,
        // so no JSON is parsed for thumbnails.
        makeRequest(getRequest, outputStream);
    }

    void getFileContent(RemoteFile remoteFile, OutputStream outputStream) throws SdkRuntimeException {
        // Only a non-directory is accepted; a folder gets IllegalArgumentException with no request
        // made.
        assertFile(remoteFile);

        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.fileContent");
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", remoteFile.getId());
        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        makeRequest(getRequest, outputStream);
    }

    void getImageThumbnail(RemoteFile imageRemoteFile, ImageSize imageSize, boolean useOriginalSource,
                                           boolean noMargin, OutputStream outputStream) throws SdkRuntimeException {
        assertFile(imageRemoteFile);

        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.thumbnail");
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", imageRemoteFile.getId());
        builder.setParameter("w", String.valueOf(imageSize.getWidth()));
        builder.setParameter("h", String.valueOf(imageSize.getHeight()));
        // The source parameter is added only when it is true. When it is false the server gets no
        // source value at all.
        if (useOriginalSource) {
            builder.setParameter("source", "original");
        }
        // Unlike source, noMargin is always sent, as the text "true" or "false".
        builder.setParameter("noMargin", String.valueOf(noMargin));
        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        makeRequest(getRequest, outputStream);
    }

    void getThumbnailThs(RemoteFile imageRemoteFile, ImageSize imageSize, Date lastModified, OutputStream outputStream) throws SdkRuntimeException {
        assertFile(imageRemoteFile);

        // Unlike the other calls, this request goes to the separately resolved thumbnail server
        // and not to the API endpoint. The first use in a client costs one extra request to fetch
        // that server's URL.
        URL thumbnailServerUrl = getThumbnailServerUrl();
        URIBuilder builder = getNewUriBuilder(thumbnailServerUrl.toString());

        builder.setParameter("fileId", imageRemoteFile.getId());
        builder.setParameter("w", String.valueOf(imageSize.getWidth()));
        builder.setParameter("h", String.valueOf(imageSize.getHeight()));
        // The date is sent as milliseconds since the epoch from Date.getTime. For example, new
        // Date(1500) gives lastModifiedGmt=1500. When it is null the parameter is left out.
        if (lastModified != null) {
            builder.setParameter("lastModifiedGmt", String.valueOf(lastModified.getTime()));
        }

        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        makeRequest(getRequest, outputStream);
    }

    /**
     * Uses double-checked locking, so normally only the first caller makes the lookup request. If
     * getThumbnailServerUrlFromServer throws, the field stays null and the next call tries again.
     */
    URL getThumbnailServerUrl() throws SdkRuntimeException {
        URL result = thumbnailServerUrl;

        if (result == null) {
            synchronized (THUMB_LOCK) {
                // The field is read a second time under the lock because another thread may have
                // stored it while this one waited.
                result = thumbnailServerUrl;

                if (result == null) {
                    result = getThumbnailServerUrlFromServer();
                    thumbnailServerUrl = result;
                }
            }
        }

        return result;
    }

    private URL getThumbnailServerUrlFromServer() throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.thumbnailUrl");

        URI uri;
        try {
            uri = new URI(uriStr);
        }
        catch (URISyntaxException e) {
            // An endpoint and path that do not form a valid URI are rethrown as
            // SdkRuntimeException, with the bad string as the message.
            throw new SdkRuntimeException(uriStr, e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);

        // The thumbnail server's address is read from the "url" member of the JSON reply.
        String strUrl = new StringResponse(json, "url").getParsedValue();

        try {
            return new URL(strUrl);
        }
        catch (MalformedURLException e) {
            // A value that java.net.URL cannot parse becomes SdkRuntimeException, so callers never
            // get a null URL from this path.
            throw new SdkRuntimeException("Got malformed URL from server", e);
        }
    }

    FolderListing listFolder(FolderListingParams listingParams) throws SdkRuntimeException {
        assertFolder(listingParams.getFolder());

        // The category's enum name is appended straight to the path. The folder and paging go in
        // the query string.
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.listFolder") + listingParams.getCategory().name();
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("folderId", listingParams.getFolder().getId());

        Paging paging = listingParams.getPaging();
        // Zero or negative paging values are left out, so the server's defaults apply. For
        // example, offset 20 and limit 10 give start=20&count=10, while offset 0 with limit 10
        // gives only count=10.
        if (paging.getOffset() > 0) {
            builder.setParameter("start", String.valueOf(paging.getOffset()));
        }

        if (paging.getLimit() > 0) {
            builder.setParameter("count", String.valueOf(paging.getLimit()));
        }

        if (listingParams.isNoCache()) {
            builder.setParameter("nocache", "true");
        }

        if (listingParams.isNoFilter()) {
            builder.setParameter("nofilter", "true");
        }

        // The files-only flag is sent under the name nofolders.
        if (listingParams.isFilesOnly()) {
            builder.setParameter("nofolders", "true");
        }

        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);

        DirectoryListingResponse directoryListingResponse = new DirectoryListingResponse(response);
        return directoryListingResponse.getParsedValue();
    }

    /**
     * Unlike the thumbnail and content calls, this one does not check whether the item is a file
     * or a folder.
     */
    RemoteFileInfo getFileInfo(RemoteFile remoteFile, boolean includeCustomTags) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.itemInfo");
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", remoteFile.getId());
        if (includeCustomTags) {
            builder.setParameter("includeCustomTags", "true");
        }
        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);

        RemoteFileInfoResponse remoteFileInfoResponse = new RemoteFileInfoResponse(response);
        return remoteFileInfoResponse.getParsedValue();
    }

    RemoteFileImpl createFolder(RemoteFile parentFolder, String folderName) throws SdkRuntimeException {
        assertFolder(parentFolder);

        // Create, delete, rename, copy, move and tag send their arguments as a UTF-8 URL-encoded
        // form body, not in the query string.
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.createFolder"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("parentFolderId", parentFolder.getId()));
        formParams.add(new BasicNameValuePair("folderName", folderName));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        RemoteFileResponse response = new RemoteFileResponse(json);
        return response.getParsedValue();
    }

    boolean deleteFiles(Set<RemoteFile> remoteFiles, boolean recycle) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.delete"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();

        // All ids go in one form field as a JSON array string, so one request covers the whole
        // set. For example, ids a and b give sources=["a","b"].
        JSONArray jsonFileIds = fileIdsToJSONArray(remoteFiles);
        formParams.add(new BasicNameValuePair("sources", jsonFileIds.toJSONString()));
        // The recycle field is sent only when it is true. It is never sent with the value false.
        if (recycle) {
            formParams.add(new BasicNameValuePair("recycle", String.valueOf(recycle)));
        }

        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        // A reply that makes the parser throw InvalidFileIdException is turned into a false return
        // value. Any other exception from the request or the parse still reaches the caller.
        boolean deleted = false;
        try {
            BooleanResponse resp = new BooleanResponse(json, "reason", new FsStatusCodeTranslator());
            deleted = resp.getParsedValue();
        }
        catch (InvalidFileIdException e) {
            // deleted stays false
        }
        return deleted;
    }

    /**
     * Renames in place by posting the current id with the new name. The updated item comes back
     * parsed from the JSON reply.
     */
    RemoteFileImpl renameFile(RemoteFile remoteFile, String newName) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.rename"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("currentFileId", remoteFile.getId()));
        formParams.add(new BasicNameValuePair("destinationName", newName));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        return new RemoteFileResponse(json).getParsedValue();
    }

    /**
     * The request is the same as in moveFiles apart from its path key. Both methods parse the
     * reply with CopyMoveFsItemsResponse.
     */
    List<SourcedRemoteFile> copyFiles(Set<RemoteFile> sourceRemoteFiles, RemoteFile destinationFolder)
                                                                                  throws SdkRuntimeException {

        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.copyItem"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();

        JSONArray jsonFileIds = fileIdsToJSONArray(sourceRemoteFiles);
        formParams.add(new BasicNameValuePair("sources", jsonFileIds.toJSONString()));
        // The destination id is sent without a folder check, unlike createFolder, which checks its
        // parent first.
        formParams.add(new BasicNameValuePair("destination", destinationFolder.getId()));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        CopyMoveFsItemsResponse response = new CopyMoveFsItemsResponse(json);
        return response.getParsedValue();
    }

    /**
     * Differs from copyFiles only in posting to the "uri.fs.moveItem" path.
     */
    List<SourcedRemoteFile> moveFiles(Set<RemoteFile> sourceRemoteFiles, RemoteFile destinationFolder)
                                                                                 throws SdkRuntimeException {

        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.moveItem"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();

        JSONArray jsonFileIds = fileIdsToJSONArray(sourceRemoteFiles);
        formParams.add(new BasicNameValuePair("sources", jsonFileIds.toJSONString()));
        formParams.add(new BasicNameValuePair("destination", destinationFolder.getId()));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        CopyMoveFsItemsResponse response = new CopyMoveFsItemsResponse(json);
        return response.getParsedValue();
    }

    StorageSpaceSummary getStorageSpace() throws SdkRuntimeException {
        URI uri;
        try {
            // There are no parameters, so the URI is built directly. A URISyntaxException is
            // wrapped in SdkRuntimeException.
            uri = new URI(getWebSession().getApiEndpointUrl() + getUri("uri.fs.storageSpace"));
        }
        catch (URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);

        return new StorageSpaceResponse(json).getParsedValue();
    }

    VallemexStorageSpace getVallemexStorageSpace() throws SdkRuntimeException {
        URI uri;
        try {
            // Same pattern as getStorageSpace, but using a different path key and response class.
            uri = new URI(getWebSession().getApiEndpointUrl() + getUri("uri.fs.vallemexStorageSpace"));
        }
        catch (URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);

        return new VallemexStorageSpaceResponse(json).getParsedValue();
    }

    boolean isFileExists(String relativePath) throws SdkRuntimeException {

        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.fileExists");
        URIBuilder builder = getNewUriBuilder(uriStr);
        // The relative path is a query parameter, so URIBuilder takes care of encoding it.
        builder.setParameter("path", relativePath);
        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);

        // The result comes from the "exists" member of the reply. Error statuses are handled by
        // FsStatusCodeTranslator.
        BooleanResponse response = new BooleanResponse(json, "exists", new FsStatusCodeTranslator());
        return response.getParsedValue();
    }

    List<ThirdPartyService> getAvailableServices() throws SdkRuntimeException {
        // This GET is built from a plain string, so HttpGet parses the URI itself. No
        // URISyntaxException is caught at this point.
        HttpGet getRequest = new HttpGet(getWebSession().getApiEndpointUrl() + getUri("uri.fs.availableServices"));
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);

        ServicesResponse servicesResponse = new ServicesResponse(response);
        return servicesResponse.getParsedValue();
    }

    RemoteFileImpl uploadFile(String targetDirectoryPath, String targetFileName, InputStream data, Date createdDateTime)
                                                                                   throws SdkRuntimeException {

        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.upload");
        URIBuilder builder = getNewUriBuilder(uriStr);
        // addParameter is safe here because the builder is new, so each name occurs only once.
        builder.addParameter("path", targetDirectoryPath);
        builder.addParameter("name", targetFileName);
        if (createdDateTime != null) {
            builder.addParameter("gmtCreated", String.valueOf(createdDateTime.getTime()));
        }
        URI uri = buildUri(builder);

        HttpPost postRequest = new HttpPost(uri);
        setSessionIdHeader(postRequest);

        // The bytes travel as a multipart part named "file", with the target file name and an
        // octet-stream content type. The path, name and optional creation time go in the query
        // string.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The caller's stream is wrapped as is and read only when makeRequest sends the body. It
        // has to stay open until this method returns.
        InputStreamBody uploadFilePart = new InputStreamBody(data, ContentType.APPLICATION_OCTET_STREAM, targetFileName);
        entity.addPart("file", uploadFilePart);

        postRequest.setEntity(entity);

        String json = makeRequest(postRequest);

        RemoteFileResponse response = new RemoteFileResponse(json);
        return response.getParsedValue();
    }

    boolean setFileTags(Set<RemoteFile> remoteFiles, Set<String> tags, boolean append) throws SdkRuntimeException {

        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.tags"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();

        String fsItemId;
        // A single file is sent as its plain id. Any other count, including an empty set, is sent
        // as a JSON array of ids plus multipleFiles=true. For example, two files a and b give
        // fileId=["a","b"]&multipleFiles=true.
        if (remoteFiles.size() == 1) {
            fsItemId = remoteFiles.iterator().next().getId();
        }
        else {
            JSONArray jArray = fileIdsToJSONArray(remoteFiles);
            fsItemId = jArray.toJSONString();
            formParams.add(new BasicNameValuePair("multipleFiles", "true"));
        }
        formParams.add(new BasicNameValuePair("fileId", fsItemId));

        // The tags are always sent as a JSON array, even when there is only one. An empty set
        // gives "[]".
        JSONArray jTags = new JSONArray();
        jTags.addAll(tags);
        formParams.add(new BasicNameValuePair("tags", jTags.toJSONString()));
        // When append is false the field is omitted, unlike noMargin in getImageThumbnail, which
        // sends "false".
        if (append) {
            formParams.add(new BasicNameValuePair("append", "true"));
        }

        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        return new BooleanResponse(json, "reason", new FsStatusCodeTranslator()).getParsedValue();
    }

    /**
     * Looks up an item by its raw id string, with no RemoteFile and no file or folder check.
     */
    RemoteFileImpl getFileById(String fileId) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.fileById");
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", fileId);
        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);

        RemoteFileResponse response = new RemoteFileResponse(json);
        return response.getParsedValue();
    }

    Map<Category, Integer> getFileCountByType(RemoteFileCountParams params) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.fileCount");
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("phrase", params.getSearchPhrase());

        // Each date bound is sent as epoch milliseconds only when it is set. Either bound can be
        // left open.
        if (params.getFromDate() != null) {
            builder.setParameter("utcStartDate", String.valueOf(params.getFromDate().getTime()));
        }
        if (params.getToDate() != null) {
            builder.setParameter("utcEndDate", String.valueOf(params.getToDate().getTime()));
        }

        Set<Category> categories = params.getCategories();
        // A null or empty category set and a null or empty service set are both left out, not sent
        // as empty JSON arrays.
        if (categories != null && categories.size() > 0) {
            String jsonArray = JSONUtils.toStringArray(categories);
            builder.setParameter("categories", jsonArray);
        }
        Set<String> includedServices = params.getIncludedServices();
        if (includedServices != null && includedServices.size() > 0) {
            String jsonArray = JSONUtils.toStringArray(includedServices);
            builder.setParameter("includeServices", jsonArray);
        }

        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);

        CategoryFsItemCountResponse response = new CategoryFsItemCountResponse(json);
        return response.getParsedValue();
    }

    UploadPrecheckResult checkFileUploadEligibility(UploadPrecheckParams uploadPrecheckParams) throws SdkRuntimeException {

        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.uploadEligibility");
        URIBuilder builder = getNewUriBuilder(uriStr);
        // The upload size is always sent. The service, destination folder and file types are added
        // only when present.
        builder.setParameter("size", String.valueOf(uploadPrecheckParams.getUploadSize()));

        String service = uploadPrecheckParams.getService();
        if (service != null) {
            builder.setParameter("service", service);
        }

        RemoteFile destinationFolder = uploadPrecheckParams.getDestinationFolder();
        // The folder check runs only when a destination is given. A destination that is not a
        // folder fails with IllegalArgumentException before the request is sent.
        if (destinationFolder != null) {
            assertFolder(destinationFolder);
            builder.setParameter("folderId", destinationFolder.getId());
        }

        Set<String> fileTypes = uploadPrecheckParams.getFileTypes();
        if (fileTypes != null && fileTypes.size() > 0) {
            String jsonArray = JSONUtils.toStringArray(fileTypes);
            builder.setParameter("type", jsonArray);
        }

        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String jsonResponse = makeRequest(getRequest);

        UploadPrecheckResponse response = new UploadPrecheckResponse(jsonResponse);
        return response.getParsedValue();
    }

    void getUrlFileIcon(RemoteFile urlFile, ImageSize size, OutputStream outputStream) throws SdkRuntimeException {

        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.urlIcon");
        URIBuilder builder = getNewUriBuilder(uriStr);

        // When a size is given it is sent in its toString form, not as the separate w and h values
        // the thumbnail calls use.
        builder.setParameter("fileId", String.valueOf(urlFile.getId()));
        if (size != null) {
            builder.setParameter("size", size.toString());
        }

        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        makeRequest(getRequest, outputStream);
    }

    void submitReindexRequest() throws SdkRuntimeException {
        URI uri;
        try {
            uri = new URI(getWebSession().getApiEndpointUrl() + getUri("uri.fs.reindex"));
        }
        catch (URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        // The parsed boolean is discarded, so the method returns normally unless the request or
        // the parse throws.
        String json = makeRequest(getRequest);
        VallemexJSONApiResponse<Boolean> resp = new BooleanResponse(json, "reason", new FsStatusCodeTranslator());
        resp.getParsedValue();
    }

    List<StorageIndexingStatus> getIndexingStatus() throws SdkRuntimeException {

        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.indexingStatus");
        // A builder is used even though no parameters are added. Its only role is to have buildUri
        // turn the string into a URI.
        URIBuilder builder = getNewUriBuilder(uriStr);
        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);

        IndexingStatusResponse resp = new IndexingStatusResponse(response);
        return resp.getParsedValue();
    }

    SearchResult fileSearch(SearchParams params) throws SdkRuntimeException {

        // The category is joined to the path through string concatenation, which uses its
        // toString. listFolder uses the enum's name() instead.
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.fileSearch") + params.getCategory();
        URIBuilder builder = getNewUriBuilder(uriStr);

        Map<String, String> paramMap = params.getParamMap();
        // Every entry of the parameter map becomes one query parameter. Because setParameter
        // replaces any earlier value with the same name, each key appears once.
        for (String key : paramMap.keySet()) {
            builder.setParameter(key, paramMap.get(key));
        }

        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);

        SearchResponse searchResponse = new SearchResponse(response);
        return searchResponse.getParsedValue();
    }

    /**
     * Reads the session id fresh on each call, then passes it to the base class's two-argument
     * version of this method.
     */
    private void setSessionIdHeader(HttpMessage request) {
        String sessionId = getWebSession().getSessionId();
        super.setSessionIdHeader(request, sessionId);
    }

    private WebSession getWebSession() {
        return webSession;
    }

    /**
     * Called before request building begins in several methods. A failing check stops the method
     * before any network traffic.
     */
    private void assertFolder(RemoteFile folder) throws IllegalArgumentException {
        if (!folder.isDir()) {
            throw new IllegalArgumentException("Provided RemoteFile object is not a folder");
        }
    }

    private void assertFile(RemoteFile remoteFile) throws IllegalArgumentException {
        if (remoteFile.isDir()) {
            throw new IllegalArgumentException("Provided RemoteFile object is a directory");
        }
    }

    /**
     * Only ids are put into the array, in the collection's own iteration order. An empty
     * collection gives "[]".
     */
    private JSONArray fileIdsToJSONArray(Collection<RemoteFile> files) {
        JSONArray jsonFileIds = new JSONArray();
        for (RemoteFile f : files) {
            jsonFileIds.add(f.getId());
        }
        return jsonFileIds;
    }
}
