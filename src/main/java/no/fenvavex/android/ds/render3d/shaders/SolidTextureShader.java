/*
 * Shader program that draws one 2D texture together with a color uniform. After update() compiles,
 * links and looks up the locations, enable() uploads the matrix and mColor. It then applies
 * mTexture's settings on texture unit 0 and points the uTexture sampler at that unit.
 */
package no.fenvavex.android.ds.render3d.shaders;

import static android.opengl.GLES20.*;

import no.fenvavex.android.ds.android.TextReader;
import no.fenvavex.android.ds.system.math.Color;
import no.fenvavex.android.ds.system.math.Matrix4d;

public class SolidTextureShader extends ShaderGLSL {
	// Attributes:
	int mTextureColorLocation = -1;
	int mTextureLocation = -1;

	public Color mColor = new Color(1.0f, 1.0f, 1.0f);

	public Shader.TextureUnit mTexture = new Shader.TextureUnit();

	public SolidTextureShader() {
		mVsSourceCode = TextReader
				.readString(this
						.getClass()
						.getClassLoader()
						.getResourceAsStream(
								"res/raw/solidtextureshader_vs.glsl"));
		mFsSourceCode = TextReader
				.readString(this
						.getClass()
						.getClassLoader()
						.getResourceAsStream(
								"res/raw/solidtextureshader_fs.glsl"));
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
		mTextureCoordsLocation = glGetAttribLocation(mProgramObject, "vTextureCoords");
		mTextureColorLocation = glGetUniformLocation(mProgramObject, "uColor");
		mTextureLocation = glGetUniformLocation(mProgramObject, "uTexture");
	}

	@Override
	public void enable(Matrix4d pMVPMatrix) {
		glUseProgram(mProgramObject);

		glUniformMatrix4fv(mMVPMatrixLocation, 1, false,
				pMVPMatrix.toFloatArray(), 0);
		glUniform4f(mTextureColorLocation, mColor.r, mColor.g, mColor.b, mColor.a);
		
		// Unit 0 is made active first so the texture parameters set inside mTexture.enable() land
		// on unit 0, the unit the sampler is given below.
		glActiveTexture(GL_TEXTURE0);
		mTexture.enable();
		// The sampler uniform takes the unit index 0, not the texture name.
		glUniform1i(mTextureLocation, 0); 
	}

	@Override
	public void disable() {
		glUseProgram(0);
		glActiveTexture(GL_TEXTURE0);
		mTexture.disable();
	}
}
