/*
 * Makes one blocking HTTP request with HttpURLConnection and returns the response body as a UTF-8
 * string, or null if any step throws. The params are URL-encoded into a single form string; POST
 * sends it as the request body, and any other method appends it as a query string.
 */
package com.dorrilor.in;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** Sends a request and returns the reply's body; method 2 is a POST of the params as a form. */
public class ServiceHandler {
    /**
     * GET is never checked directly: every method value other than POST takes the query-string
     * path.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        String response = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair param : params) {
                    // Example: params name="a b" and x="1" give "name=a+b&x=1"; a pair with a null
                    // value gives "name=".
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection;
            if (method == POST) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // The query string is added only when there are params, so null or empty params
                // request the URL as given.
                connection = (HttpURLConnection) new URL(form.length() > 0 ? url + "?" + form : url).openConnection();
            }
            // For an error status getInputStream throws, which lands in the catch and returns
            // null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            response = body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
