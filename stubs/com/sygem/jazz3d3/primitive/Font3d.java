// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3.primitive;

/** The font file 3D text is built from; the stand-in builds no glyphs. */
public class Font3d {
	public Font3d(String path) {
	}
}
