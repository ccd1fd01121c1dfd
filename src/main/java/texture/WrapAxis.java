/*
 * Texture coordinate axes passed to Texture2.getWrap to ask for that axis's mode.
 */
package texture;

public enum WrapAxis {
    S,
    T,
    R
}
