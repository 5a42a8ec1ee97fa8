/*
 * Lists a no-effect row followed by each effect that CollageEffectFactory offers, and shows seek
 * bars for the chosen effect's parameters. Choices and values are written into the image under the
 * project lock, and each write sets mEffectChanged. Thumbnails are drawn on the GL thread through
 * the collage view's queue and kept in a map guarded by its own lock. They appear once a message
 * posted back to the UI thread refreshes the list. The project and the image are looked up by id
 * through the activity; when the image is not found, the parameters and thumbnails are not set up.
 */
package no.fenvavex.android.photocollage.effects;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import no.fenvavex.android.ds.render3d.textures.Texture2d;
import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.PhotoCollageActivity;
import no.fenvavex.android.photocollage.R;
import no.fenvavex.android.photocollage.collage.CollageView;
import no.fenvavex.android.photocollage.project.CollageImage;
import no.fenvavex.android.photocollage.project.CollageProject;

/**
 * The effects screen: none and the available effects, each with a thumbnail of the current image;
 * the chosen effect's parameters get a seek bar each.
 */
public class EffectsFragment extends Fragment {
	/**
	 * Bundle keys for the project id and the image's entry id, both looked up in onCreateView.
	 */
	public static final String ARG_COLLAGE_PROJECT_ID = "collageProjectId";
	public static final String ARG_COLLAGE_ENTRY_ID = "collageEntryId";
	public static final String NAME = "EffectsFragment";
	/**
	 * Width and height in pixels of each thumbnail, of the texture it is drawn into, and of the
	 * viewport used for it.
	 */
	public static final int THUMBNAIL_SIZE = 96;
	/**
	 * A parameter's range in seek bar steps.
	 */
	public static final int SEEKBAR_STEPS = 1000;

	private CollageProject mProject;
	private CollageImage mEntry;
	private LinearLayout mParameters;
	/**
	 * Row order of the list; index 0 holds null, which stands for no effect.
	 */
	private final ArrayList<CollageEffectInfo> mEffects = new ArrayList<CollageEffectInfo>();
	/**
	 * Written on the GL thread and read by getView on the UI thread, so every access locks the
	 * map; the none row and effects not yet drawn get null, which shows no picture.
	 */
	private final HashMap<CollageEffectInfo, Bitmap> mThumbnails = new HashMap<CollageEffectInfo, Bitmap>();
	private BaseAdapter mAdapter;

