// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

import java.util.ArrayList;
import java.util.List;

/** A 3D object: vertices, faces, colour and the renderer that draws it. */
public class Object3d {
	protected final List<Vertex> vertices = new ArrayList<>();
	protected final List<Shape> faces = new ArrayList<>();
	private Render renderer;
	private int red;
	private int green;
	private int blue;

	public Render getRenderer() {
		return renderer;
	}

	public void setRenderer(Render renderer) {
		this.renderer = renderer;
		renderer.obj = this;
		renderer.setPenColour(red, green, blue);
	}

	public void setColour(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		if (renderer != null) renderer.setPenColour(red, green, blue);
	}

	/** Nothing is projected in the stand-in, so turning the object changes nothing. */
	public void rotateLocal(double x, double y, double z) {
	}

	public Shape getFace(int index) {
		return faces.get(index);
	}

	public Vertex getVertex(int index) {
		return vertices.get(index);
	}

	/** With no camera in the stand-in, no face is turned away from it. */
	public boolean culled(Shape face) {
		return false;
	}

	public boolean visible(Shape face) {
		return true;
	}
}
