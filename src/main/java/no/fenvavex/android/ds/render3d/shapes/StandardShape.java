/*
 * Holds a mesh as lists in memory and mirrors them into nine GL buffer objects: four vertex
 * attribute arrays and five index buffers, one per primitive kind. update() uploads each non-null
 * list. render() makes mShader current, binds each vertex array the shader has a location for,
 * issues one draw per primitive list or per strip and fan, and then unbinds. The constructor
 * allocates the buffers and dispose() frees them, so update() must follow any change to the lists
 * before the next render().
 */
package no.fenvavex.android.ds.render3d.shapes;

import static android.opengl.GLES20.*;

import java.nio.Buffer;
import java.util.ArrayList;

import no.fenvavex.android.ds.render3d.primitives.LineStrip;
import no.fenvavex.android.ds.render3d.primitives.Point;
import no.fenvavex.android.ds.render3d.primitives.Triangle;
import no.fenvavex.android.ds.render3d.primitives.TriangleFan;
import no.fenvavex.android.ds.render3d.primitives.TriangleStrip;
import no.fenvavex.android.ds.render3d.shaders.Shader;
import no.fenvavex.android.ds.system.math.Color;
import no.fenvavex.android.ds.system.math.Matrix4d;
import no.fenvavex.android.ds.system.math.Vector2f;
import no.fenvavex.android.ds.system.math.Vector3f;

public class StandardShape extends Shape {
    //
    // Geometry:
    //
    public ArrayList<Vector3f> mVertexPositions;
    /**
     * The vertex lists are parallel: index i in each list describes the same vertex, and
     * primitives refer to vertices by that index.
     */
    public ArrayList<Vector3f> mVertexNormals;
    /**
     * One int per vertex, uploaded as four bytes.
     */
    public ArrayList<Integer> mVertexColors;
    public ArrayList<Vector2f> mVertexTextures;

    /**
     * Indices reach the GPU as unsigned shorts, so every index in these lists must lie in 0 to
     * 65535.
     */
    public ArrayList<Integer> mPoints;
    public ArrayList<LineStrip> mLineStrips;

    public ArrayList<Triangle> mTriangles;
    public ArrayList<TriangleStrip> mTriangleStrips;
    public ArrayList<TriangleFan> mTriangleFans;

    //
    // Render:
    //
    private int mVertexBufferPositions = -1;
    private int mVertexBufferNormals = -1;
    private int mVertexBufferColors = -1;
    private int mVertexBufferTextures = -1;

    /**
     * These five names are bound only to GL_ELEMENT_ARRAY_BUFFER, and the four above only to
     * GL_ARRAY_BUFFER.
     */
    private int mVertexBufferTriangles = -1;
    private int mVertexBufferTriangleStrips = -1;
    private int mVertexBufferTriangleFans = -1;
    private int mVertexBufferLineStrips = -1;
    private int mVertexBufferPoints = -1;

    //
    // Attributes:
    //
    public Shader mShader;

    public StandardShape() {
        // One glGenBuffers call fills all nine names, and the count must equal the number of
        // fields assigned below, or the index runs past the array.
        int bufferCount = 9;
        int[] bufferNames = new int[bufferCount];
        glGenBuffers(bufferCount, bufferNames, 0);

        int index = 0;

        mVertexBufferPositions = bufferNames[index++];
        mVertexBufferNormals = bufferNames[index++];
        mVertexBufferColors = bufferNames[index++];
        mVertexBufferTextures = bufferNames[index++];

        mVertexBufferTriangles = bufferNames[index++];
        mVertexBufferTriangleStrips = bufferNames[index++];
        mVertexBufferTriangleFans = bufferNames[index++];
        mVertexBufferLineStrips = bufferNames[index++];
        mVertexBufferPoints = bufferNames[index++];
    }

    public void dispose() {
        // Only the positions name is tested because all nine are set and cleared together, and
        // clearing them to -1 makes a second call a no-op.
        if (mVertexBufferPositions >= 0) {
            int[] bufferNames = new int[]{mVertexBufferPositions, mVertexBufferNormals, mVertexBufferColors,
                    mVertexBufferTextures, mVertexBufferTriangles, mVertexBufferTriangleStrips,
                    mVertexBufferTriangleFans, mVertexBufferLineStrips, mVertexBufferPoints};
            glDeleteBuffers(bufferNames.length, bufferNames, 0);

            mVertexBufferPositions = -1;
            mVertexBufferNormals = -1;
            mVertexBufferColors = -1;
            mVertexBufferTextures = -1;
            mVertexBufferTriangles = -1;
            mVertexBufferTriangleStrips = -1;
            mVertexBufferTriangleFans = -1;
            mVertexBufferLineStrips = -1;
            mVertexBufferPoints = -1;
        }
    }

