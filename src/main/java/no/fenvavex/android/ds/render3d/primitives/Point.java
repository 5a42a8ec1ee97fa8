/*
 * Static helpers that copy point indexes into a direct, native-order int or short buffer with
 * exactly one entry per index, rewound to position 0 for reading.
 */
package no.fenvavex.android.ds.render3d.primitives;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class Point {
    public static IntBuffer createDirectIntBuffer(int[] points) {
        IntBuffer buffer = ByteBuffer.allocateDirect(points.length * Integer.SIZE/8).order(ByteOrder.nativeOrder()).asIntBuffer();
        buffer.put(points);
        buffer.position(0);
        return buffer;
    }
	
    public static ShortBuffer createDirectShortBuffer(int[] points) {
        // Each short takes 2 bytes, so 4 points need 8 bytes, and the cast keeps only the low 16
        // bits of each index.
        ShortBuffer buffer = ByteBuffer.allocateDirect(points.length * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        for(int p : points) {
        	buffer.put((short)p);        	
        }
        buffer.position(0);
        return buffer;
    }
    
    public static ShortBuffer createDirectShortBuffer(ArrayList<Integer> points) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(points.size() * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        // Each Integer is unboxed, so a null element throws a NullPointerException.
        for(int p : points) {
        	buffer.put((short)p);        	
        }
        buffer.position(0);
        return buffer;
    }
}
