/*
 * Performs blocking GET requests with HttpURLConnection, with an optional bearer token. Headers,
 * status code and the whole body are packed into an HttpResponse. openConnection fixes the shared
 * settings. When getInputStream throws FileNotFoundException, get reads the body from the error
 * stream instead.
 */
package jp.co.weltalin.approach.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.weltalin.approach.ApproachLogger;

public class HttpClient {
    protected static HttpURLConnection openConnection(String urlString) throws IOException {
        HttpURLConnection con = (HttpURLConnection) (new URL(urlString)).openConnection();

        // Redirects are not followed, so a 3xx status and its body reach the caller unchanged.
        con.setInstanceFollowRedirects(false); // リダイレクトを許可しない
        con.setUseCaches(false);
        // Each limit is 3000 ms; a timeout surfaces from get as an IOException.
        con.setReadTimeout(3000);
        con.setConnectTimeout(3000);

        return con;
    }

    public static HttpResponse get(String urlString, String token) throws IOException {
        HttpURLConnection  con;
        HttpResponse       response;
        BufferedInputStream is = null;
        ByteArrayOutputStream os = null;

        con = openConnection(urlString);
        con.setRequestMethod("GET");

        if (token != null) {
            con.setRequestProperty("Authorization", "Bearer " + token);
        }

        con.connect();

        response = new HttpResponse();
        response.setHeaders(con.getHeaderFields());
        // The status is read before the body, so the error branch below can log it and decide
        // between returning and rethrowing.
        int status = con.getResponseCode();
        response.setStatusCode(status);
        try {
            is = new BufferedInputStream(con.getInputStream());
            os = new ByteArrayOutputStream();

            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) os.write(buffer, 0, length);

            response.setBody(os.toByteArray());

            con.getInputStream().close();
        } catch(FileNotFoundException e) {
            // Error responses are read from the error stream; 404 is returned as a normal response
            is = new BufferedInputStream(con.getErrorStream());
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) os.write(buffer, 0, length);

            response.setBody(os.toByteArray());
            ApproachLogger.error("HttpRequest", "GET Request failed. Status:" + status);
            ApproachLogger.debug("HttpRequest", "Header:" + response.getHeaders().toString() + " Body: " + response.getBody());

            con.getErrorStream().close();
            // Only a 404 falls through and is returned as a response carrying the error body; any
            // other status rethrows after the body has been logged.
            if (status != HttpURLConnection.HTTP_NOT_FOUND) throw e;
        } catch(IOException e) {
            ApproachLogger.errorWithException("HttpRequest", "GET Request failed.", e);
            InputStream errorStream = con.getErrorStream();
            if (errorStream != null) {
                errorStream.close();
            }
            throw e;
        } finally {
            // disconnect runs on every path, including the rethrows, and the buffered streams are
            // closed after it.
            con.disconnect();

            if(is != null) {
                is.close();
            }
            if(os != null) {
                os.close();
            }
        }

        return response;
    }
}
