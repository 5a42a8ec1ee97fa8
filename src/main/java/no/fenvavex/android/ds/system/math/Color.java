/*
 * Holds a float RGBA color whose components are meant to be in 0..1, with alpha defaulting to 1.
 * It converts to and from 8-bit packed ints in ARGB or ABGR byte order. Static helpers make new
 * colors by linear blending or by clamped scaling, and pack a list of ints into a direct
 * native-order buffer.
 */
package no.fenvavex.android.ds.system.math;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class Color
{
	public float r;
	public float g;
	public float b;
	public float a;

	public Color()
	{
		r = 0.0f;
		g = 0.0f;
		b = 0.0f;
		a = 1.0f;
	}

	public Color(float pR, float pG, float pB)
	{
		r = pR;
		g = pG;
		b = pB;
		a = 1.0f;
	}

	public Color(float pR, float pG, float pB, float pA)
	{
		r = pR;
		g = pG;
		b = pB;
		a = pA;
	}

	public void set(float pR, float pG, float pB)
	{
		r = pR;
		g = pG;
		b = pB;
		a = 1.0f;
	}

	public void set(float pR, float pG, float pB, float pA)
	{
		r = pR;
		g = pG;
		b = pB;
		a = pA;
	}

	public void set(Color pColor)
	{
		r = pColor.r;
		g = pColor.g;
		b = pColor.b;
		a = pColor.a;
	}

	public int toABGR()
	{
		// Each component is scaled to 0..255 and rounded, then alpha goes in the top byte and red
		// in the lowest. For r 1, g 0.5, b 0, a 1 the bytes are 255, 128, 0 and 255, packed as
		// 0xFF0080FF.
		int ia = Math.round(a * 255.0f);
		int ir = Math.round(r * 255.0f);
		int ig = Math.round(g * 255.0f);
		int ib = Math.round(b * 255.0f);
		return (ia << 24) + (ib << 16) + (ig << 8) + ir;
	}

	public int toARGB()
	{
		int ia = Math.round(a * 255.0f);
		int ir = Math.round(r * 255.0f);
		int ig = Math.round(g * 255.0f);
		int ib = Math.round(b * 255.0f);
		return (ia << 24) + (ir << 16) + (ig << 8) + ib;
	}

	public float[] createFloatArray()
	{
		float[] values = new float[4];
		values[0] = r;
		values[1] = g;
		values[2] = b;
		values[3] = a;
		return values;
	}

	/**
	 * -16777216 equals 0xFF000000, so the result is fully opaque. Arguments are expected in
	 * 0..255, because larger values spill into the next byte.
	 */
	public static int toABGR(int r, int g, int b)
	{
		return -16777216 + (b << 16) + (g << 8) + r;
	}

	public static int toABGR(int r, int g, int b, int a)
	{
		return (a << 24) + (b << 16) + (g << 8) + r;
	}

	/**
	 * Linear interpolation per component: amount 0 gives color0's values, 1 gives color1's and
	 * 0.25 gives a quarter of the way. amount is not clamped.
	 */
	public static Color blend(Color color0, Color color1, float amount)
	{
		return new Color(
			color0.r + (color1.r - color0.r) * amount,
			color0.g + (color1.g - color0.g) * amount,
			color0.b + (color1.b - color0.b) * amount,
			color0.a + (color1.a - color0.a) * amount);
	}

	/**
	 * Scales only red, green and blue, clamps each to 0..1 and keeps alpha as it is; 0.6 times 2
	 * becomes 1.
	 */
	public static Color multiply(Color c, float s)
	{
		return new Color(
			MathTools.clamp(c.r * s, 0.0f, 1.0f),
			MathTools.clamp(c.g * s, 0.0f, 1.0f),
			MathTools.clamp(c.b * s, 0.0f, 1.0f),
			c.a);
	}

	public static Color multiply(Color c, float r, float g, float b, float a)
	{
		return new Color(
			MathTools.clamp(c.r * r, 0.0f, 1.0f),
			MathTools.clamp(c.g * g, 0.0f, 1.0f),
			MathTools.clamp(c.b * b, 0.0f, 1.0f),
			MathTools.clamp(c.a * a, 0.0f, 1.0f));
	}

	public static Color rgb_888(int r, int g, int b)
	{
		return new Color(r * (1.0f / 255.0f), g * (1.0f / 255.0f), b * (1.0f / 255.0f));
	}

	public static Color rgba_8888(int r, int g, int b, int a)
	{
		return new Color(r * (1.0f / 255.0f), g * (1.0f / 255.0f), b * (1.0f / 255.0f), a * (1.0f / 255.0f));
	}

	/**
	 * Shifts, then masks each byte, so the sign of a negative argb does not leak into alpha.
	 */
	public static Color argb_8888(int argb)
	{
		int a = (argb >> 24) & 0xff;
		int r = (argb >> 16) & 0xff;
		int g = (argb >> 8) & 0xff;
		int b = argb & 0xff;
		return Color.rgba_8888(r, g, b, a);
	}

	public static IntBuffer createDirectIntBuffer(ArrayList<Integer> pValues)
	{
		// Allocates four bytes per int in native order. The position is reset to 0 after filling
		// so that readers start at the first value.
		IntBuffer values = ByteBuffer.allocateDirect(pValues.size() * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
		for (int c : pValues)
		{
			values.put(c);
		}
		values.position(0);
		return values;
	}
}
