// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3.primitive;

import com.sygem.jazz3d3.Object3d;

/** A line of 3D text (glyph width, height, depth, then position); the stand-in builds no glyphs. */
public class Text3d extends Object3d {
	public Text3d(String text, Font3d font, double width, double height, double depth, double x, double y, double z) {
	}
}
