/*
 * Holds a two-float vector and packs a list of them, x then y, into one direct float buffer in the
 * platform's native byte order.
 */
package no.fenvavex.android.ds.system.math;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Vector2f
{
	public float x;
	public float y;

	public Vector2f()
	{
		x = 0.0f;
		y = 0.0f;
	}

	public Vector2f(float pX, float pY)
	{
		x = pX;
		y = pY;
	}

	/**
	 * Two floats per vector in native order, rewound to position 0.
	 */
	public static FloatBuffer createDirectFloatBuffer(ArrayList<Vector2f> pValues)
	{
		// Capacity is size × 2 × 4 bytes, so three vectors take 24 bytes; an empty list gives a
		// buffer of capacity zero.
		FloatBuffer values = ByteBuffer.allocateDirect(pValues.size() * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (Vector2f v : pValues)
		{
			values.put(v.x);
			values.put(v.y);
		}
		values.position(0);
		return values;
	}
}