    /**
     * Uploads each non-null list to its buffer with GL_STATIC_DRAW, and a null list leaves
     * whatever the buffer already held.
     */
    public void update() {
        Buffer bf;

        // Vertex data:
        if (mVertexPositions != null) {
            glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferPositions);
            bf = Vector3f.createDirectFloatBuffer(mVertexPositions);
            // The size is in bytes and capacity counts 4-byte floats, so a capacity of 30 gives
            // 120 bytes.
            glBufferData(GL_ARRAY_BUFFER, bf.capacity() * 4, bf,
                    GL_STATIC_DRAW);
        }

        if (mVertexNormals != null) {
            glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferNormals);
            bf = Vector3f.createDirectFloatBuffer(mVertexNormals);
            glBufferData(GL_ARRAY_BUFFER, bf.capacity() * 4, bf,
                    GL_STATIC_DRAW);
        }

        if (mVertexColors != null) {
            glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferColors);
            bf = Color.createDirectIntBuffer(mVertexColors);
            glBufferData(GL_ARRAY_BUFFER, bf.capacity() * 4, bf,
                    GL_STATIC_DRAW);
        }

        if (mVertexTextures != null) {
            glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferTextures);
            bf = Vector2f.createDirectFloatBuffer(mVertexTextures);
            glBufferData(GL_ARRAY_BUFFER, bf.capacity() * 4, bf,
                    GL_STATIC_DRAW);
        }

        // Primitive data:
        if (mTriangles != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferTriangles);
            bf = Triangle.createDirectShortBuffer(mTriangles);
            // Index buffers hold 2-byte shorts, so a capacity of 12 indices gives 24 bytes.
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, bf.capacity() * 2, bf,
                    GL_STATIC_DRAW);
        }

        if (mTriangleStrips != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferTriangleStrips);
            bf = TriangleStrip.createDirectShortBuffer(mTriangleStrips);
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, bf.capacity() * 2, bf,
                    GL_STATIC_DRAW);
        }

        if (mTriangleFans != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferTriangleFans);
            bf = TriangleFan.createDirectShortBuffer(mTriangleFans);
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, bf.capacity() * 2, bf,
                    GL_STATIC_DRAW);
        }

        if (mLineStrips != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferLineStrips);
            bf = LineStrip.createDirectShortBuffer(mLineStrips);
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, bf.capacity() * 2, bf,
                    GL_STATIC_DRAW);
        }

        if (mPoints != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferPoints);
            bf = Point.createDirectShortBuffer(mPoints);
            glBufferData(GL_ELEMENT_ARRAY_BUFFER, bf.capacity() * 2, bf,
                    GL_STATIC_DRAW);
        }

        // Unbinding both targets keeps later buffer calls elsewhere from changing this shape's
        // data.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Throws if mShader is null. The shader is enabled first because the attribute locations used
     * by enableArrays() belong to its program, and each enable is undone in reverse order.
     */
    public void render(final Matrix4d mvpMatrix) {
        if (mShader == null)
            throw new RuntimeException("No shader defined?");

        mShader.enable(mvpMatrix);

        enableArrays();
        renderPrimitives();
        disableArrays();

        mShader.disable();
    }

    void renderPrimitives() {
        int indexCount;
        int indexOffset;

        // Render simple primitives:
        if (mTriangles != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferTriangles);
            // Three indices per triangle, so 4 triangles draw 12 indices starting at byte offset
            // 0.
            glDrawElements(GL_TRIANGLES, mTriangles.size() * 3,
                    GL_UNSIGNED_SHORT, 0);
        }

        if (mTriangleStrips != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferTriangleStrips);
            indexOffset = 0;
            // Strips share one index buffer and each is drawn by its own call, with offsets that
            // assume createDirectShortBuffer packed them back to back in list order. For strips of
            // 4 and 6 indices, the calls are count 4 at offset 0 and count 6 at offset 8 bytes.
            for (TriangleStrip ts : mTriangleStrips) {
                indexCount = ts.mIndexes.length;
                glDrawElements(GL_TRIANGLE_STRIP, indexCount,
                        GL_UNSIGNED_SHORT, indexOffset * 2);
                indexOffset += indexCount;
            }
        }

        if (mTriangleFans != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferTriangleFans);
            indexOffset = 0;
            // Fans use the same running byte offset as the strips, applied to the fan buffer.
            for (TriangleFan tf : mTriangleFans) {
                indexCount = tf.mIndexes.length;
                glDrawElements(GL_TRIANGLE_FAN, indexCount,
                        GL_UNSIGNED_SHORT, indexOffset * 2);
                indexOffset += indexCount;
            }
        }

        if (mLineStrips!= null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferLineStrips);
            indexOffset = 0;
            for (LineStrip ls : mLineStrips) {
                indexCount = ls.mIndexes.length;
                glDrawElements(GL_LINE_STRIP, indexCount,
                        GL_UNSIGNED_SHORT, indexOffset * 2);
                indexOffset += indexCount;
            }
        }

        if (mPoints != null) {
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mVertexBufferPoints);
            // One index per point, all drawn in a single call.
            glDrawElements(GL_POINTS, mPoints.size(), GL_UNSIGNED_SHORT,
                    0);
        }

        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Each attribute is enabled only when the shader has a location for it and the list holds
     * data. disableArrays() tests the same conditions, so every array enabled here is disabled
     * again.
     */
    void enableArrays() {
        if (mShader.mPositionLocation >= 0 && mVertexPositions != null && mVertexPositions.size()>0) {
            glEnableVertexAttribArray(mShader.mPositionLocation);
            // The buffer must be bound before glVertexAttribPointer, which records the currently
            // bound GL_ARRAY_BUFFER. The last 0 is a byte offset into that buffer, and stride 0
            // means tightly packed 3-float positions.
            glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferPositions);
            glVertexAttribPointer(mShader.mPositionLocation, 3, GL_FLOAT, false, 0, 0);
        }

        if (mShader.mNormalLocation >= 0 && mVertexNormals != null &&  mVertexNormals.size()>0) {
            glEnableVertexAttribArray(mShader.mNormalLocation);
            glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferNormals);
            glVertexAttribPointer(mShader.mNormalLocation, 3, GL_FLOAT, false, 0, 0);
        }

        if (mShader.mColorLocation >= 0 && mVertexColors != null && mVertexColors.size()>0) {
            glEnableVertexAttribArray(mShader.mColorLocation);
            glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferColors);
            // Read as four unsigned bytes without normalization, so each component reaches the
            // shader as a value from 0 to 255.
            glVertexAttribPointer(mShader.mColorLocation, 4, GL_UNSIGNED_BYTE, false,0,0);
        }

        glActiveTexture(GL_TEXTURE0);
        if (mShader.mTextureCoordsLocation >= 0 && mVertexTextures != null && mVertexTextures.size()>0) {
            glEnableVertexAttribArray(mShader.mTextureCoordsLocation);
            glBindBuffer(GL_ARRAY_BUFFER, mVertexBufferTextures);
            glVertexAttribPointer(mShader.mTextureCoordsLocation, 2, GL_FLOAT, false, 0, 0);
        }
    }

    void disableArrays() {
        if (mShader.mPositionLocation >= 0 && mVertexPositions != null && mVertexPositions.size()>0) {
            glDisableVertexAttribArray(mShader.mPositionLocation);
        }

        if (mShader.mNormalLocation >= 0 && mVertexNormals != null && mVertexNormals.size()>0) {
            glDisableVertexAttribArray(mShader.mNormalLocation);
        }

        if (mShader.mColorLocation >= 0 && mVertexColors != null && mVertexColors.size()>0) {
            glDisableVertexAttribArray(mShader.mColorLocation);
        }

        glActiveTexture(GL_TEXTURE0);
        if (mShader.mTextureCoordsLocation >= 0 && mVertexTextures != null && mVertexTextures.size() > 0) {
            glDisableVertexAttribArray(mShader.mTextureCoordsLocation);
        }

        // Each pointer set earlier keeps its own buffer reference, so unbinding here does not
        // detach it.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
    }
}
