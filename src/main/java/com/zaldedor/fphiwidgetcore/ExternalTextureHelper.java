/*
 * Sets up an external (OES) texture and a shader program that samples it, then draws the texture's
 * current frame as a full-screen quad. create generates and configures the texture and links the
 * program. getTextureId exposes the texture for the SurfaceTexture that fills it. applyFlip
 * applies that SurfaceTexture's transform matrix and picks one of two texture-coordinate sets to
 * draw the frame upright or vertically flipped. Every method except getTextureId issues GL calls,
 * and applyFlip depends on create having run.
 */
package com.zaldedor.fphiwidgetcore;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Owns the external (OES) texture that a SurfaceTexture feeds, and draws it into the current EGL
 * surface so VideoSurface can read the pixels back. Must be used with the EGL context current.
 */
public class ExternalTextureHelper {

    /**
     * Positions pass through unchanged, and each texture coordinate is multiplied by uTexMatrix,
     * so the SurfaceTexture's crop and rotation are applied on the GPU.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";

    /**
     * Sampling a GL_TEXTURE_EXTERNAL_OES texture needs this extension and samplerExternalOES; a
     * plain sampler2D cannot read it.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";

    // Full-screen quad as a triangle strip: x, y per vertex
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Pairs by index with POSITIONS, so the corner (-1,-1) samples (0,0).
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Same corners with v swapped between 0 and 1, so (-1,-1) samples (0,1) and the image turns
     * upside down.
     */
    private static final float[] TEX_COORDS_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * getTextureId returns -1 until create has run.
     */
    private int textureId = -1;
    private int program;
    /**
     * Reused on every draw to receive the SurfaceTexture matrix, so no array is allocated per
     * frame.
     */
    private final float[] texMatrix = new float[16];

    public void create() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // Binding first makes the parameter calls below apply to this texture. External textures
        // have no mipmaps, so the min filter is a non-mipmap one.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Draws the texture's latest image over the whole surface, upside down when flipped (GL rows
     * start at the bottom, bitmap rows at the top).
     */
    public void applyFlip(SurfaceTexture surfaceTexture, boolean flipped) {
        // This is the matrix of the image last latched by updateTexImage, which this class never
        // calls itself.
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        // The sTexture sampler is never set, so it keeps its default of unit 0. The texture
        // therefore has to be bound on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, tightly packed (stride 0), read from a client-side buffer at draw
        // time.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, buffer(POSITIONS));
        GLES20.glEnableVertexAttribArray(texCoord);
        // The flag only swaps the coordinate set; the SurfaceTexture matrix is applied in both
        // cases.
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, buffer(flipped ? TEX_COORDS_FLIPPED : TEX_COORDS));
        // Four strip vertices make two triangles, (-1,-1),(1,-1),(-1,1) and (1,-1),(-1,1),(1,1),
        // covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The arrays point at buffers made for this call only, so they are disabled before any
        // later draw could read them.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer buffer(float[] values) {
        // glVertexAttribPointer needs a direct buffer in native byte order. At 4 bytes per float,
        // 8 floats take 32 bytes.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding to 0 after put makes GL read from the first float rather than from the end.
        fb.put(values).position(0);
        return fb;
    }
}
