/*
 * A plain triple of double coordinates, set once by the constructor.
 */
package no.fenvavex.android.ds.system.math;

public class Vector3d
{
	public double x;
	public double y;
	public double z;

	public Vector3d(double pX, double pY, double pZ)
	{
		x = pX;
		y = pY;
		z = pZ;
	}
}
