/*
 * Texture layouts: 2D, 2D array, 3D and cube map.
 */
package texture;

public enum TextureType {
    TwoDimensional,
    TwoDimensionalArray,
    ThreeDimensional,
    CubeMap,
}
