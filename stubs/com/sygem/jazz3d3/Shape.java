// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

/** A face: indices of its corners in the owning object's vertex list. */
public class Shape {
	private final int[] vertexIds;

	public Shape(int... vertexIds) {
		this.vertexIds = vertexIds;
	}

	public int getVertexID(int corner) {
		return vertexIds[corner];
	}
}
