package no.fenvavex.android.ds.system.math;

/**
 * mRC is row R, column C. Vectors are treated as columns, so a translation sits in m14, m24, m34.
 */
public class Matrix4d
{
	public double m11 = 1.0, m12, m13, m14;
	public double m21, m22 = 1.0, m23, m24;
	public double m31, m32, m33 = 1.0, m34;
	public double m41, m42, m43, m44 = 1.0;

	/**
	 * The orthographic projection that glOrtho builds: (l, b, -n) maps to (-1, -1, -1) and
	 * (r, t, -f) to (1, 1, 1).
	 */
	public static Matrix4d ortho(double l, double r, double b, double t, double n, double f)
	{
		Matrix4d m = new Matrix4d();
		m.m11 = 2.0 / (r - l);
		m.m22 = 2.0 / (t - b);
		m.m33 = -2.0 / (f - n);
		m.m14 = -(r + l) / (r - l);
		m.m24 = -(t + b) / (t - b);
		m.m34 = -(f + n) / (f - n);
		return m;
	}

	/**
	 * Column after column, the order glUniformMatrix4fv reads with transpose false.
	 */
	public float[] toFloatArray()
	{
		return new float[] {
			(float) m11, (float) m21, (float) m31, (float) m41,
			(float) m12, (float) m22, (float) m32, (float) m42,
			(float) m13, (float) m23, (float) m33, (float) m43,
			(float) m14, (float) m24, (float) m34, (float) m44 };
	}
}
