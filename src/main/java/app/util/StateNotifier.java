/*
 * Timer action that calls onStateChanged with the start event on every listener in the owner's
 * list. The list is read when the timer fires, not when the event was made.
 */
package app.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// notifies listeners that extraction started
class StateNotifier implements ActionListener
{

    final ZipExtractor owner;

    private final ExtractEvent event;

    StateNotifier(ZipExtractor owner, ExtractEvent _value)
    {
        this.owner = owner;
        event = _value;
    }

    public void actionPerformed(ActionEvent e)
    {
        for (int i = 0; i < owner.listeners.size(); i++)
        {
            ExtractListener l = (ExtractListener)owner.listeners.elementAt(i);
            l.onStateChanged(event);
        }
    }
}
