/*
 * Ordered list of ColorGroups belonging to a Figurine; mapColor returns the target of the first
 * group that holds the colour, so an earlier group wins when groups overlap.
 */
package figurine;

import java.awt.Color;
import java.util.Vector;

final class ColorMapList extends Vector
{
    final Figurine owner;

    public ColorMapList(Figurine owner)
    {
        super();
        this.owner = owner;
    }

    private ColorGroup groupAt(int i)
    {
        return (ColorGroup)elementAt(i);
    }

    public Color mapColor(Color color)
    {
        // The bound is the owner's colorMaps size, which equals this list's own size when this
        // list is the one the owner holds.
        for(int i = 0; i < owner.colorMaps.size(); i++)
        {
            Color target = groupAt(i).map(color);
            if(target != null)
                return target;
        }

        return null;
    }
}
