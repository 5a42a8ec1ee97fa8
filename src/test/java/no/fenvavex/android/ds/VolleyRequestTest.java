/*
 * Tests two Volley request subclasses by calling their protected parseNetworkResponse through
 * reflection, with a NetworkResponse built by hand. A gzip-compressed JSON body with a leading
 * byte-order mark must parse into a JSONObject. An uncompressed body must give a ParseError. A
 * request that ignores its body succeeds with a null result, whatever bytes arrive.
 */
package no.fenvavex.android.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.fenvavex.android.ds.android.volley.GzipJsonObjectRequest;
import no.fenvavex.android.ds.android.volley.VoidRequest;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {
	private static Response<?> parse(Request<?> request, byte[] body) throws Exception {
		// getDeclaredMethod looks only at the request's own class, so each tested class must
		// declare parseNetworkResponse itself. setAccessible then lifts the protected access.
		Method m = request.getClass().getDeclaredMethod("parseNetworkResponse", NetworkResponse.class);
		m.setAccessible(true);
		return (Response<?>) m.invoke(request, new NetworkResponse(body));
	}

	@Test
	public void gzipBodyBecomesJsonAndPlainBodyAParseError() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
			gz.write("\uFEFF{\"pages\":[1,2]}".getBytes("UTF-8"));
		}
		GzipJsonObjectRequest request = new GzipJsonObjectRequest("http://localhost/", null, null, null);
		Response<?> ok = parse(request, bos.toByteArray());
		assertTrue(ok.isSuccess());
		assertEquals(2, ((JSONObject) ok.result).getJSONArray("pages").length());

		// These plain bytes have no gzip header, so reading them as gzip is expected to fail and
		// return a ParseError.
		Response<?> bad = parse(request, "{\"pages\":[]}".getBytes("UTF-8"));
		assertTrue(bad.error instanceof ParseError);
	}

	@Test
	public void voidRequestSucceedsWithoutReadingTheBody() throws Exception {
		// Two arbitrary bytes still give success with a null result, which shows the body is not
		// parsed.
		Response<?> r = parse(new VoidRequest(Request.Method.GET, "http://localhost/", null, null), new byte[] {1, 2});
		assertTrue(r.isSuccess());
		assertEquals(null, r.result);
	}
}
