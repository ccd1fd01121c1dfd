// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

/** A texture; the stand-in draws nothing, so it keeps no pixels. */
public class Texture {
	public void setTransparentColour(int red, int green, int blue) {
	}
}
