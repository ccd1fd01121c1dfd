/*
 * Hashtable subclass that stores the frame and DrillFile listener given to its constructor and
 * adds no other behaviour.
 */
package figurine;

import app.drill.DrillFile;

import java.awt.Frame;
import java.util.Hashtable;

public class FigurineTable extends Hashtable
{
    private Frame frame;
    private DrillFile listener;

    public FigurineTable(Frame frame, DrillFile listener)
    {
        this.frame = frame;
        this.listener = listener;
    }
}
