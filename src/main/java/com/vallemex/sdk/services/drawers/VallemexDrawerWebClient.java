/*
 * Builds and sends the HTTP calls behind the drawer service. Each call joins the session's API
 * endpoint URL with a path looked up by key through getUri, then adds the session ID header.
 * Parameters go into the query string for GET requests or into a UTF-8 form body for POST
 * requests. The request goes through makeRequest, and the JSON text it returns is wrapped in a
 * response class whose getParsedValue is the result. Lists of file IDs, record IDs or tags travel
 * as one JSON array string in a single field. The thumbnail and content downloads write the reply
 * body into the caller's OutputStream and return nothing.
 */
package com.vallemex.sdk.services.drawers;

import org.apache.http.HttpMessage;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.SortOrder;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;
import com.vallemex.sdk.core.util.StringUtils;
import com.vallemex.sdk.services.filesystem.FolderListing;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;

class VallemexDrawerWebClient extends VallemexWebServiceClient {

    /**
     * Read on every request for both the endpoint URL and the session ID; it is set once in the
     * constructor and never replaced.
     */
    private WebSession webSession;

    /**
     * Instantiates a new VallemexDrawerWebClient.
     *
     * @param webSession the authenticated user's web session.
     */
    public VallemexDrawerWebClient(WebSession webSession) {
        this.webSession = webSession;
    }

    /* (non-Javadoc)
     * @see com.vallemex.sdk.core.http.VallemexWebServiceClient#getUriPropertiesInputStream()
     */
    @Override
    protected InputStream getUriPropertiesInputStream() {
        // The class loader resolves this path from the classpath root, so it has no leading slash.
        // Every getUri key in this class, such as uri.fs.drawers.list, is looked up against this
        // resource.
        return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/drawers/uri.properties");
    }

    /**
     * A plain GET with no parameters; the reply is parsed by DrawerListResponse.
     */
    public List<Drawer> listDrawers() throws SdkRuntimeException {
        URI uri;
        try {
            // The URI is built by plain string concatenation, and a malformed result is rethrown
            // as SdkRuntimeException before any request is made.
            uri = new URI(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.list"));
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);
        DrawerListResponse response = new DrawerListResponse(json);
        // The raw List cast is unchecked, so the element type is not verified here.
        return (List) response.getParsedValue();
    }

    /**
     * A null category throws NullPointerException at category.name() before any request is sent,
     * because the enum constant's declared name is what goes into the form.
     */
    public Drawer createDrawer(String name, Category category) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.create"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("name", name));
        formParams.add(new BasicNameValuePair("category", category.name()));

        UrlEncodedFormEntity requestEntity;
        try {
            // UTF-8 is a charset every Java platform must support, so the EncodingException branch
            // here and in the other POST methods is a wrapper that is not expected to run.
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);
        SingleDrawerResponse response = new SingleDrawerResponse(json);
        return response.getParsedValue();
    }

