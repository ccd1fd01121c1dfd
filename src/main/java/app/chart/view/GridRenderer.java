/*
 * Paints the chart background. It fills the view, draws an optional scaled image, then draws grid
 * lines or grid points spaced by the viewport's cell size. Origin, cell size, label offsets and
 * dimension all come from the shared ViewTransform; this class keeps only style, the image and its
 * placement. Images load synchronously through a MediaTracker. placeImage reuses the tracker
 * stored by loadImage, so loadImage must run first. Setters with a silent flag call fireChanged
 * unless silent.
 */
package app.chart.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.util.Vector;

public class GridRenderer
{
  /**
   * MODE_POINTS draws dots where rows and columns cross, and MODE_LINES draws full lines.
   */
  public static int MODE_POINTS=0;
  public static int MODE_LINES =1;
  
  private ViewTransform viewport;
  
  private int   mode           =MODE_LINES;
  private Color lineColor      =Color.lightGray;
  private Color backgroundColor=Color.white;
  
  /**
   * Every element is cast to GridListener by fireChanged.
   */
  private Vector listeners=new Vector();
  
  /**
   * In line mode each extra unit repeats the grid one pixel further right and down.
   */
  private int   thickness=1;
  
  /**
   * The source image is kept for rescaling; only scaledImage is painted.
   */
  private Image image      =null;
  private Image scaledImage=null;
  
  /**
   * placeImage compares the new size with scaledSize so that a pure move skips rescaling.
   */
  private Point offset      =new Point();
  private Point scaledSize  =new Point();
  
  private MediaTracker tracker=null;
  
  public GridRenderer (ViewTransform newViewport)
    {viewport=newViewport;}
  
  public void loadModel (GridModel model, boolean silent)
    {viewport.loadConfig(model, silent);}
  
  public void setThickness (int newThickness) {thickness=newThickness;}
  
  /**
   * Dropping both references makes drawGrid stop painting an image; listeners are then told to
   * repaint.
   */
  public void clearCache ()
  {
    if (scaledImage!=null) scaledImage.flush();
    scaledImage=null;
    
    if (image!=null) image.flush();
    image=null;
    
    fireChanged();
  }
  
  public boolean loadImage (Image newImage, MediaTracker currentTracker, int imgX, int imgY, int width, int height)
  {
    tracker=currentTracker;
    
    if (scaledImage!=null) scaledImage.flush();
    if (image      !=null)       image.flush();

    image=newImage;
    scaledImage=null;
    
    ///// LOAD IMAGE //////////////////////////////////////////////////////////////////////////////
    
    tracker.addImage(image, 0);
    
    // waitForID blocks until every image with ID 0 has finished or failed, and an interrupt counts
    // as a failure.
    boolean cancel=false;
    
    try
    {
      tracker.waitForID(0);
      
      if (tracker.isErrorID(0)) { cancel=true;}
    }
    catch (Exception e) {cancel=true;}
    
    // Removing the image keeps later waits on ID 0 from including it.
    tracker.removeImage(image);
    
    if (cancel)
    {
      image.flush();
      image=null;
    }
    else
    {
      placeImage(imgX, imgY, width, height);
    }
    
    // True only when the image loaded without error and was placed.
    if (image!=null) return true;
    return false;
  }
    
  /**
   * A zero width or height is ignored and keeps the previous placement.
   */
  public void placeImage (int newX, int newY, int newWidth, int newHeight)
  {
    if (image==null) return;
    if ((newWidth==0)|(newHeight==0)) return;
    
    if ((newWidth!=scaledSize.x)|(newHeight!=scaledSize.y)|(scaledImage==null))
    {
      if (scaledImage!=null) scaledImage.flush();
      
      scaledImage=image.getScaledInstance(newWidth, newHeight, Image.SCALE_FAST);
      
      // ID 1 keeps the scaled copy apart from source loads, which use ID 0.
      tracker.addImage(scaledImage, 1);

      boolean cancel=false;

      try
      {
        tracker.waitForID(1);

        if (tracker.isErrorID(1)) { cancel=true;}
      }
      catch (Exception e) {cancel=true;}

      tracker.removeImage(scaledImage);

      if (cancel)
      {
        scaledImage.flush();
        scaledImage=null;
      }
      
      // The size is stored even after a failed scale; the null check above still forces a retry on
      // the next call.
      scaledSize.x=newWidth;
      scaledSize.y=newHeight;
    }
    
    offset.x=newX;
    offset.y=newY;
  }
  
  /**
   * Draws only when both endpoints lie inside 0..width by 0..height inclusive. The result tells
   * drawGrid's stepping loops whether this step still reached the view.
   */
  private boolean drawClippedLine (Graphics g, int startX, int startY, int endX, int endY)
  {
    if ((startX<0)|(endX<0)|(startY<0)|(endY<0)) return false;
    
    Dimension dim=viewport.getDimension();
    
    if ((startX>dim.width )|(endX>dim.width))    return false;
    
    dim=viewport.getDimension();
    
    if ((startY>dim.height)|(endY>dim.height))   return false;
    
    g.drawLine(startX, startY, endX, endY);
    
    return true;
  }
  
  private boolean addIfInRange (int val, Vector vct)
  {
    if ((val<0)|(val>viewport.getDimension().height)) return false;
    
    vct.add((new Integer(val)));
    
    return true;
  }
  
