// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

/** Draws faces as outlines; subclasses give the drawing of one face. */
public class RenderOutline extends Render {
	/** The corners of the face being drawn. */
	protected Vertex v1;
	protected Vertex v2;

	public Render cloneRenderer() {
		return new RenderOutline();
	}

	protected void draw_face(int faceNum) {
	}
}
