// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

import java.awt.Image;

public class TextureLoader {
	public static Texture loadImage(Image image, int size) {
		return new Texture();
	}
}
