package com.ralderio.sdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * URLConnection class is used to perform remote connection requests
 */
public class CvURLConnection implements Runnable {

    /**
     * Lifecycle flags: started is set by send, completed after the listener is told, canceled by
     * cancel or when a Cancel escapes run.
     */
    private boolean started   = false;
    private boolean running   = false;
    private boolean completed = false;
    private boolean canceled  = false;

    private String      content = null;
    /**
     * Stays -1 until a response status arrives.
     */
    private int         status  = -1;
    Throwable           error   = null;

    private Listener listener = null;


    enum Method {

        POST, PUT, GET, DELETE, HEAD, OPTIONS, TRACE
    }


    /**
     * Listener class
     */
    interface Listener {

        /**
         * Called when headers come from the server
         * @param headers Headers array
         * @throws Cancel If canceled
         */
        void onHeaders(Header[] headers) throws Cancel;


        /**
         * Called when status is received
         * @param status HTTP status code
         * @throws Cancel If canceled
         */
        void onStatus(int status) throws Cancel;


        /**
         * Called for each line of the response body
         * @param chunk String chunk
         * @param status HTTP status code
         * @throws Cancel If canceled
         */
        void onDataChunk(String chunk, int status) throws Cancel;


        /**
         * Called if request failed with error
         * @param error Error message
         */
        void onError(String error);


        /**
         * Called when request is completed
         * @param connection CvURLConnection instance
         */
        void onCompleted(CvURLConnection connection);
    }


    /**
     * Default URL connection listener
     */
    class DefaultListener implements Listener {

        @Override
        public void onHeaders(Header[] headers) throws Cancel {
        }


        @Override
        public void onStatus(int status)  throws Cancel {
        }


        @Override
        public void onDataChunk(String chunk, int status)  throws Cancel {
        }


        @Override
        public void onError(String error) {
        }


        @Override
        public void onCompleted(CvURLConnection connection) {
        }
    }


    /**
     * Class thrown when connection is canceled
     */
    class Cancel extends Exception {
    }


    /**
     * Class thrown when connection error occured
     */
    class ConnectionError extends Exception {

        ConnectionError() {
        }


        ConnectionError(String message) {
            super(message);
        }


        ConnectionError(String message, Throwable throwable) {
            super(message, throwable);
        }
    }



    private Method                       method      = null;
    private HttpRequestBase              request     = null;
    private HttpEntityEnclosingRequestBase entityRequest = null;
    private Header[] headers = null;
    private List<NameValuePair>          pairs       = null;



    CvURLConnection(Method method, URI uri, Listener listener) {
        this.method = method;

        switch (method) {
            case POST:
                // Only POST and PUT set entityRequest, and that is what lets addEntityData work.
                request = entityRequest = new HttpPost(uri);
                break;

            case PUT:
                request = entityRequest = new HttpPut(uri);
                break;

            case DELETE:
                request = new HttpDelete(uri);
                break;

            case HEAD:
                request = new HttpHead(uri);
                break;

            case OPTIONS:
                request = new HttpOptions(uri);
                break;

            case TRACE:
                request = new HttpTrace(uri);
                break;

            case GET:
            // Any other method falls back to GET.
            default:
                request = new HttpGet(uri);
                break;
        }

        // Set request headers
        request.setHeader("User-Agent", CvAppInfo.getInstance().getUserAgent());

        // If exists - set handler
        setListener(listener);
    }


    CvURLConnection(String uri) throws URISyntaxException {
        this(new URI(uri));
    }


    CvURLConnection(URI uri) {
        this(Method.GET, uri, null);
    }


    CvURLConnection(String uri, Listener listener) throws URISyntaxException {
        this(new URI(uri), listener);
    }


    CvURLConnection(URI uri, Listener listener) {
        this(Method.GET, uri, listener);
    }


    CvURLConnection(Method method, String uri) throws URISyntaxException {
        this(method, new URI(uri));
    }


    CvURLConnection(Method method, URI uri) {
        this(method, uri, null);
    }


    CvURLConnection(Method method, String uri, Listener listener) throws URISyntaxException {
        this(method, new URI(uri), listener);
    }


    /**
     * Sends request to the server over HTTP
     * @throws ConnectionError If request was sent already
     */
    synchronized void send() throws ConnectionError {
        // Each instance can be sent only once; a second send throws instead of starting a second
        // thread.
        if (started) {
            throw new ConnectionError("Connection was send already");
        }

        started = true;

        // Run this instance inside the thread
        new Thread(this).start();
    }


    /**
     * Cancels connection
     */
    synchronized void cancel() {
        // Only sets a flag; a running request stops at its next checkCanceled, so a blocking
        // execute still finishes first.
        canceled = true;
    }


    private void checkCanceled() throws Cancel {
        if (canceled) {
            throw new Cancel();
        }
    }


