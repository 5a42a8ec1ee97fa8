/*
 * A plain pair of double coordinates, set once by the constructor.
 */
package no.fenvavex.android.ds.system.math;

public class Vector2d
{
	public double x;
	public double y;

	public Vector2d(double pX, double pY)
	{
		x = pX;
		y = pY;
	}
}
