package no.fenvavex.android.photocollage.project;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import no.fenvavex.android.ds.render3d.primitives.Triangle;
import no.fenvavex.android.ds.render3d.shaders.Shader;
import no.fenvavex.android.ds.render3d.shaders.SolidColorShader;
import no.fenvavex.android.ds.render3d.shaders.SolidTextureShader;
import no.fenvavex.android.ds.render3d.shapes.StandardShape;
import no.fenvavex.android.ds.render3d.textures.Texture2d;
import no.fenvavex.android.ds.system.math.Color;
import no.fenvavex.android.ds.system.math.Matrix4d;
import no.fenvavex.android.ds.system.math.Vector2f;
import no.fenvavex.android.ds.system.math.Vector3f;
import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.collage.CollageRenderer;

/**
 * A bitmap of the collage, read from its link (a file path or an http address). As a project's
 * background image it fills the project.
 */
public class CollageBitmap {
	public static final int THUMBNAIL_SIZE = 128;
	/**
	 * The frame drawn around the current entry, in project units.
	 */
	public static final float HIGHLIGHT_WIDTH = 8.0f;
	private static final Color HIGHLIGHT_COLOR = new Color(1.0f, 0.5f, 0.0f);

	public final int mId;
	public final String mLink;

	/**
	 * The full bitmap and the thumbnail wait here until initGL has uploaded them.
	 */
	public Bitmap mBitmap;
	public Bitmap mThumbnail;
	public String mThumbnailFilename;

	/**
	 * The texture that is drawn.
	 */
	public Texture2d mTexture;
	private Texture2d mUploadedTexture;

	protected int mProjectWidth;
	protected int mProjectHeight;

	private StandardShape mQuad;
	private SolidTextureShader mTextureShader;
	private SolidColorShader mColorShader;

	public CollageBitmap(CollageProject project, String link) {
		mId = project.mNextEntryId++;
		mLink = link;
	}

	/**
	 * Loads the saved thumbnail, or, before there is one, a small copy of the source. Says whether
	 * a thumbnail could be had.
	 */
	public boolean loadThumbnail() {
		if (mThumbnailFilename != null)
			mThumbnail = BitmapFactory.decodeFile(mThumbnailFilename);
		else
			mThumbnail = decode(mLink, THUMBNAIL_SIZE);
		return mThumbnail != null;
	}

	/**
	 * Loads the source no larger than the renderer's maximum texture size; on failure the bitmap
	 * stays as it was.
	 */
	public void loadBitmap() {
		Bitmap bitmap = decode(mLink, CollageRenderer.mMaxTextureSize);
		if (bitmap != null)
			mBitmap = bitmap;
	}

	/**
	 * Writes a thumbnail of the loaded bitmap into the project's folder.
	 */
	public void createThumbnail(CollageProject project) {
		File file = new File(project.mFolder, "thumbnail_" + mId + ".png");
		try (FileOutputStream os = new FileOutputStream(file)) {
			scale(mBitmap, THUMBNAIL_SIZE).compress(Bitmap.CompressFormat.PNG, 100, os);
			mThumbnailFilename = file.getPath();
		} catch (IOException e) {
			MyLog.sendException(e);
		}
	}

	/**
	 * A new GL context: the shaders and the quad are made anew, and earlier textures are gone.
	 */
	public void onSurfaceCreated() {
		mUploadedTexture = null;

		mTextureShader = new SolidTextureShader();
		mTextureShader.update();
		mTextureShader.mTexture.mUseTexture = true;
		mColorShader = new SolidColorShader();
		mColorShader.update();

		mQuad = new StandardShape();
		mQuad.mVertexTextures = new ArrayList<Vector2f>(Arrays.asList(new Vector2f(0, 0),
				new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1)));
		mQuad.mTriangles = new ArrayList<Triangle>(Arrays.asList(new Triangle(0, 3, 2),
				new Triangle(0, 2, 1)));
	}

	public void onSurfaceChanged(int projectWidth, int projectHeight) {
		mProjectWidth = projectWidth;
		mProjectHeight = projectHeight;
	}

	/**
	 * Uploads the full bitmap, or else the thumbnail, and lets go of what was uploaded.
	 */
	public void initGL(int projectWidth, int projectHeight) {
		mProjectWidth = projectWidth;
		mProjectHeight = projectHeight;

		Bitmap bitmap = (mBitmap != null) ? mBitmap : mThumbnail;
		if (mUploadedTexture != null)
			mUploadedTexture.dispose();
		mUploadedTexture = new Texture2d(bitmap, false);
		mTexture = mUploadedTexture;
		onBitmapUploaded(bitmap);

		if (bitmap == mBitmap)
			mBitmap = null;
		mThumbnail = null;
	}

	protected void onBitmapUploaded(Bitmap bitmap) {
	}

	/**
	 * Left, top, right and bottom in project units.
	 */
	protected float[] getRect() {
		return new float[] {0, 0, mProjectWidth - 1, mProjectHeight - 1};
	}

	protected float getBorder() {
		return 0;
	}

	public void render(Matrix4d mvp, boolean selected) {
		if (mQuad == null || mTexture == null)
			return;
		float[] rect = getRect();
		float border = getBorder();
		if (selected) {
			mColorShader.mColor.set(HIGHLIGHT_COLOR);
			drawQuad(mvp, rect, border + HIGHLIGHT_WIDTH, mColorShader);
		}
		if (border > 0) {
			mColorShader.mColor.set(1.0f, 1.0f, 1.0f);
			drawQuad(mvp, rect, border, mColorShader);
		}
		mTextureShader.mTexture.mTexture2d = mTexture;
		drawQuad(mvp, rect, 0, mTextureShader);
	}

	private void drawQuad(Matrix4d mvp, float[] r, float pad, Shader shader) {
		mQuad.mVertexPositions = new ArrayList<Vector3f>(Arrays.asList(
				new Vector3f(r[0] - pad, r[1] - pad, 0), new Vector3f(r[2] + pad, r[1] - pad, 0),
				new Vector3f(r[2] + pad, r[3] + pad, 0), new Vector3f(r[0] - pad, r[3] + pad, 0)));
		mQuad.mShader = shader;
		mQuad.update();
		mQuad.render(mvp);
	}

	/**
	 * Reads the link and decodes it with its longer side at most maxSize; null when it can't be
	 * read or decoded.
	 */
	public static Bitmap decode(String link, int maxSize) {
		byte[] data;
		try (InputStream is = link.startsWith("http") ? new URL(link).openStream() : new FileInputStream(link)) {
			data = is.readAllBytes();
		} catch (IOException e) {
			MyLog.sendException(e);
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize)
			options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return (bitmap == null) ? null : scale(bitmap, maxSize);
	}

	static Bitmap scale(Bitmap bitmap, int maxSize) {
		float s = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (s >= 1.0f)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
				Math.max(1, Math.round(bitmap.getHeight() * s)), true);
	}
}
