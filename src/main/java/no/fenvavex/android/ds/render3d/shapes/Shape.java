package no.fenvavex.android.ds.render3d.shapes;

/**
 * Base for anything placed in a scene; it holds only the visibility flag.
 */
public abstract class Shape {
	/**
	 * Decides the visibility of a shape inside the scene.
	 */
	public boolean mHide = false;
}
