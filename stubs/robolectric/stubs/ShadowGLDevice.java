/*
 * Stand-in for the GL device's answers under Robolectric (not the app's code). Robolectric's own
 * GLES20 shadow leaves program validation and the size limits unset; this shadow answers them as a
 * working device would. It is registered for every test and for the app's start in
 * robolectric.properties.
 */
package stubs;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLDevice extends ShadowGLES20 {
	/** The texture and render buffer limit of a common device. */
	public static final int MAX_SIZE = 4096;

	/** Every program links and validates. */
	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		params[offset] = GLES20.GL_TRUE;
	}

	@Implementation
	protected static void glGetIntegerv(int pname, int[] params, int offset) {
		if (pname == GLES20.GL_MAX_TEXTURE_SIZE || pname == GLES20.GL_MAX_RENDERBUFFER_SIZE)
			params[offset] = MAX_SIZE;
	}
}
