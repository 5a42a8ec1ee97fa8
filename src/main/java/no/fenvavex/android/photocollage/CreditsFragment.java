/*
 * Stores the address in the fragment's arguments when it is made, and when the view is built loads
 * that address into a new white-backed WebView that becomes the fragment's whole view.
 */
package no.fenvavex.android.photocollage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the page at an address, such as credits or a licence.
 */
public class CreditsFragment extends Fragment {
	/**
	 * Key of the address in the arguments bundle; newInstance writes it and onCreateView reads it.
	 */
	public static final String ARG_URL = "url";

	public static CreditsFragment newInstance(String url) {
		CreditsFragment fragment = new CreditsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		// Arguments survive the system recreating the fragment, so the address is still found
		// then.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.setBackgroundColor(Color.WHITE);
		webView.loadUrl(getArguments().getString(ARG_URL));
		return webView;
	}
}
