/*
 * Holds one triangle fan's vertex indexes, with static helpers that concatenate many fans into a
 * direct, native-order int or short buffer. Each helper sums all index counts to size the buffer,
 * writes the fans in order and rewinds to position 0. No separator is placed between fans, so each
 * fan's start and length must come from the mIndexes lengths.
 */
package no.fenvavex.android.ds.render3d.primitives;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class TriangleFan {
	/**
	 * Not final, so the array can be replaced after construction.
	 */
	public int[] mIndexes;
	
	/**
	 * Copies the varargs array, so the fan does not share storage with the caller.
	 */
	public TriangleFan(int...indexes) {
		mIndexes = new int[indexes.length];
		for(int i=0;i<indexes.length;i++) {
			mIndexes[i] = indexes[i];
		}
	}
	
    public static IntBuffer createDirectIntBuffer(TriangleFan[] triangleFans) {
    	int numIndexes = 0;
    	for(TriangleFan tf : triangleFans) {
    		numIndexes += tf.mIndexes.length;
    	}
    	
        // For example, fans of 4 and 5 indexes give 9 ints, which is 36 bytes.
        IntBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Integer.SIZE/8).order(ByteOrder.nativeOrder()).asIntBuffer();
        for(TriangleFan tf : triangleFans) {
        	buffer.put(tf.mIndexes);        	
        }
        buffer.position(0);
        return buffer;
    }
    
    public static ShortBuffer createDirectShortBuffer(TriangleFan[] triangleFans) {
    	int numIndexes = 0;
    	for(TriangleFan tf : triangleFans) {
    		numIndexes += tf.mIndexes.length;
    	}
    	
        // Each index is cast to a short, so only its low 16 bits are kept.
        ShortBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        for(TriangleFan tf : triangleFans) {
	        for(int idx : tf.mIndexes) {
	        	buffer.put((short)idx);	        	
	        }
        }
        buffer.position(0);
        return buffer;
    }
    
    /**
     * Same packing as the array overload, for a list of fans.
     */
    public static ShortBuffer createDirectShortBuffer(ArrayList<TriangleFan> triangleFans) {
    	int numIndexes = 0;
    	for(TriangleFan tf : triangleFans) {
    		numIndexes += tf.mIndexes.length;
    	}
    	
        ShortBuffer buffer = ByteBuffer.allocateDirect(numIndexes * Short.SIZE/8).order(ByteOrder.nativeOrder()).asShortBuffer();
        for(TriangleFan tf : triangleFans) {
	        for(int idx : tf.mIndexes) {
	        	buffer.put((short)idx);	        	
	        }
        }
        buffer.position(0);
        return buffer;
    }
}
