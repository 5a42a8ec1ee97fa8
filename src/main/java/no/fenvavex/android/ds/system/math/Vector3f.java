/*
 * Holds a three-float vector and packs a list of them, x then y then z, into one direct float
 * buffer in native byte order.
 */
package no.fenvavex.android.ds.system.math;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Vector3f
{
	public float x;
	public float y;
	public float z;

	public Vector3f(float pX, float pY, float pZ)
	{
		x = pX;
		y = pY;
		z = pZ;
	}

	/**
	 * Three floats per vector in native order, rewound to position 0.
	 */
	public static FloatBuffer createDirectFloatBuffer(ArrayList<Vector3f> pValues)
	{
		// Twelve bytes per vector, so two vectors take 24 bytes; an empty list gives a buffer of
		// capacity zero.
		FloatBuffer values = ByteBuffer.allocateDirect(pValues.size() * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (Vector3f v : pValues)
		{
			values.put(v.x);
			values.put(v.y);
			values.put(v.z);
		}
		values.position(0);
		return values;
	}
}
