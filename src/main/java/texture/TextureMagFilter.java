/*
 * Magnification filters; Texture2 defaults to Bilinear.
 */
package texture;

public enum TextureMagFilter {
    Nearest,
    Bilinear
}
