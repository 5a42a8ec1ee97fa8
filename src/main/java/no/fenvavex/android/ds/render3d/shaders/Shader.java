/*
 * Base for shader programs that shapes draw with. Its public fields hold attribute and uniform
 * locations, and StandardShape reads them to decide which vertex arrays to bind; -1 means the
 * program has no such input. Subclasses implement the update, dispose, enable and disable cycle.
 * The nested TextureUnit holds sampling options for one 2D texture and applies them to GL when
 * enabled.
 */
package no.fenvavex.android.ds.render3d.shaders;

import static android.opengl.GLES20.*;

import no.fenvavex.android.ds.render3d.textures.Texture2d;
import no.fenvavex.android.ds.system.math.Matrix4d;

public abstract class Shader {
    public static final int MaxTextureUnits = 1;

    public int mMVPMatrixLocation = -1;
    public int mPositionLocation = -1;
    public int mNormalLocation = -1;
    public int mColorLocation = -1;

    public int mTextureCoordsLocation = -1;

    public abstract void update();

    public abstract void dispose();

    public abstract void enable(final Matrix4d pMVPMatrix);

    public abstract void disable();

    /**
     * This is an inner class rather than a static one, so each instance needs an enclosing Shader,
     * as SolidTextureShader's field initializer provides.
     */
    public class TextureUnit {
        public boolean mUseTexture = false;
        public boolean mLinear = true;
        public boolean mMipmapping = false;
        public boolean mRepeatX = false;
        public boolean mRepeatY = false;

        public Texture2d mTexture2d = null;

        public void enable() {
            if (!mUseTexture || mTexture2d == null)
                return;

            // glTexParameteri acts on the texture bound to GL_TEXTURE_2D on the active unit, so
            // the parameters are set only after the texture is enabled.
            mTexture2d.enable();

            if (mRepeatX) {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
            } else {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,
                        GL_CLAMP_TO_EDGE);
            }

            if (mRepeatY) {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
            } else {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,
                        GL_CLAMP_TO_EDGE);
            }

            if (mLinear) {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,
                        GL_LINEAR);
            } else {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,
                        GL_NEAREST);
            }

            // Mipmapped min filters need the texture to carry mipmap levels, and the magnification
            // filter never uses them, so only the min filter depends on mMipmapping.
            if (mMipmapping) {
                if (mLinear) {
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,
                            GL_LINEAR_MIPMAP_LINEAR);
                } else {
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,
                            GL_NEAREST_MIPMAP_NEAREST);
                }
            } else {
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,
                        mLinear ? GL_LINEAR : GL_NEAREST);
            }
        }

        public void disable() {
        }
    }
}
