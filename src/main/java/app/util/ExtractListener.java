/*
 * Listener base whose handlers do nothing; subclasses override what they need.
 */
package app.util;

public class ExtractListener
{

    public ExtractListener()
    {
    }

    public void onFileExtracted(ExtractEvent event)
    {
    }

    public void onStateChanged(ExtractEvent event)
    {
    }
}
