// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

/** A corner point with its projected screen position and camera depth. */
public class Vertex {
	public float screenx;
	public float screeny;
	public float cz;
}
