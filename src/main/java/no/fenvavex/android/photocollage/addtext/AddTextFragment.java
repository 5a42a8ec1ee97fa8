/*
 * Builds a CollageText at the project's centre and previews it in a TextPreviewView while the text
 * field and the font list change it. On done the text is rendered into a bitmap and added to the
 * project. The project is looked up by id through the activity, so the arguments hold only that
 * id. The preview's mCollageText and mFontInfo are the state every listener edits, and each edit
 * ends in invalidate so the preview redraws. Credits and licence open a CreditsFragment over this
 * screen.
 */
package no.fenvavex.android.photocollage.addtext;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import no.fenvavex.android.photocollage.CreditsFragment;
import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.PhotoCollageActivity;
import no.fenvavex.android.photocollage.R;
import no.fenvavex.android.photocollage.project.CollageProject;
import no.fenvavex.android.photocollage.project.CollageText;

/**
 * The add-text screen: the text, the font list and a live preview. Done adds the text to the
 * project as its current entry.
 */
public class AddTextFragment extends Fragment {
	/**
	 * Key under which newInstance stores the project id, read back in onCreateView.
	 */
	public static final String ARG_COLLAGE_PROJECT_ID = "collageProjectId";
	public static final String NAME = "AddTextFragment";
	/**
	 * The text bitmap's width in pixels.
	 */
	public static final int TEXT_BITMAP_WIDTH = 1024;

	private CollageProject mProject;
	private FontAdapter mFontAdapter;
	private TextPreviewView mPreview;

	public static AddTextFragment newInstance(CollageProject project) {
		AddTextFragment fragment = new AddTextFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLLAGE_PROJECT_ID, project.mId);
		fragment.setArguments(args);
		return fragment;
	}

	public PhotoCollageActivity getPhotoCollageActivity() {
		return (PhotoCollageActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.d(NAME + ".onCreateView()");
		View view = inflater.inflate(R.layout.fragment_add_text, container, false);
		// Lets this fragment add its done, credits and licence items to the activity's menu.
		setHasOptionsMenu(true);

		mProject = getPhotoCollageActivity().getProjectById(getArguments().getInt(ARG_COLLAGE_PROJECT_ID));
		mPreview = (TextPreviewView) view.findViewById(R.id.textPreview);
		// New text starts at the project's centre, e.g. (1024, 768) for a 2048 × 1536 project.
		mPreview.mCollageText = new CollageText(mProject, 0.5f * mProject.mWidth, 0.5f * mProject.mHeight);
		mFontAdapter = new FontAdapter(getActivity());
		// Matches the font info to the text's starting font id, so the credit and licence items
		// are right before any font is picked.
		mPreview.mFontInfo = mFontAdapter.getFontInfo(mPreview.mCollageText.mFontId);

		((EditText) view.findViewById(R.id.text)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit replaces the whole text, so the other two watcher methods can stay
				// empty.
				mPreview.mCollageText.mText = s.toString();
				mPreview.invalidate();
			}
		});

		ListView fonts = (ListView) view.findViewById(R.id.fontList);
		fonts.setAdapter(mFontAdapter);
		fonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// The list row id is stored as the font id and also used to look up the font info.
				mPreview.mCollageText.mFontId = id;
				mPreview.mFontInfo = mFontAdapter.getFontInfo(id);
				mPreview.invalidate();
				// Refreshing the menu reruns onPrepareOptionsMenu, which enables credits and
				// licence only when the new font has those links.
				getPhotoCollageActivity().supportInvalidateOptionsMenu();
			}
		});
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_add_text, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_addText_credits).setEnabled(mPreview.mFontInfo.mCreditsLink != null);
		menu.findItem(R.id.action_addText_license).setEnabled(mPreview.mFontInfo.mLicenseLink != null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_addText_done) {
			CollageText text = mPreview.mCollageText;
			// The text is rasterised once, at 1024 pixels wide, before it joins the project.
			text.setTextBitmap(mPreview.drawTextOnBitmap(TEXT_BITMAP_WIDTH));
			// The same project lock that the collage view and the effects screen take guards this
			// change to the image list.
			synchronized (mProject) {
				mProject.mImages.add(text);
				mProject.mCurrentEntry = text;
			}
			// Returns to the collage screen; reloadProject then reloads the whole project on the
			// GL thread, the new text included.
			getPhotoCollageActivity().getSupportFragmentManager().popBackStack();
			getPhotoCollageActivity().getCollageView().reloadProject();
			getPhotoCollageActivity().onCurrentCollageEntryChanged();
		} else if (id == R.id.action_addText_credits) {
			// Opened on top of this screen, so back returns here rather than to the collage.
			getPhotoCollageActivity().openFragment(CreditsFragment.newInstance(mPreview.mFontInfo.mCreditsLink), "CreditsFragment");
		} else if (id == R.id.action_addText_license) {
			getPhotoCollageActivity().openFragment(CreditsFragment.newInstance(mPreview.mFontInfo.mLicenseLink), "CreditsFragment");
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
