// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

/** A face renderer: the object it draws, the pen colour and the frame it draws into. */
public abstract class Render {
	protected Object3d obj;
	protected boolean hidden;
	protected int width;
	protected int height;
	protected int lred;
	protected int lgreen;
	protected int lblue;
	protected int col;
	protected int ymin;
	protected int ymax;
	protected double hither = 1;
	protected double yon = 10000;
	/** Frame colours (0xRRGGBB) and depths, row by row, width * height each. */
	protected int[] sbuff;
	protected float[] zbuff;
	protected boolean fog_on;
	protected int fogr;
	protected int fogg;
	protected int fogb;

	public abstract Render cloneRenderer();

	public void setPenColour(int red, int green, int blue) {
		lred = red;
		lgreen = green;
		lblue = blue;
	}
}
