/*
 * Listener base class whose onChanged does nothing; subclasses override it.
 */
package app.chart.view;

import java.util.EventListener;

public class GridListener implements EventListener
{
  public void onChanged (GridEvent event) {}
}
