/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android no longer ships.
 * It holds only the members the app calls and hands the work on to Apache httpclient's
 * DefaultHttpClient, with the user agent set and the system proxy honoured, as Android's client did.
 */
package android.net.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

    private final DefaultHttpClient mClient = new DefaultHttpClient();

    private AndroidHttpClient(String userAgent) {
        HttpProtocolParams.setUserAgent(mClient.getParams(), userAgent);
        mClient.setRoutePlanner(new ProxySelectorRoutePlanner(
                mClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return mClient.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mClient.execute(request);
    }

    public void close() {
        mClient.getConnectionManager().shutdown();
    }
}
