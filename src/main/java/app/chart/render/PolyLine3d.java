package app.chart.render;

import com.sygem.jazz3d3.Object3d;
import com.sygem.jazz3d3.Shape;
import com.sygem.jazz3d3.Vertex;

import figurine.LineRenderer;

/**
 * A straight line between two points of the field chart as a 3D object, drawn by the
 * LineRenderer, which joins corners 1 and 2 of its one face.
 */
public class PolyLine3d extends Object3d
{
  public PolyLine3d(float x1,float y1,float z1,float x2,float y2,float z2)
  {
    vertices.add(point(x1,y1,z1));
    vertices.add(point(x2,y2,z2));
    // Corners 1 and 2 name vertices 0 and 1, the two ends the renderer joins; corner 0 only fills
    // the shape.
    faces.add(new Shape(0,0,1));
    setRenderer(new LineRenderer());
  }

  private static Vertex point(float x,float y,float z)
  {
    // Points are stored as screen x, screen y and depth cz.
    Vertex v = new Vertex();
    v.screenx = x;
    v.screeny = y;
    v.cz = z;
    return v;
  }
}
