// Stand-in for the Jazz3D renderer (com.sygem.jazz3d3, commercial, not served): a renderer is not
// rebuilt. This plain stand-in holds only what the drill code calls, so that code can run.
package com.sygem.jazz3d3;

/** Scene-wide settings: the depth range over which fog thickens. */
public class World {
	public static double fogstart = 100;
	public static double fogend = 200;
}
