/*
 * Shader program that draws every vertex in one color. It loads GLSL from class-loader resources
 * and compiles and links on update(). enable() also uploads mColor, white by default, as the
 * uColor uniform.
 */
package no.fenvavex.android.ds.render3d.shaders;

import static android.opengl.GLES20.*;

import no.fenvavex.android.ds.android.TextReader;
import no.fenvavex.android.ds.system.math.Color;
import no.fenvavex.android.ds.system.math.Matrix4d;

public class SolidColorShader extends ShaderGLSL {
	// Attributes:
	int mSolidColorLocation = -1;

	public Color mColor = new Color(1.0f, 1.0f, 1.0f);

	public SolidColorShader() {
		mVsSourceCode = TextReader
				.readString(this
						.getClass()
						.getClassLoader()
						.getResourceAsStream(
								"res/raw/solidcolorshader_vs.glsl"));
		mFsSourceCode = TextReader
				.readString(this
						.getClass()
						.getClassLoader()
						.getResourceAsStream(
								"res/raw/solidcolorshader_fs.glsl"));
	}

	@Override
	public void update() {
		compile();
		link();
	}

	@Override
	protected void link() {
		super.link();
		mMVPMatrixLocation = glGetUniformLocation(mProgramObject, "uMVPMatrix");
		mPositionLocation = glGetAttribLocation(mProgramObject, "vPosition");
		mSolidColorLocation = glGetUniformLocation(mProgramObject, "uColor");
	}

	@Override
	public void enable(Matrix4d pMVPMatrix) {
		glUseProgram(mProgramObject);

		glUniformMatrix4fv(mMVPMatrixLocation, 1, false,
				pMVPMatrix.toFloatArray(), 0);

		// mColor is read on each enable(), so a change takes effect on the next render without
		// relinking.
		glUniform4f(mSolidColorLocation, mColor.r, mColor.g, mColor.b, mColor.a);
	}

	@Override
	public void disable() {
		glUseProgram(0);
	}
}
