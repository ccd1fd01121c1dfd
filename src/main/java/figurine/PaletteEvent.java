/*
 * Event whose source is a figurine set; it can also carry a figurine name, and it stores both in
 * private fields.
 */
package figurine;

import java.util.EventObject;

public class PaletteEvent extends EventObject
{

    public PaletteEvent(Reference figurineSet)
    {
        super(figurineSet);
        set = figurineSet;
    }

    public PaletteEvent(Reference figurineSet, String figurineName)
    {
        this(figurineSet);
        this.figurineName = figurineName;
    }

    private Reference set;
    private String figurineName;
}
