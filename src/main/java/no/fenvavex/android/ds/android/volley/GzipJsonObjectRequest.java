/*
 * Sends a Volley JSON request whose response body arrives gzip-compressed. parseNetworkResponse
 * passes the raw bytes to byteArrayToJSONObject, which wraps them in a GZIPInputStream and hands
 * that to inputStreamToJSONObject. inputStreamToJSONObject reads the whole stream into memory,
 * decodes it as UTF-8, drops a leading byte order mark and builds the JSONObject. Decoding, JSON,
 * I/O and out-of-memory failures become a ParseError response instead of escaping to Volley.
 */
package no.fenvavex.android.ds.android.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GzipJsonObjectRequest extends JsonObjectRequest {

    public GzipJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public GzipJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;

        try {
            // Cache headers come from the HTTP response itself, not from the decompressed body.
            result = Response.success(GzipJsonObjectRequest.byteArrayToJSONObject(response.data), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        } catch (IOException e) {
            result = Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            // A very large decompressed body can exhaust memory, and this turns that into an
            // ordinary parse error for the error listener.
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    public static JSONObject byteArrayToJSONObject(byte[] data)
            throws UnsupportedEncodingException, JSONException, IOException {
        // The GZIPInputStream constructor already reads the gzip header, so a body that is not
        // gzip fails here with an IOException.
        GZIPInputStream is = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            return GzipJsonObjectRequest.inputStreamToJSONObject(is);
        } finally {
            // The finally block closes the stream whether parsing succeeds or throws.
            is.close();
        }
    }

    public static JSONObject inputStreamToJSONObject(InputStream is)
            throws UnsupportedEncodingException, JSONException, IOException {
        final int CHUNKSIZE = 16384;
        // Starts with 16 chunks (262144 bytes) of capacity and grows past that if the body is
        // larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(CHUNKSIZE*16);
        byte[] buffer = new byte[CHUNKSIZE];
        while (true) {
            // A read may fill only part of the buffer, so only nRead bytes are copied, and -1
            // marks the end of the stream.
            int nRead = is.read(buffer);
            if (nRead == -1) {
                break;
            }
            bos.write(buffer, 0, nRead);
        }
        String jsonString = bos.toString("UTF-8");
        // Strip a leading byte order mark
        if (jsonString.startsWith("\uFEFF")) {
            // Without this step the BOM would be the first character the JSON parser sees.
            jsonString = jsonString.substring(1);
        }
        return new JSONObject(jsonString);
    }

}
