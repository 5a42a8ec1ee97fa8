/*
 * Volley request for calls where only success or failure matters: the body is never read, parsing
 * always succeeds with a null result plus cache headers, and deliverResponse passes that null to
 * the listener.
 */
package no.fenvavex.android.ds.android.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class VoidRequest extends Request<Void> {
	private final Response.Listener<Void> mListener;

	public VoidRequest(int method, String url, Response.Listener<Void> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected void deliverResponse(Void response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<Void> parseNetworkResponse(NetworkResponse response) {
		return Response.success(null,
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
