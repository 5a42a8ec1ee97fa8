/*
 * A row-major 3x3 double matrix whose fields are named by row, then column, matching the 2x2
 * version with one more row and column. It starts as identity, scales in place, multiplies
 * matrices and column vectors into new objects, and checks for NaN. It saves to and loads from a
 * flat JSON array of nine numbers in row order. It also applies its upper-left 2x2 block to 2D
 * vectors, and the upper-left 3x3 block of a 4x4 matrix to 3D vectors.
 */
package no.fenvavex.android.ds.system.math;

import org.json.JSONArray;
import org.json.JSONException;

public class Matrix3d
{
	public double m11;
	public double m12;
	public double m13;
	public double m21;
	public double m22;
	public double m23;
	public double m31;
	public double m32;
	public double m33;

	public Matrix3d()
	{
		m11 = 1.0;
		m12 = 0.0;
		m13 = 0.0;
		m21 = 0.0;
		m22 = 1.0;
		m23 = 0.0;
		m31 = 0.0;
		m32 = 0.0;
		m33 = 1.0;
	}

	public Matrix3d(Matrix3d m)
	{
		this.m11 = m.m11;
		this.m12 = m.m12;
		this.m13 = m.m13;
		this.m21 = m.m21;
		this.m22 = m.m22;
		this.m23 = m.m23;
		this.m31 = m.m31;
		this.m32 = m.m32;
		this.m33 = m.m33;
	}

	public void set(Matrix3d m)
	{
		this.m11 = m.m11;
		this.m12 = m.m12;
		this.m13 = m.m13;
		this.m21 = m.m21;
		this.m22 = m.m22;
		this.m23 = m.m23;
		this.m31 = m.m31;
		this.m32 = m.m32;
		this.m33 = m.m33;
	}

	public void identity()
	{
		m11 = 1.0;
		m12 = 0.0;
		m13 = 0.0;
		m21 = 0.0;
		m22 = 1.0;
		m23 = 0.0;
		m31 = 0.0;
		m32 = 0.0;
		m33 = 1.0;
	}

	public void scale(double s)
	{
		m11 *= s;
		m12 *= s;
		m13 *= s;
		m21 *= s;
		m22 *= s;
		m23 *= s;
		m31 *= s;
		m32 *= s;
		m33 *= s;
	}

	/**
	 * Scales each column by its own factor, the same as M times diag(sx, sy, sz).
	 */
	public void scale(double sx, double sy, double sz)
	{
		m11 *= sx;
		m12 *= sy;
		m13 *= sz;
		m21 *= sx;
		m22 *= sy;
		m23 *= sz;
		m31 *= sx;
		m32 *= sy;
		m33 *= sz;
	}

	/**
	 * Uses only the upper-left 2x2 block and ignores row 3 and column 3 entirely. Even with m13 =
	 * 5, the point (1, 0) still maps to (m11, m21).
	 */
	public static Vector2d multiply(Matrix3d a, Vector2d b)
	{
		final double x = a.m11 * b.x + a.m12 * b.y;
		final double y = a.m21 * b.x + a.m22 * b.y;
		return new Vector2d(x, y);
	}

	public static Vector3d multiply(Matrix3d a, Vector3d b)
	{
		final double x = a.m11 * b.x + a.m12 * b.y + a.m13 * b.z;
		final double y = a.m21 * b.x + a.m22 * b.y + a.m23 * b.z;
		final double z = a.m31 * b.x + a.m32 * b.y + a.m33 * b.z;
		return new Vector3d(x, y, z);
	}

	/**
	 * Reads only the upper-left 3x3 entries of the 4x4 matrix, so its fourth row and column have
	 * no effect on the result.
	 */
	public static Vector3d multiply(Matrix4d a, Vector3d b)
	{
		final double x = a.m11 * b.x + a.m12 * b.y + a.m13 * b.z;
		final double y = a.m21 * b.x + a.m22 * b.y + a.m23 * b.z;
		final double z = a.m31 * b.x + a.m32 * b.y + a.m33 * b.z;
		return new Vector3d(x, y, z);
	}

	/**
	 * Each entry is row i of a dotted with column j of b, which gives a times b as a new matrix.
	 */
	public static Matrix3d multiply(Matrix3d a, Matrix3d b)
	{
		Matrix3d d = new Matrix3d();
		d.m11 = a.m11 * b.m11 + a.m12 * b.m21 + a.m13 * b.m31;
		d.m12 = a.m11 * b.m12 + a.m12 * b.m22 + a.m13 * b.m32;
		d.m13 = a.m11 * b.m13 + a.m12 * b.m23 + a.m13 * b.m33;
		d.m21 = a.m21 * b.m11 + a.m22 * b.m21 + a.m23 * b.m31;
		d.m22 = a.m21 * b.m12 + a.m22 * b.m22 + a.m23 * b.m32;
		d.m23 = a.m21 * b.m13 + a.m22 * b.m23 + a.m23 * b.m33;
		d.m31 = a.m31 * b.m11 + a.m32 * b.m21 + a.m33 * b.m31;
		d.m32 = a.m31 * b.m12 + a.m32 * b.m22 + a.m33 * b.m32;
		d.m33 = a.m31 * b.m13 + a.m32 * b.m23 + a.m33 * b.m33;
		return d;
	}

	/**
	 * True if any one of the nine entries is NaN.
	 */
	public boolean isNaN()
	{
		return Double.isNaN(m11) || Double.isNaN(m12) || Double.isNaN(m13) || Double.isNaN(m21) || Double.isNaN(m22) || Double.isNaN(m23) || Double.isNaN(m31) || Double.isNaN(m32) || Double.isNaN(m33);
	}

	@Override
	public String toString()
	{
		return
			m11 + ", " + m12 + ", " + m13 + ", " +
			m21 + ", " + m22 + ", " + m23 + ", " +
			m31 + ", " + m32 + ", " + m33 + ", ";
	}

	/**
	 * Row-major order, the same order readJson expects, so the two must change together.
	 */
	public JSONArray writeJson() throws JSONException
	{
		JSONArray jMatrix = new JSONArray();

		jMatrix
			.put(m11)
			.put(m12)
			.put(m13)
			.put(m21)
			.put(m22)
			.put(m23)
			.put(m31)
			.put(m32)
			.put(m33)
		;

		return jMatrix;
	}

	public void readJson(JSONArray pMatrix) throws JSONException
	{
		// A shorter array throws JSONException partway through, after the earlier fields have
		// already been overwritten.
		int i = 0;
		m11 = pMatrix.getDouble(i++);
		m12 = pMatrix.getDouble(i++);
		m13 = pMatrix.getDouble(i++);
		m21 = pMatrix.getDouble(i++);
		m22 = pMatrix.getDouble(i++);
		m23 = pMatrix.getDouble(i++);
		m31 = pMatrix.getDouble(i++);
		m32 = pMatrix.getDouble(i++);
		m33 = pMatrix.getDouble(i++);
	}
}