  /**
   * Collects the y of each row, stepping outward from originY by cellHeight. With originY 100,
   * cellHeight 40 and height 200 it adds 100, 100, 140, 60, 180 and 20. At the next step both 220
   * and -20 miss, so the loop stops.
   */
  private int[] computeLinePositions ()
  {
    Vector  vct =new Vector();
    int     line=0;
    boolean draw=false;
    boolean run =true;
    
    int position=0;
    
    // keep going while at least one of the two rows is still inside the view
    while (run|draw)
    {
      position=(int)Math.round(line++*viewport.cellHeight);
      
      // The non-short-circuit | runs both calls, so both rows are added.
      draw=(addIfInRange(viewport.originY+position, vct)|
            addIfInRange(viewport.originY-position, vct));
      
      // run carries the loop through early steps that miss until the first hit; draw then ends it
      // at the first step where both miss.
      if (draw) run=false;
    }
    
    int[] array=new int[vct.size()];
    
    for (int i=0; i<array.length; i++) array[i]=((Integer)vct.elementAt(i)).intValue();
    
    return array;
  }
  
  /**
   * Draws one dot per row at x=column, two pixels tall when thickness exceeds 1; outside 0..width
   * it draws nothing and returns false.
   */
  private boolean drawColumn (Graphics g, int crds[], int column)
  {
    if ((column<0)|(column>viewport.getDimension().width)) return false;
    
    for (int i=0; i<crds.length; i++)
    {
      g.drawLine(column, crds[i], column, crds[i]);
      
      if (thickness>1) g.drawLine(column, crds[i], column, crds[i]+1);
    }
    
    return true;
  }
  
  public void drawGrid (Graphics g)
  {
    boolean draw=false;
    boolean run =true;
    
    int incremental=0;
    
    int   lineCoords[]=(int[])null;
    
    // Row positions depend only on the viewport, so they are computed once per paint and shared by
    // every column.
    if (mode==MODE_POINTS) lineCoords=computeLinePositions();
    
    g.setColor(backgroundColor);
    
    Dimension dim=viewport.getDimension();
    
    g.fillRect(0, 0, dim.width, dim.height);
    
    if (scaledImage!=null)
    {
      // The image is turned a half turn about half its scaled size and drawn at the negated
      // offset, and then the rotation is undone so the grid stays upright. drawImage is repeated
      // until it reports the image complete.
      if (viewport.isInverted())
      {
        Graphics2D graphs2D=(Graphics2D)g;
        
        graphs2D.rotate(3.14159265, scaledSize.x/2, scaledSize.y/2);

        while (!g.drawImage(scaledImage,-offset.x,-offset.y,null));

        graphs2D.rotate(-3.14159265, scaledSize.x/2, scaledSize.y/2);
      }
      else
       {while (!g.drawImage(scaledImage,offset.x,offset.y,null));}
    }
    
    g.setColor(lineColor);
    
    // In point mode only the columns shift on each pass; drawColumn adds the extra row pixel.
    for (int offsetX=0; offsetX<thickness; offsetX++)
    {
      draw=false;
      run=true;
      
      incremental=0;
      
      while (run|draw)
      {
        // For cellWidth 25.5, step 3, pass 0 and labelOffsetX 0 this gives round(76.5) = 77, drawn
        // at originX+77 and originX-77.
        int coord=(int)Math.round((incremental++)*viewport.cellWidth) + offsetX + viewport.labelOffsetX;
        
        if (mode==MODE_LINES)
        {
          boolean draw1=drawClippedLine(g, coord+viewport.originX, 0, coord+viewport.originX, dim.height);
          boolean draw2=drawClippedLine(g, viewport.originX-coord, 0, viewport.originX-coord, dim.height); 
          
          draw=(draw1|draw2);
        }
        else
        {
          boolean draw1=drawColumn(g, lineCoords, viewport.originX+coord);
          boolean draw2=drawColumn(g, lineCoords, viewport.originX-coord);
          
          draw=(draw1|draw2);
        }
        
        if (draw) run=false;
      }
      
      // Point mode already placed the rows through lineCoords, so the loop below runs only in line
      // mode.
      if (mode==MODE_LINES)
      {
        int     xCoord;
        int     yCoord;
        int     offsetY=0;
        boolean rS     =true;
        draw=false;

        while (rS|draw)
        {
          yCoord=(int)Math.round((offsetY++)*viewport.cellHeight) + offsetX + viewport.labelOffsetY;

          boolean draw1=drawClippedLine(g, 0, viewport.originY+yCoord, dim.width, viewport.originY+yCoord);
          boolean draw2=drawClippedLine(g, 0, viewport.originY-yCoord, dim.width, viewport.originY-yCoord); 

          draw=(draw1|draw2);

          if (draw) rS=false;
        }
      }
    }
  }
  
  /**
   * The box centre, rounded and negated, becomes the offset: left -10 and right 30 give -10.
   */
  public void centerOn (float left, float top, float right, float bottom, boolean silent)
  {    
    viewport.setOffset(-Math.round((left+right)/2),
                       -Math.round((top+bottom)/2), silent);

    if (!silent) fireChanged();
  }
  
  public void setMode (int newMode, boolean silent)
  {
    mode=newMode; 
    if (!silent) {fireChanged();}
  }
  
  public void setBackgroundColor (Color newColor, boolean silent){backgroundColor=newColor; if (!silent) fireChanged();}
  public void setLineColor       (Color newColor, boolean silent){lineColor      =newColor; if (!silent) fireChanged();}
  
  /**
   * Each listener is called synchronously in list order with one shared event.
   */
  public void fireChanged ()
  {
    GridEvent event=new GridEvent(this);
    
    for (int i=0; i<listeners.size(); i++) ((GridListener)listeners.elementAt(i)).onChanged(event);
  }
}
