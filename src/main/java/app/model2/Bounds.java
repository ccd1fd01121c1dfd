/*
 * Holds a box as min and max corners plus a radius, either empty or read from a binary stream, and
 * makes copies whose corners are separate Vector3f objects from the original's; clone returns the
 * same result as copy.
 */
package app.model2;

import com.jme3.math.Vector3f;

import java.io.DataInputStream;
import java.io.IOException;

public class Bounds
{
    public Vector3f min;
    public Vector3f max;
    public float radius;

    /**
     * Leaves min and max null, so copy needs them assigned first.
     */
    public Bounds()
    {
        radius = 0.0F;
    }

    public Bounds(DataInputStream dis)
        throws IOException
    {
        radius = 0.0F;
        // A leading int is read and discarded so the stream is positioned at the six corner floats
        // and the radius.
        dis.readInt();
        min = new Vector3f(dis.readFloat(), dis.readFloat(), dis.readFloat());
        max = new Vector3f(dis.readFloat(), dis.readFloat(), dis.readFloat());
        radius = dis.readFloat();
    }

    /**
     * Copies min and max through clone and copies the radius.
     */
    public Bounds copy()
    {
        Bounds bounds = new Bounds();
        bounds.min = min.clone();
        bounds.max = max.clone();
        bounds.radius = radius;
        return bounds;
    }

    @Override
    public Object clone()
    {
        return copy();
    }
}
