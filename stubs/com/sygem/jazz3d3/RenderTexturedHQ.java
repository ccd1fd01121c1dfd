// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

/** Draws faces with textures; the stand-in draws nothing, so it keeps no textures. */
public class RenderTexturedHQ extends Render {
	public Render cloneRenderer() {
		return new RenderTexturedHQ();
	}

	public void setDrawingMode(int mode) {
	}

	public void setTexture(Texture texture) {
	}
}