    /**
     * Adds a new field to the request POST data
     * @param name Field name
     * @param value Field value
     * @throws ConnectionError If request was sent already or cannot add data
     * field to the request body (if request is not POST or PUT)
     */
    synchronized void addEntityData(String name, String value) throws ConnectionError {
        if (started) {
            throw new ConnectionError("Request was already sent, cannot modify its contents");
        }

        // Methods without a body are rejected here rather than having the data silently dropped.
        if (entityRequest == null) {
            throw new ConnectionError("Cannot add entity object to " + method + " request");
        }

        // Store name value pairs in array
        final List<NameValuePair> pairs = getPairs();
        pairs.add(new BasicNameValuePair(name, value));
    }


    /**
     * Returns name-value pairs list for POST requests.
     * @return List of name-value pairs
     */
    private List<NameValuePair> getPairs() {
        if (this.pairs == null) {
            this.pairs = new ArrayList<NameValuePair>(2);
        }
        return this.pairs;
    }


    /**
     * Sends the URL connection request to the server
     */
    @Override public void run() {
        // Ensure connection is not running yet
        synchronized (this) {
            // running is never set to true, so this check never returns early.
            if (running) {
                return;
            }
        }

        // If canceled - mark as canceled and return
        try {
            // Catch errors if they occurred during the request send
            try {
                // Check if connection was canceled before send
                checkCanceled();

                // If connection is POST or PUT request with params - add request
                // entity object
                if (entityRequest != null && pairs != null) {
                    // Build UrlEncodedFormEntity object from the passed parameters
                    try {
                        // Pairs are read at send time, and addEntityData refuses changes once
                        // started, so the body cannot change during the run.
                        entityRequest.setEntity(new UrlEncodedFormEntity(this.pairs));
                    } catch (UnsupportedEncodingException e) {
                        throw new ConnectionError("Caught exception while building ad " +
                                "request entity object", e);
                    }
                }

                // Perform request
                final HttpClient httpClient = new DefaultHttpClient();
                // Check if request was canceled
                checkCanceled();

                try {
                    final HttpParams httpParameters = httpClient.getParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 30000); // 30 seconds
                    HttpConnectionParams.setSoTimeout(httpParameters, 30000); // 30 seconds

                    // Check if request was canceled
                    checkCanceled();

                    // Execute HTTP request
                    final HttpResponse httpResponse = httpClient.execute(request);

                    // Check if request was canceled
                    checkCanceled();

                    status = httpResponse.getStatusLine().getStatusCode();
                    // Listener callbacks may throw Cancel, which skips onError and onCompleted the
                    // same way a cancel does.
                    listener.onStatus(status);

                    // Check if request was canceled
                    checkCanceled();

                    headers = httpResponse.getAllHeaders();
                    listener.onHeaders(headers);

                    // Check if request was canceled
                    checkCanceled();

                    final HttpEntity entity = httpResponse.getEntity();

                    if (entity != null) {
                        // Check if request was canceled
                        checkCanceled();

                        final InputStream inputStream = entity.getContent();
                        final BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));

                        final StringBuilder builder = new StringBuilder();
                        String line;
                        while((line = buf.readLine()) != null) {
                            // Check if request was canceled
                            checkCanceled();

                            // Each chunk is one line without its line terminator.
                            listener.onDataChunk(line, this.status);

                            builder.append(line);
                            builder.append("\n");
                        }
                        // Trimmed, so leading and trailing blank lines and whitespace are removed
                        // from the stored content.
                        content = builder.toString().trim();
                    } else {
                        content = "";
                    }

                    // Check if request was canceled
                    checkCanceled();
                } catch (final Cancel cancel) {
                    throw cancel;
                } catch (final Exception ex) {
                    CvLog.e("Connection error", ex);
                    throw new ConnectionError("Cannot load data from server", ex);
                }
            } catch (final ConnectionError err) {
                error = err;
                // After an error, completion still runs below and onCompleted is still called.
                listener.onError(err.getMessage());
            }

            synchronized (this) {
                completed = true;
            }

            // Clean object memory
            request = null;
            entityRequest = null;
            pairs = null;

            listener.onCompleted(this);
            // Cleared so no further callbacks reach the listener.
            listener = null;
        } catch (final Cancel cancel) {
            // A cancelled run never calls onCompleted or onError, and completed stays false.
            canceled = true;
        }
    }


    /**
     * Sets connection listener
     * @param listener
     */
    synchronized void setListener(Listener listener) {
        // If request was completed before a new message arrived - ignore it
        if (! completed) {
            // If some handler is set, store it
            if (listener != null) {
                this.listener = listener;
            // If no handler is set, set default one
            } else {
                this.listener = new DefaultListener();
            }
        }
    }


    boolean isCompleted() {
        return completed;
    }


    boolean isCanceled() {
        return canceled;
    }


    Header[] getHeaders() {
        return this.headers;
    }


    int getStatus() {
        return this.status;
    }


    String getContent() {
        return this.content;
    }
}