	public static EffectsFragment newInstance(CollageProject project, CollageImage entry) {
		EffectsFragment fragment = new EffectsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLLAGE_PROJECT_ID, project.mId);
		args.putInt(ARG_COLLAGE_ENTRY_ID, entry.mId);
		fragment.setArguments(args);
		return fragment;
	}

	public PhotoCollageActivity getPhotoCollageActivity() {
		return (PhotoCollageActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.d(NAME + ".onCreateView()");
		View view = inflater.inflate(R.layout.fragment_effects, container, false);
		mParameters = (LinearLayout) view.findViewById(R.id.effectParameters);

		mProject = getPhotoCollageActivity().getProjectById(getArguments().getInt(ARG_COLLAGE_PROJECT_ID));
		mEntry = (CollageImage) mProject.getEntryById(getArguments().getInt(ARG_COLLAGE_ENTRY_ID));

		// The first row is no effect.
		mEffects.add(null);
		mEffects.addAll(CollageEffectFactory.getAvailableEffects());
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mEffects.size();
			}

			@Override
			public Object getItem(int position) {
				return mEffects.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the id, since the rows never change order.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one, instead of inflating a new one.
				View row = (convertView != null) ? convertView
						: LayoutInflater.from(getActivity()).inflate(R.layout.effects_item, parent, false);
				CollageEffectInfo info = mEffects.get(position);
				((TextView) row.findViewById(R.id.effectName)).setText(info == null ? R.string.effect_none : info.mResourceId);
				synchronized (mThumbnails) {
					((ImageView) row.findViewById(R.id.effectThumbnail)).setImageBitmap(mThumbnails.get(info));
				}
				return row;
			}
		};
		ListView list = (ListView) view.findViewById(R.id.effectList);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				chooseEffect(mEffects.get(position));
			}
		});

		if (mEntry != null) {
			// Restores the seek bars for the effect the image already has; a null name is looked
			// up as the empty string.
			showParameters(CollageEffectFactory.getEffectInfo(mEntry.mEffectName == null ? "" : mEntry.mEffectName));
			makeThumbnails();
		}
		return view;
	}

	/**
	 * Gives the image the effect with its parameters at their defaults; null removes the effect.
	 */
	private void chooseEffect(CollageEffectInfo info) {
		synchronized (mProject) {
			mEntry.mEffectName = (info == null) ? null : info.mEffectName;
			// Old values are cleared so a previous effect's parameters do not linger, and each new
			// parameter starts at its default.
			mEntry.mEffectValues.clear();
			if (info != null) {
				for (CollageEffectInfo.ParameterInfo parameter : info.mParameters)
					mEntry.mEffectValues.put(parameter.mName, parameter.mDefaultValue);
			}
			// Set on every change of effect or value, here and in the seek bar listener.
			mEntry.mEffectChanged = true;
		}
		showParameters(info);
		getPhotoCollageActivity().onCurrentCollageEntryChanged();
	}

	/**
	 * A label and a seek bar per parameter of the effect.
	 */
	private void showParameters(CollageEffectInfo info) {
		// Old bars are removed first, so switching effects never stacks panels; a null effect
		// leaves the panel empty.
		mParameters.removeAllViews();
		if (info == null)
			return;
		for (final CollageEffectInfo.ParameterInfo parameter : info.mParameters) {
			TextView label = new TextView(getActivity());
			label.setText(parameter.mResourceId);
			mParameters.addView(label);

			SeekBar seekBar = new SeekBar(getActivity());
			seekBar.setMax(SEEKBAR_STEPS);
			// A stored value wins over the default, so reopening the screen shows the current
			// settings.
			Float value = mEntry.mEffectValues.get(parameter.mName);
			float v = (value == null) ? parameter.mDefaultValue : value;
			// Maps the value onto 0 to 1000 steps, e.g. 0.5 in a range of 0 to 2 gives progress
			// 250.
			seekBar.setProgress(Math.round((v - parameter.mMinValue) / (parameter.mMaxValue - parameter.mMinValue) * SEEKBAR_STEPS));
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only a user's drag writes a value; progress changes made by code are
					// ignored.
					if (!fromUser)
						return;
					// The inverse of the mapping above: progress 250 in a range of 0 to 2 gives
					// 0.5, which is then clamped to the parameter's limits.
					float value = parameter.clampValue(parameter.mMinValue
							+ (parameter.mMaxValue - parameter.mMinValue) * progress / SEEKBAR_STEPS);
					synchronized (mProject) {
						mEntry.mEffectValues.put(parameter.mName, value);
						mEntry.mEffectChanged = true;
					}
					getPhotoCollageActivity().onCurrentCollageEntryChanged();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			mParameters.addView(seekBar);
		}
	}

	/**
	 * On the GL thread: each effect drawn from the image's photo into a texture of a frame buffer,
	 * read back as the effect's thumbnail.
	 */
	private void makeThumbnails() {
		final CollageView view = getPhotoCollageActivity().getCollageView();
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				int[] frameBuffers = new int[1];
				// A new frame buffer, bound for the whole loop, gets the 96 × 96 thumbnail texture
				// as its colour target.
				GLES20.glGenFramebuffers(1, frameBuffers, 0);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
				Texture2d dst = new Texture2d(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
				GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
						GLES20.GL_TEXTURE_2D, dst.mTextureNameGL, 0);
				GLES20.glViewport(0, 0, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
				try {
					for (CollageEffectInfo info : CollageEffectFactory.getAvailableEffects()) {
						// Locks the project for each effect rather than for the whole loop, so UI
						// edits can run in between; a photo texture that is gone by then ends the
						// loop.
						synchronized (mProject) {
							if (mEntry.mPhotoTexture == null)
								break;
							info.apply(mEntry.mPhotoTexture, THUMBNAIL_SIZE, THUMBNAIL_SIZE, dst);
						}
						// Read outside the project lock, since only the effect call uses the photo
						// texture.
						Bitmap thumbnail = view.getRenderer().savePixels(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
						synchronized (mThumbnails) {
							mThumbnails.put(info, thumbnail);
						}
					}
				} catch (RuntimeException e) {
					// A failing effect is logged, and the thumbnails made before it are kept.
					MyLog.sendException(e);
				} finally {
					// The default frame buffer is bound again and the temporary objects are freed
					// even after a failure, so later drawing goes to the screen.
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
					GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
					dst.dispose();
				}
				// The adapter may only be refreshed on the UI thread, so the refresh is posted to
				// the view.
				view.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				});
				// Asks for a collage redraw once the GL thread is done with the thumbnails.
				view.requestRender();
			}
		});
	}
}
