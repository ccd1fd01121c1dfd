/*
 * Change event whose source is the GridRenderer that fired it.
 */
package app.chart.view;

import java.util.EventObject;

public class GridEvent extends EventObject
{
  public GridEvent (GridRenderer view) {super(view);}
}
