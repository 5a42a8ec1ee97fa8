/*
 * Wraps one OpenGL ES 2.0 texture name and fills its level-0 image from a bitmap, from a blank
 * RGBA buffer of a given size, or from ETC1 data read out of a PKM stream. Each constructor first
 * generates the name, then the matching create call binds it and uploads, so a GL context must be
 * current on the calling thread. create, enable and generateMipmap each bind the texture
 * themselves and leave it bound to the 2D target. dispose deletes the name and marks it -1.
 */
package no.fenvavex.android.ds.render3d.textures;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.ETC1;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class Texture2d
{
	/**
	 * GL texture name, or -1 after dispose; dispose checks the sign so a second call deletes
	 * nothing.
	 */
	public int mTextureNameGL = -1;

	public Texture2d()
	{
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTextureNameGL = textures[0];
	}

	public Texture2d(ETC1Util.ETC1Texture pTexture)
	{
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTextureNameGL = textures[0];
		create(pTexture);
	}

	public Texture2d(Bitmap pBitmap, boolean pMipmapping)
	{
		this();
		create(pBitmap, pMipmapping);
	}

	public Texture2d(int pWidth, int pHeight)
	{
		this();
		create(pWidth, pHeight);
	}

	public void dispose()
	{
		if (mTextureNameGL >= 0)
		{
			int[] textures = new int[1];
			textures[0] = mTextureNameGL;
			GLES20.glDeleteTextures(1, textures, 0);
			mTextureNameGL = -1;
		}
	}

	public void enable()
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureNameGL);
	}

	public void create(Bitmap pBitmap, boolean pMipmapping)
	{
		// Flags the caller's bitmap as having alpha before the upload, and the flag stays set on
		// that bitmap afterwards.
		pBitmap.setHasAlpha(true);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureNameGL);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pBitmap, 0);
		if (pMipmapping)
		{
			// Builds the smaller levels from the level-0 image that was just uploaded.
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		}
	}

	public void create(int pWidth, int pHeight)
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureNameGL);
		// XXX: uses default params
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, pWidth, pHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}

	public void create(ETC1Util.ETC1Texture pTexture)
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureNameGL);
		// XXX: uses default params and ETC1_RGB8_OES
		ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, pTexture);
	}

	/**
	 * Reads a PKM stream: a fixed-size header that gives the size, then exactly the encoded byte
	 * count for that size, copied in chunks of at most 4096 bytes into a direct native-order
	 * buffer that is rewound before it is returned.
	 */
	public static ETC1Util.ETC1Texture createETC1Texture(InputStream pIS) throws IOException
	{
		byte[] ioBuffer = new byte[4096];
		byte[] header = new byte[ETC1.ETC_PKM_HEADER_SIZE];
		// A single read must deliver the whole header, and a shorter read is reported as failure.
		if (pIS.read(header, 0, ETC1.ETC_PKM_HEADER_SIZE) != ETC1.ETC_PKM_HEADER_SIZE)
		{
			throw new IOException("Unable to read PKM file header.");
		}
		ByteBuffer headerBuffer = ByteBuffer.allocateDirect(ETC1.ETC_PKM_HEADER_SIZE).order(ByteOrder.nativeOrder());
		headerBuffer.put(header, 0, ETC1.ETC_PKM_HEADER_SIZE).position(0);
		if (!ETC1.isValid(headerBuffer))
		{
			throw new IOException("Not a PKM file.");
		}
		int width = ETC1.getWidth(headerBuffer);
		int height = ETC1.getHeight(headerBuffer);
		int encodedDataSize = ETC1.getEncodedDataSize(width, height);

		ByteBuffer dataBuffer = ByteBuffer.allocateDirect(encodedDataSize).order(ByteOrder.nativeOrder());
		// Loops because read may return fewer bytes than asked; offset counts the bytes stored so
		// far, and end of stream before encodedDataSize bytes throws.
		for (int offset = 0; offset < encodedDataSize;)
		{
			int want = Math.min(ioBuffer.length, encodedDataSize - offset);
			int len = pIS.read(ioBuffer, 0, want);
			if (len == -1)
			{
				throw new IOException("Unable to read PKM file data.");
			}
			dataBuffer.put(ioBuffer, 0, len);
			offset += len;
		}

		// Rewinds so the loader reads the data from its first byte.
		dataBuffer.position(0);

		return new ETC1Util.ETC1Texture(width, height, dataBuffer);
	}

	public void generateMipmap()
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureNameGL);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	}

	/**
	 * Fallback texture of one opaque texel in a random color, so two calls may give different
	 * colors. The bitmap is recycled after the constructor has uploaded it, because GL keeps its
	 * own copy of the pixels.
	 */
	public static Texture2d createErrorTexture()
	{
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Random rnd = new Random();
		int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
		bitmap.eraseColor(color);
		Texture2d tex = new Texture2d(bitmap, false);
		bitmap.recycle();
		return tex;

	}
}
