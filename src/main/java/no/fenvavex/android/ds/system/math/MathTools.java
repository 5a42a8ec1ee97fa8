/*
 * Rounds ints to powers of two using base-2 logarithms, and clamps float, double and int values.
 */
package no.fenvavex.android.ds.system.math;

public class MathTools
{
	public static int closestPower2(int pI)
	{
		// Rounds log2 to the nearest whole number: 5 gives 2.32, so 4, and 6 gives 2.58, so 8.
		return 1 << (int) Math.round(Math.log(pI) / Math.log(2));
	}

	public static int floorPower2(int pI)
	{
		// Truncates log2 instead, so 6 and 7 both give 4.
		return 1 << (int) ((Math.log(pI) / Math.log(2)));
	}

	public static float clamp(float pX, float pMin, float pMax)
	{
		if (pX < pMin)
		{
			return pMin;
		}
		if (pX > pMax)
		{
			return pMax;
		}
		return pX;
	}

	public static double clamp(double pX, double pMin, double pMax)
	{
		if (pX < pMin)
		{
			return pMin;
		}
		if (pX > pMax)
		{
			return pMax;
		}
		return pX;
	}

	public static int clamp(int pX, int pMin, int pMax)
	{
		if (pX < pMin)
		{
			return pMin;
		}
		if (pX > pMax)
		{
			return pMax;
		}
		return pX;
	}
}
