/*
 * Wrap modes that Texture2.getWrap returns for a given axis.
 */
package texture;

public enum WrapMode {
    Repeat,
    MirroredRepeat,
    Clamp,
    MirrorClamp,
    BorderClamp,
    MirrorBorderClamp,
    EdgeClamp,
    MirrorEdgeClamp
}
