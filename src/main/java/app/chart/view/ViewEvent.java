/*
 * Change event whose source is the ViewTransform that changed.
 */
package app.chart.view;

import java.util.EventObject;

public class ViewEvent extends EventObject
{
  public ViewEvent(ViewTransform vt)
  {
    super(vt);
  }
}
