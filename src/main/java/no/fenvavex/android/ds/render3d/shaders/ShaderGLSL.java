/*
 * Owns the GL program and its vertex and fragment shader objects. The constructor creates and
 * attaches the objects, and subclass constructors then fill the two source strings. Subclass
 * update() calls compile() and then link(), and each throws a RuntimeException carrying the GL
 * info log on failure.
 */
package no.fenvavex.android.ds.render3d.shaders;

import static android.opengl.GLES20.*;

public abstract class ShaderGLSL extends Shader {
	protected int mVsObject = -1;
	protected int mFsObject = -1;

	protected int mProgramObject = -1;

	protected String mVsSourceCode;
	protected String mFsSourceCode;

	protected ShaderGLSL() {
		// This runs before any subclass constructor, so the GL objects already exist, still
		// without source, when the subclass assigns mVsSourceCode and mFsSourceCode.
		mProgramObject = glCreateProgram();

		mVsObject = glCreateShader(GL_VERTEX_SHADER);
		mFsObject = glCreateShader(GL_FRAGMENT_SHADER);

		glAttachShader(mProgramObject, mVsObject);
		glAttachShader(mProgramObject, mFsObject);
	}

	@Override
	public void dispose() {
		if (mProgramObject >= 0) {

			if (mVsObject >= 0) {
				glDetachShader(mProgramObject, mVsObject);
				glDeleteShader(mVsObject);
				mVsObject = -1;
			}
			if (mFsObject >= 0) {
				glDetachShader(mProgramObject, mFsObject);
				glDeleteShader(mFsObject);
				mFsObject = -1;
			}

			glDeleteProgram(mProgramObject);
			// Resetting the handles to -1 makes a second dispose() a no-op.
			mProgramObject = -1;
		}
	}

	protected void compile() {
		glShaderSource(mVsObject, mVsSourceCode);
		glCompileShader(mVsObject);

		glShaderSource(mFsObject, mFsSourceCode);
		glCompileShader(mFsObject);

		// Both shaders are compiled before either is checked, and a vertex shader error is
		// reported first.
		checkShaderStatus(mVsObject, GL_COMPILE_STATUS);
		checkShaderStatus(mFsObject, GL_COMPILE_STATUS);
	}

	protected void link() {
		glLinkProgram(mProgramObject);

		checkProgramStatus(mProgramObject, GL_LINK_STATUS);

		// Validation checks the program against the current GL state, so it can fail even after a
		// successful link.
		glValidateProgram(mProgramObject);
		
		checkProgramStatus(mProgramObject, GL_VALIDATE_STATUS);
	}

	/**
	 * Checks if the shader compiles successfully.
	 * 
	 * @param pShaderObject
	 *            Handle to the shader.
	 * @param pStatusName
	 *            Use the constant GL_COMPILE_STATUS.
	 */
	static void checkShaderStatus(final int pShaderObject, final int pStatusName) {
		int[] compiled = new int[1];
		glGetShaderiv(pShaderObject, pStatusName, compiled, 0);
		if (compiled[0] == 0) {
			throw new RuntimeException(
					glGetShaderInfoLog(pShaderObject));
		}
	}

	/**
	 * Checks if the shader program compiles successfully.
	 * 
	 * @param pProgramObject
	 *            Handle to the program.
	 * @param pStatusName
	 *            Use the constant GL_LINK_STATUS or GL_VALIDATE_STATUS.
	 */
	static void checkProgramStatus(final int pProgramObject,
			final int pStatusName) {
		int[] compiled = new int[1];
		glGetProgramiv(pProgramObject, pStatusName, compiled, 0);
		if (compiled[0] == 0) {
			throw new RuntimeException(
					glGetProgramInfoLog(pProgramObject));
		}
	}
}
