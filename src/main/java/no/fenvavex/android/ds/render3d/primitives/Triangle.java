/*
 * A mutable triple of vertex indexes, with static helpers that flatten triangle arrays or lists
 * into direct, native-order index buffers. The buffers hold three entries per triangle in i0, i1,
 * i2 order and are rewound to position 0.
 */
package no.fenvavex.android.ds.render3d.primitives;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class Triangle {
	public int i0, i1, i2;
	
	/**
	 * The no-argument triangle points all three corners at vertex 0, a degenerate triangle until
	 * set is called.
	 */
	public Triangle() {
		i0=0;
		i1=0;
		i2=0;
	}
	
	public Triangle(int index0, int index1, int index2) {
		i0 = index0;
		i1 = index1;
		i2 = index2;
	}
	
	/**
	 * Lets one instance be reused for another triangle without allocating.
	 */
	public void set(int index0, int index1, int index2) {
		i0 = index0;
		i1 = index1;
		i2 = index2;
	}
	
    public static IntBuffer createDirectIntBuffer(Triangle[] triangles) {
        // For example, 2 triangles give 6 ints, which is 24 bytes.
        IntBuffer buffer = ByteBuffer.allocateDirect(triangles.length*3 * Integer.SIZE/8).order(ByteOrder.nativeOrder()).asIntBuffer();
        for(Triangle t : triangles) {
        	buffer.put(t.i0);        	
        	buffer.put(t.i1);        	
        	buffer.put(t.i2);       
        }
        buffer.position(0);
        return buffer;
    }
	
    public static ShortBuffer createDirectShortBuffer(Triangle[] triangles) {
        // For example, 2 triangles give 6 shorts, which is 12 bytes; each index keeps only its low
        // 16 bits.
        ShortBuffer buffer = ByteBuffer.allocateDirect(triangles.length*3 * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        for(int i=0;i<triangles.length;i++) {
        	buffer.put((short)triangles[i].i0);        	
        	buffer.put((short)triangles[i].i1);        	
        	buffer.put((short)triangles[i].i2);        	
        }
        buffer.position(0);
        return buffer;
    }
    
    /**
     * Same layout as the array overload, for a list of triangles.
     */
    public static ShortBuffer createDirectShortBuffer(ArrayList<Triangle> triangles) {
    	ShortBuffer buffer = ByteBuffer.allocateDirect(triangles.size()*3 * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
	    for(Triangle t : triangles) {
        	buffer.put((short)t.i0);        	
        	buffer.put((short)t.i1);        	
        	buffer.put((short)t.i2);        	
	    }
	    buffer.position(0);
	    return buffer;
    }
}
