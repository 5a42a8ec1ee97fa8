/*
 * Holds one line strip's vertex indexes, with static helpers that pack several strips back to back
 * into a direct, native-order int or short buffer. Each helper first counts every index to size
 * the buffer exactly, then writes the strips in order and rewinds to position 0. The buffer keeps
 * no boundary between strips, so each strip's offset has to be worked out from the mIndexes
 * lengths.
 */
package no.fenvavex.android.ds.render3d.primitives;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class LineStrip {
	public final int[] mIndexes;
	
	public LineStrip(int...indexes) {
		// Copies the varargs array, so later changes to the caller's array do not reach this
		// strip.
		mIndexes = new int[indexes.length];
		for(int i=0;i<indexes.length;i++) {
			mIndexes[i] = indexes[i];
		}
	}
	
    public static IntBuffer createDirectIntBuffer(LineStrip[] lineStrips) {
    	int numIndexes = 0;
    	for(LineStrip ls : lineStrips) {
    		numIndexes += ls.mIndexes.length;
    	}
    	
        // For example, strips of 3 and 2 indexes give 5 ints, which is 20 bytes.
        IntBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Integer.SIZE/8).order(ByteOrder.nativeOrder()).asIntBuffer();
        for(LineStrip ls : lineStrips) {
        	buffer.put(ls.mIndexes);        	
        }
        buffer.position(0);
        return buffer;
    }
    
    public static ShortBuffer createDirectShortBuffer(LineStrip[] lineStrips) {
    	int numIndexes = 0;
    	for(LineStrip ls : lineStrips) {
    		numIndexes += ls.mIndexes.length;
    	}
    	
        ShortBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        for(LineStrip ls : lineStrips) {
	        for(int idx : ls.mIndexes) {
	        	// The cast keeps only the low 16 bits, so an index survives unchanged only if it
	        	// fits in a short.
	        	buffer.put((short)idx);	        	
	        }
        }
        buffer.position(0);
        return buffer;
    }
    
    /**
     * Same packing as the array overload, for a list of strips.
     */
    public static ShortBuffer createDirectShortBuffer(ArrayList<LineStrip> lineStrips) {
    	int numIndexes = 0;
    	for(LineStrip ls : lineStrips) {
    		numIndexes += ls.mIndexes.length;
    	}
    	
        ShortBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        for(LineStrip ls : lineStrips) {
	        for(int idx : ls.mIndexes) {
	        	buffer.put((short)idx);	        	
	        }
        }
        buffer.position(0);
        return buffer;
    }
}
