/*
 * Listener base whose viewChanged does nothing until a subclass overrides it.
 */
package app.chart.view;

import java.util.EventListener;

public class ViewListener implements EventListener
{
  public void viewChanged(ViewEvent e)
  {
  }
}
