/*
 * A row-major 2x2 double matrix whose fields are named by row, then column. It starts as identity
 * and can be scaled in place, multiplied with matrices and column vectors into new objects, and
 * saved to or loaded from a flat JSON array of four numbers.
 */
package no.fenvavex.android.ds.system.math;

import org.json.JSONArray;
import org.json.JSONException;

public class Matrix2d
{
	public double m11;
	public double m12;
	public double m21;
	public double m22;

	public Matrix2d()
	{
		m11 = 1.0;
		m12 = 0.0;
		m21 = 0.0;
		m22 = 1.0;
	}

	public Matrix2d(Matrix2d m)
	{
		this.m11 = m.m11;
		this.m12 = m.m12;
		this.m21 = m.m21;
		this.m22 = m.m22;
	}

	public void set(Matrix2d m)
	{
		this.m11 = m.m11;
		this.m12 = m.m12;
		this.m21 = m.m21;
		this.m22 = m.m22;
	}

	public void identity()
	{
		m11 = 1.0;
		m12 = 0.0;
		m21 = 0.0;
		m22 = 1.0;
	}

	public void scale(double s)
	{
		m11 *= s;
		m12 *= s;
		m21 *= s;
		m22 *= s;
	}

	/**
	 * Multiplies column 1 by sx and column 2 by sy, the same as multiplying on the right by
	 * diag(sx, sy).
	 */
	public void scale(double sx, double sy)
	{
		m11 *= sx;
		m12 *= sy;
		m21 *= sx;
		m22 *= sy;
	}

	public static Vector2d multiply(Matrix2d a, Vector2d b)
	{
		final double x = a.m11 * b.x + a.m12 * b.y;
		final double y = a.m21 * b.x + a.m22 * b.y;
		return new Vector2d(x, y);
	}

	/**
	 * Returns a new matrix equal to a times b and leaves both inputs unchanged; swapping the
	 * arguments changes the result.
	 */
	public static Matrix2d multiply(Matrix2d a, Matrix2d b)
	{
		Matrix2d d = new Matrix2d();
		d.m11 = a.m11 * b.m11 + a.m12 * b.m21;
		d.m12 = a.m11 * b.m12 + a.m12 * b.m22;
		d.m21 = a.m21 * b.m11 + a.m22 * b.m21;
		d.m22 = a.m21 * b.m12 + a.m22 * b.m22;
		return d;
	}

	public boolean isNaN()
	{
		return Double.isNaN(m11) || Double.isNaN(m12) || Double.isNaN(m21) || Double.isNaN(m22);
	}

	@Override
	public String toString()
	{
		return
			m11 + ", " + m12 + ", " +
			m21 + ", " + m22 + ", ";
	}

	/**
	 * Writes in row-major order m11, m12, m21, m22. readJson reads the same order, so the two must
	 * change together.
	 */
	public JSONArray writeJson() throws JSONException
	{
		JSONArray jMatrix = new JSONArray();

		jMatrix
			.put(m11)
			.put(m12)
			.put(m21)
			.put(m22)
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
		m21 = pMatrix.getDouble(i++);
		m22 = pMatrix.getDouble(i++);
	}
}
