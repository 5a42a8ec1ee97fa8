package no.fenvavex.android.ds.system.math;

/**
 * Single-precision 4x4 matrix; TextShape takes it as a placement parameter and reads no entry.
 */
public class Matrix4f
{
}