    /**
     * Sends the new name with the drawer's ID and returns the drawer parsed from the reply; the
     * Drawer passed in is not modified.
     */
    public Drawer renameDrawer(Drawer drawer, String newName) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.rename"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("name", newName));
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);
        SingleDrawerResponse response = new SingleDrawerResponse(json);
        return response.getParsedValue();
    }

    public boolean deleteDrawer(Drawer drawer) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.delete"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);
        // The parsed boolean is returned as is, and DrawersService.deleteDrawer passes it straight
        // through.
        BooleanResponse response = new BooleanResponse(json, "reason");
        return response.getParsedValue();
    }

    /**
     * Paging values are sent only when positive. DrawersService's unpaged call passes
     * Paging(-1,-1), so neither start nor count appears. An offset of 0 also sends no start.
     * orderBy is sent only when non-empty, and sortOrder is sent as its String.valueOf text only
     * when non-null.
     */
    public DrawerContents getDrawerContent(Drawer drawer, Paging paging, String orderBy, SortOrder sortOrder) throws SdkRuntimeException {
        String strUri = getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.listContent");

        URI uri;
        try {
            URIBuilder builder = new URIBuilder(strUri);
            builder.setParameter("drawerId", drawer.getId());
            if (paging.getOffset() > 0)
                builder.setParameter("start", String.valueOf(paging.getOffset()));
            if (paging.getLimit() > 0)
                builder.setParameter("count", String.valueOf(paging.getLimit()));

            if (!StringUtils.isEmpty(orderBy))
                builder.setParameter("orderBy", orderBy);
            if (sortOrder != null)
                builder.setParameter("sortOrder", String.valueOf(sortOrder));
            // setParameter replaces any parameter of the same name already in the path template
            // instead of adding a duplicate.
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(strUri, e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);
        DrawerContentResponse drawerContentResponse = new DrawerContentResponse(json);
        return drawerContentResponse.getParsedValue();
    }

    /**
     * All IDs go into one fileId field as a JSON array, for example ids a and b give
     * fileId=["a","b"] before URL encoding. When the IDs come from a Set, the order is that set's
     * iteration order.
     */
    public List<DrawerItem> addToDrawer(Drawer drawer, List<String> fileIds) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.addTo"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));

        JSONArray jsonFileIds = new JSONArray();
        jsonFileIds.addAll(fileIds);
        formParams.add(new BasicNameValuePair("fileId", jsonFileIds.toJSONString()));

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);
        AddToDrawerResponse response = new AddToDrawerResponse(json);
        // This is also an unchecked raw cast. DrawersService's single-file overload reads element
        // 0 of this list.
        return (List) response.getParsedValue();
    }

    /**
     * Each item's ID is sent in one recordId JSON array. The same items list is handed to
     * DeleteFromDrawerResponse together with the reply. DrawersService treats a single-item delete
     * as successful only when exactly one item comes back.
     */
    public List<DrawerItem> deleteFromDrawer(Drawer drawer, List<DrawerItem> items) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.deleteFrom"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));

        JSONArray jsonFileIds = new JSONArray();
        for (DrawerItem di : items) {
            jsonFileIds.add(di.getId());
        }
        formParams.add(new BasicNameValuePair("recordId", jsonFileIds.toJSONString()));

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);
        DeleteFromDrawerResponse response = new DeleteFromDrawerResponse(json, items);
        return (List) response.getParsedValue();

    }

    /**
     * entryId, w and h are always sent. For example, a 200 by 150 ImageSize gives w=200&h=150.
     * source=original and noMargin=true are added only when their flags are true, and a false flag
     * sends nothing.
     */
    public void getItemThumbnail(DrawerItem drawerItem, ImageSize size, boolean useOrigSource, boolean noMargin, OutputStream outputStream) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.thumbnail");

        URI uri;
        try {
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("entryId", drawerItem.getId());
            builder.setParameter("w", String.valueOf(size.getWidth()));
            builder.setParameter("h", String.valueOf(size.getHeight()));

            if (useOrigSource)
                builder.setParameter("source", "original");
            if (noMargin)
                builder.setParameter("noMargin", "true");
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        // The two-argument makeRequest writes the reply body into outputStream and returns no
        // JSON. The stream is not closed in this method.
        makeRequest(getRequest, outputStream);
    }

    /**
     * Uses the same streaming pattern as getItemThumbnail, with entryId as the only parameter.
     */
    public void getItemContent(DrawerItem drawerItem, OutputStream outputStream) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.itemContent");

        URI uri;
        try {
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("entryId", drawerItem.getId());
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        makeRequest(getRequest, outputStream);
    }

    /**
     * Lists the contents of a folder drawer item.
     *
     * @return A FolderListing object describing the contents of the folder.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public FolderListing listFolder(DrawerItem drawerItem, Paging paging, boolean noCache, boolean filesOnly) throws SdkRuntimeException {
        // Paging follows the same rule as getDrawerContent: start and count are sent only when
        // positive.
        String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.listFolder");
        URI uri;
        try {
            URIBuilder builder = new URIBuilder(uriStr);

            builder.setParameter("entryId", drawerItem.getId());

            if (paging.getOffset() > 0)
                builder.setParameter("start", String.valueOf(paging.getOffset()));
            if (paging.getLimit() > 0)
                builder.setParameter("count", String.valueOf(paging.getLimit()));

            // The flags are sent only when true. filesOnly is sent under the nofolders name, so
            // the server leaves folders out of the listing.
            if (noCache)
                builder.setParameter("nocache", "true");

            if (filesOnly)
                builder.setParameter("nofolders", "true");

            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);
        DrawerDirectoryListingResponse directoryListingResponse = new DrawerDirectoryListingResponse(response);
        return directoryListingResponse.getParsedValue();
    }

    /**
     * The tags go in one JSON array field, and an empty set sends []. append=true is sent only
     * when append is set. When it is false the field is left out, which DrawersService documents
     * as replacing the item's existing tags.
     */
    public boolean setDrawerItemTags(DrawerItem drawerItem, Set<String> tags, boolean append) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.setTagsItem"));
        setSessionIdHeader(postRequest);

        JSONArray jsonTags = new JSONArray();
        jsonTags.addAll(tags);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("entryId", drawerItem.getId()));
        // For json-simple's JSONArray, toString yields the same JSON text as toJSONString, which
        // the other methods use.
        formParams.add(new BasicNameValuePair("tags", jsonTags.toString()));

        if (append)
            formParams.add(new BasicNameValuePair("append", "true"));

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);
        return new BooleanResponse(json, "reason").getParsedValue();
    }

    /**
     * The premium flag is sent only when true, and gmtExpires only when a date is given. The plain
     * share in DrawersService passes false and null, so it sends neither.
     */
    DrawerQsInfo  shareDrawer(Drawer drawer, boolean premiumShare, Date expirationDate,QuickSharePublishOptions publishOptions) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.qsDrawer"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));

        if (premiumShare)
            formParams.add(new BasicNameValuePair("premium", "true"));

        if (expirationDate != null)
            formParams.add(new BasicNameValuePair("gmtExpires", String.valueOf(expirationDate.getTime())));

        // publishTo carries the enum constant's name, such as FACEBOOK. publishMessage is sent
        // alongside it even when empty.
        if (publishOptions != null && QuickSharePublishOptions.Service.NONE != publishOptions.getService()) {
            formParams.add(new BasicNameValuePair("publishTo", publishOptions.getService().toString()));
            formParams.add(new BasicNameValuePair("publishMessage", publishOptions.getPublishMessage()));
        }

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);
        QsDrawerResponse response = new QsDrawerResponse(json);
        return response.getParsedValue();
    }

    /**
     * Follows the same steps as shareDrawer but is keyed by the item's entryId and has no publish
     * options.
     */
    DrawerQsItemInfo shareDrawerItem(DrawerItem drawerItem, boolean premiumShare, Date expirationDate) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.fs.drawers.qsItem"));
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("entryId", drawerItem.getId()));

        if (premiumShare)
            formParams.add(new BasicNameValuePair("premium", "true"));

        if (expirationDate != null)
            formParams.add(new BasicNameValuePair("gmtExpires", String.valueOf(expirationDate.getTime())));

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);
        QsDrawerItemResponse response = new QsDrawerItemResponse(json);
        return response.getParsedValue();
    }

    private WebSession getWebSession() {
        return webSession;
    }

    /**
     * The session ID is read from the WebSession each time a request is built, so every request
     * uses the session's current ID rather than one cached when this client was created.
     */
    private void setSessionIdHeader(HttpMessage request) {
        String sessionId = getWebSession().getSessionId();
        super.setSessionIdHeader(request, sessionId);
    }
}
