/*
 * Holds one triangle strip's vertex indexes, with static helpers that pack many strips end to end
 * into a direct, native-order int or short buffer. Each helper counts all indexes first so the
 * buffer is sized exactly, writes the strips in order and rewinds to position 0. Strip boundaries
 * are not stored, so offsets must be derived from each strip's mIndexes length.
 */
package no.fenvavex.android.ds.render3d.primitives;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class TriangleStrip {
	/**
	 * Not final, so the array can be replaced after construction.
	 */
	public int[] mIndexes;
	
	/**
	 * Copies the varargs array, so the strip does not share storage with the caller.
	 */
	public TriangleStrip(int...indexes) {
		mIndexes = new int[indexes.length];
		for(int i=0;i<indexes.length;i++) {
			mIndexes[i] = indexes[i];
		}
	}
	
    public static IntBuffer createDirectIntBuffer(TriangleStrip[] triangleStrips) {
    	int numIndexes = 0;
    	for(TriangleStrip ts : triangleStrips) {
    		numIndexes += ts.mIndexes.length;
    	}
    	
        // For example, strips of 4 and 6 indexes give 10 ints, which is 40 bytes.
        IntBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Integer.SIZE/8).order(ByteOrder.nativeOrder()).asIntBuffer();
        for(TriangleStrip ts : triangleStrips) {
        	buffer.put(ts.mIndexes);        	
        }
        buffer.position(0);
        return buffer;
    }
    
    public static ShortBuffer createDirectShortBuffer(TriangleStrip[] triangleStrips) {
    	int numIndexes = 0;
    	for(TriangleStrip ts : triangleStrips) {
    		numIndexes += ts.mIndexes.length;
    	}
    	
        // The same strips need 10 shorts, which is 20 bytes; each cast keeps only the index's low
        // 16 bits.
        ShortBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        for(TriangleStrip ts : triangleStrips) {
	        for(int idx : ts.mIndexes) {
	        	buffer.put((short)idx);	        	
	        }
        }
        buffer.position(0);
        return buffer;
    }
    
    /**
     * Same packing as the array overload, for a list of strips.
     */
    public static ShortBuffer createDirectShortBuffer(ArrayList<TriangleStrip> triangleStrips) {
    	int numIndexes = 0;
    	for(TriangleStrip ts : triangleStrips) {
    		numIndexes += ts.mIndexes.length;
    	}
    	
        ShortBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        for(TriangleStrip ts : triangleStrips) {
	        for(int idx : ts.mIndexes) {
	        	buffer.put((short)idx);	        	
	        }
        }
        buffer.position(0);
        return buffer;
    }
}
