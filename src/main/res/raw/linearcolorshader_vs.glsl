uniform mat4 uMVPMatrix;
attribute vec4 vPosition;
// Packed colour bytes arrive unnormalised, 0..255.
attribute vec4 vColor;
varying vec4 color;

void main() {
    gl_Position = uMVPMatrix * vPosition;
    color = vColor / 255.0;
}
