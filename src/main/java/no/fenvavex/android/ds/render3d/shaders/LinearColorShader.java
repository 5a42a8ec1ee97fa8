/*
 * Shader program that takes a color per vertex. The constructor reads the vertex and fragment GLSL
 * text from class-loader resources. update() compiles and links it and looks up uMVPMatrix,
 * vPosition and vColor, and enable() makes the program current and uploads the matrix.
 */
package no.fenvavex.android.ds.render3d.shaders;

import static android.opengl.GLES20.*;

import no.fenvavex.android.ds.android.TextReader;
import no.fenvavex.android.ds.system.math.Matrix4d;

public class LinearColorShader extends ShaderGLSL {
	public LinearColorShader() {
		mVsSourceCode = TextReader
				.readString(this
						.getClass()
						.getClassLoader()
						.getResourceAsStream(
								"res/raw/linearcolorshader_vs.glsl"));
		mFsSourceCode = TextReader
				.readString(this
						.getClass()
						.getClassLoader()
						.getResourceAsStream(
								"res/raw/linearcolorshader_fs.glsl"));
	}

	@Override
	public void update() {
		compile();
		link();
	}

	@Override
	protected void link() {
		super.link();
		// These stay -1 until update() runs, and GL ignores a -1 uniform location, so enable()
		// must come after update() or the matrix is never set.
		mMVPMatrixLocation = glGetUniformLocation(mProgramObject, "uMVPMatrix");
		mPositionLocation = glGetAttribLocation(mProgramObject, "vPosition");
		mColorLocation = glGetAttribLocation(mProgramObject, "vColor");
	}

	@Override
	public void enable(Matrix4d pMVPMatrix) {
		glUseProgram(mProgramObject);

		glUniformMatrix4fv(mMVPMatrixLocation, 1, false,
				pMVPMatrix.toFloatArray(), 0);
	}

	@Override
	public void disable() {
		glUseProgram(0);
	}
}
