uniform mat4 uMVPMatrix;
attribute vec4 vPosition;
attribute vec2 vTextureCoords;
varying vec2 texCoords;

void main() {
    gl_Position = uMVPMatrix * vPosition;
    texCoords = vTextureCoords;
}
