/*
 * Service clients get request paths loaded lazily from a properties stream their subclass
 * supplies, a session header setter, and request methods that run through one static HTTP client
 * shared by every instance. Checked exceptions from URI building, form encoding and I/O are
 * rethrown as SdkRuntimeException or its subclasses, so callers handle only unchecked errors. A
 * request either returns its body as text or writes it to a caller's stream, and any status
 * outside 2xx becomes an exception before the body is read.
 */
package com.vallemex.sdk.core.http;

import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.exception.UncheckedIOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Properties;

/**
 * Base of the service clients: request paths from the subclass's uri.properties, the session
 * header, and one shared HTTP client.
 */
public abstract class VallemexWebServiceClient {

    public static final String SESSION_ID_HEADER = "X-Session-Id";

    /**
     * Built once when the class loads; useSystemProperties makes it take proxy and similar
     * settings from JVM system properties.
     */
    private static final HttpClient HTTP_CLIENT = HttpClientBuilder.create().useSystemProperties().build();

    /**
     * Null until the first getUri call, then cached for this instance.
     */
    private Properties uriProperties;

    protected abstract InputStream getUriPropertiesInputStream();

    protected String getUri(String key) {
        if (uriProperties == null) {
            Properties properties = new Properties();
            InputStream in = getUriPropertiesInputStream();
            if (in == null) {
                // Throwing here leaves uriProperties null, so a later call looks for the stream
                // again.
                throw new SdkRuntimeException("uri.properties not found for " + getClass().getName());
            }
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Assigned only after load succeeds, so a failed load caches nothing and the next call
            // retries.
            uriProperties = properties;
        }
        String uri = uriProperties.getProperty(key);
        // An absent key throws instead of returning null, so no request is built from a null path.
        if (uri == null) {
            throw new SdkRuntimeException("No uri for key " + key);
        }
        return uri;
    }

    protected void setSessionIdHeader(HttpMessage message, String sessionId) {
        // setHeader replaces any earlier value of this header instead of adding a second one.
        message.setHeader(SESSION_ID_HEADER, sessionId);
    }

    protected String makeRequest(HttpUriRequest request) {
        try {
            HttpEntity entity = execute(request);
            // A response without an entity gives "" instead of null; UTF-8 applies only when the
            // response's Content-Type names no charset.
            return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void makeRequest(HttpUriRequest request, OutputStream outputStream) {
        try {
            HttpEntity entity = execute(request);
            if (entity != null) {
                // The body is copied into the caller's stream, which is left open; with no entity
                // nothing is written.
                entity.writeTo(outputStream);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected URIBuilder getNewUriBuilder(String uri) {
        try {
            return new URIBuilder(uri);
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uri, e);
        }
    }

    protected URI buildUri(URIBuilder builder) {
        try {
            return builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(builder.toString(), e);
        }
    }

    protected UrlEncodedFormEntity getNewUrlEncodedFormEntity(List<NameValuePair> params, String charset) {
        try {
            return new UrlEncodedFormEntity(params, charset);
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException(charset, e);
        }
    }

    /**
     * Status 200 through 299 passes; 199 or 300 fails, and unfollowed redirects land here too. On
     * failure the body is consumed so the connection is released, then e.g. a 404 gives "HTTP 404
     * from " plus the request URI.
     */
    private HttpEntity execute(HttpUriRequest request) throws IOException {
        HttpResponse response = HTTP_CLIENT.execute(request);
        int code = response.getStatusLine().getStatusCode();
        if (code < 200 || code >= 300) {
            EntityUtils.consumeQuietly(response.getEntity());
            throw new SdkRuntimeException("HTTP " + code + " from " + request.getURI());
        }
        return response.getEntity();
    }
}
