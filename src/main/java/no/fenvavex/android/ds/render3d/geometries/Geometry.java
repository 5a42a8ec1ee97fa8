/*
 * Groups shapes with a bounding radius that starts at 0; mShapes must be assigned before render
 * iterates it.
 */
package no.fenvavex.android.ds.render3d.geometries;

import java.util.ArrayList;

import no.fenvavex.android.ds.render3d.shapes.Shape;

public class Geometry {
	//Shapes
	public ArrayList<Shape> mShapes;
	//Bounding radius
	public float mRadius = 0;
	
	void render() {
		for(Shape s : mShapes) {
			if(!s.mHide) {
				
			}
		}
	}
}
