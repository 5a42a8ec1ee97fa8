/*
 * Lets the user change one collage image's border width with a seek bar. The factory stores only
 * the project and entry ids in the arguments. onActivityCreated resolves them through the host
 * activity, which must be a PhotoCollageActivity, and sets the bar from the stored width. Each
 * later progress change writes the scaled width back and tells the activity the current entry
 * changed. The seek bar is created in onCreateView, before onActivityCreated positions it.
 */
package no.fenvavex.android.photocollage.border;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.PhotoCollageActivity;
import no.fenvavex.android.photocollage.R;
import no.fenvavex.android.photocollage.project.CollageImage;
import no.fenvavex.android.photocollage.project.CollageProject;

public class BorderOptionsFragment extends Fragment {

	public static final String ARG_COLLAGE_PROJECT_ID = "collageProjectId";
	public static final String ARG_COLLAGE_ENTRY_ID = "collageEntryId";

	public static final String NAME = "BorderOptionsFragment";

	private CollageProject mProject;
	private CollageImage mEntry;
	/**
	 * Converts seek bar progress to border width: progress 50 gives 50 * 0.0004 = 0.02, and the
	 * reverse step rounds 0.02 / 0.0004 back to 50.
	 */
	private float mProgressScale = 0.0004f;

	private SeekBar mBorderWidthSeekBar;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @param project The collage project in use.
	 * @param entry The entry to use within the project.
	 * @return A new instance of fragment BorderOptionsFragment.
	 */
	public static BorderOptionsFragment newInstance(CollageProject project, CollageImage entry)
	{
		BorderOptionsFragment fragment = new BorderOptionsFragment();
		Bundle args = new Bundle();
		// Ids rather than objects go into the arguments, so a recreated fragment can look the
		// objects up again.
		args.putInt(ARG_COLLAGE_PROJECT_ID, project.mId);
		args.putInt(ARG_COLLAGE_ENTRY_ID, entry.mId);
		fragment.setArguments(args);
		return fragment;
	}

	public PhotoCollageActivity getPhotoCollageActivity()
	{
		return (PhotoCollageActivity)getActivity();
	}

	public BorderOptionsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MyLog.d(NAME + ".onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		MyLog.d(NAME + ".onCreateView()");
		View view = inflater.inflate(R.layout.fragment_border_options, container, false);

		mBorderWidthSeekBar = (SeekBar)view.findViewById(R.id.BorderWidthSeekBar);
		mBorderWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// mEntry stays null until onActivityCreated finds the entry, and also stays null
				// if the lookup fails, so moves made in either state change nothing.
				if (mEntry != null)
				{
					mEntry.mBorderWidth = progress * mProgressScale;
					getPhotoCollageActivity().onCurrentCollageEntryChanged();
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		MyLog.d(NAME + ".onActivityCreated()");
		super.onActivityCreated(savedInstanceState);

		int projectId = getArguments().getInt(ARG_COLLAGE_PROJECT_ID);
		int currentEntryId = getArguments().getInt(ARG_COLLAGE_ENTRY_ID);

		PhotoCollageActivity activity = getPhotoCollageActivity();
		mProject = activity.getProjectById(projectId);
		// The lookup runs while holding the project's monitor, the same lock the renderer takes
		// before reading the project.
		synchronized (mProject)
		{
			mEntry = (CollageImage) mProject.getEntryById(currentEntryId);

			// When the entry is missing, the bar is left unset and the fragment removes itself.
			if (mEntry == null)
			{
				// The entry is gone, so leave this fragment and report it
				activity.getSupportFragmentManager().popBackStack();

				Exception e = new Exception("CurrentEntryId is missing from project!?");
				MyLog.sendException(e);
			}
		}

		// setProgress can fire the listener, which ignores fromUser, so the width is stored again
		// as the rounded progress times the scale.
		if (mEntry != null)
			mBorderWidthSeekBar.setProgress(Math.round(mEntry.mBorderWidth / mProgressScale));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		MyLog.d(NAME + ".onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
