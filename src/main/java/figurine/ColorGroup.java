/*
 * Groups any number of source colours that all map to one target colour. map returns the target
 * for a colour in the group and null otherwise, which lets ColorMapList try its groups in turn.
 * Matching uses Color.equals, so alpha takes part in the comparison.
 */
package figurine;

import java.awt.Color;
import java.util.Vector;

final class ColorGroup
{
    final Figurine owner;
    private Color target;
    private Vector sources;

    public ColorGroup(Figurine owner, Color target)
    {
        this.owner = owner;
        sources = new Vector();
        this.target = target;
    }

    public void addSource(Color source)
    {
        // Null sources are dropped and duplicates are skipped, so the Vector holds each colour at
        // most once.
        if(source != null)
        {
            if(hasSource(source))
                return;
            sources.add(source);
        }
    }

    private Color sourceAt(int i)
    {
        return (Color)sources.elementAt(i);
    }

    private boolean hasSource(Color source)
    {
        for(int i = 0; i < sources.size(); i++)
            if(source.equals(sourceAt(i)))
                return true;

        return false;
    }

    public Color map(Color source)
    {
        if(hasSource(source))
            return target;
        else
            return null;
    }
}
