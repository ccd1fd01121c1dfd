/*
 * Turns a GridModel into a drawn chart. loadModel maps the tagged lines onto viewport settings,
 * renderer style, border values and ChartMarker objects. The Ruler stores those markers as its own
 * Vector elements. updateLayout converts the world-unit border and mark values to pixels and
 * repositions each marker; loadModel, setZoom and fitToMarks call it after changing the viewport.
 * Painting runs through draw, which calls drawBase for the grid and drawMarks for the markers.
 * createText and getObject3ds build 3D text from a font loaded once.
 */
package app.chart.view;

import com.sygem.jazz3d3.Object3d;
import com.sygem.jazz3d3.RenderSolid;
import com.sygem.jazz3d3.primitive.Font3d;
import com.sygem.jazz3d3.primitive.Text3d;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.util.Vector;

public class Ruler extends Vector
{
  /**
   * Built on the same viewport, so grid and marks share one geometry.
   */
  private GridRenderer renderer;
  
  ViewTransform viewport=null;
  
  private Color            gridColor=Color.black;
  /**
   * Used when fitting the label font; loadModel sets it from the MARK line.
   */
  private float            markSize =2;

  float left   =0; // in world units
  float top    =0;
  float bottom =0;
  float right  =0;
  
  /**
   * Origin-relative pixel forms of the mark values, recomputed by updateLayout.
   */
  int markX    =0;
  int markY    =0;
  int mark2Y   =0;
  int negMarkY =0;
  int negMark2Y=0;
  
  /**
   * Absolute pixel box of the border, which is used to place the background image.
   */
  int leftPx   =0;
  int topPx    =0;
  int bottomPx =0;
  int rightPx  =0;
  
  float markXValue=0;
  float markYValue=0;
  float mark2Value=0;
  
  boolean labelsEnabled=false;
  boolean mark2Enabled =false;
  
  /**
   * When 0, empty primary labels show the distance in from the border; any other value shows the
   * absolute position.
   */
  int unitType=0;
    
  private int   passes     =1;
  /**
   * Set from the border when a BORD line is read; toUnits divides by it.
   */
  private float scaleFactor=0;
  
  /**
   * Created on the first successful createText and reused afterwards.
   */
  private Font3d textFont=null;
  private RenderSolid solidRenderer = new RenderSolid();

  public Ruler (ViewTransform parentViewport)
  {
    viewport=parentViewport;
    
    renderer=new GridRenderer(viewport);
  }
    
  /**
   * Takes the largest of |left|, right, |top| and bottom, floored at 1; left -40, top -10, right
   * 25 and bottom 30 give 40.
   */
  private float computeScaleBase ()
  {
    float scaleBase=Math.abs(left);
    
    if (scaleBase<right ) scaleBase=right;
    if (scaleBase<Math.abs(top)) scaleBase=Math.abs(top);
    if (scaleBase<bottom) scaleBase=bottom;
    
    return Math.max(scaleBase,1);
  }
  
  public float toUnits (float pixels) {return pixels/scaleFactor;}
  
  public ViewTransform getViewport   () {return viewport;}
  public float         getBottom     () {return bottom;}
  public Color         getGridColor  () {return gridColor;}
  
  public void  setPasses      (int newPasses)                    {passes=newPasses;}
  public void  setThickness   (int newThickness)                 {renderer.setThickness(newThickness);}
  public void  setStyle       (int newPasses, int newThickness)  {setPasses(newPasses);  setThickness(newThickness);}
  public void  clearCache     ()                                 {renderer.clearCache();}

  public void  setBackgroundImage (Image newImage, MediaTracker currentTracker)
  {
    // The image fills the border's pixel box from the last updateLayout.
    renderer.loadImage(newImage, currentTracker, leftPx, topPx, rightPx-leftPx, bottomPx-topPx);
  }
  
  public void fitBackground ()
  {
    renderer.placeImage(leftPx, topPx, rightPx-leftPx, bottomPx-topPx);
  }
  
  public ChartMarker getMark (int index) {return (ChartMarker)elementAt(index);}
  
  public void loadModel (GridModel model, boolean restoreView)
  {
    // refresh goes in as the silent flag, so none of the setters below fires a change event.
    boolean refresh=true;
    
    renderer.loadModel(model, refresh);
    
    Color majorColour=Color.black; 
    Color minorColour=Color.black; 
    Color hashColour =Color.black;
    
    Color overlay=null;

    float         markValue  =0;
    int           markType=ChartMarker.VERTICAL;
    
    // Old markers are dropped so that reloading replaces them.
    removeAllElements();
    
    
    // OVRL is found in a first pass because it overrides the MAJC, MINC, HASH and MARK colours
    // wherever they appear; with several OVRL lines, the last one wins.
    for (int i=0; i<model.size(); i++)
    {
      String line=(String)model.elementAt(i);
      
      if (line.startsWith("OVRL"))
      {
        overlay=GridModel.getColorToken(line,1);
        
        majorColour=overlay;
        minorColour=overlay;
        hashColour =overlay;
        gridColor  =overlay;
      }  
    }
    
    for (int i=0; i<model.size(); i++)
    {
      String line=(String)model.elementAt(i);
      
      if (line.startsWith("GRID"))
      {
        // Tokens 1-4 go to setGrid, 5 sets the mode, 6 sets the grid type and 7-9 give the line
        // colour.
        viewport.setGrid    (GridModel.getIntToken(line,1), GridModel.getIntToken(line,2), GridModel.getIntToken(line,3), GridModel.getIntToken(line,4), refresh);
        renderer.setMode    (GridModel.getIntToken(line,5),                                                                                          refresh);
        viewport.setGridType(GridModel.getIntToken(line,6),                                                                                          refresh);
        renderer.setLineColor(GridModel.getColorToken(line,7),                                                                                      refresh);
      }
      
      if (line.startsWith("BORD"))
      {
        // Tokens 1-4 are the border in world units, and tokens 5-7 give the background colour.
        left  =GridModel.getFloatToken(line,1);
        top   =GridModel.getFloatToken(line,2);
        right =GridModel.getFloatToken(line,3);
        bottom=GridModel.getFloatToken(line,4);

        scaleFactor=computeScaleBase();
        
        if (restoreView)
        {
          setZoom        (6, refresh);
          renderer.centerOn(left, top, right, bottom, refresh);
        }

        renderer.setBackgroundColor(GridModel.getColorToken(line,5), refresh);
      }

      if (line.startsWith("UNIT"))
      {
        viewport.setUserTag(GridModel.getIntToken(line,1));
        
        unitType=GridModel.getIntToken(line,2);
      }

      // Once an overlay exists, these colour lines are ignored.
      if (line.startsWith("MAJC")&(overlay==null))
        majorColour=GridModel.getColorToken(line,1);
      
      if (line.startsWith("MINC")&(overlay==null))
        minorColour=GridModel.getColorToken(line,1);

      if (line.startsWith("HASH")&(overlay==null))
        hashColour=GridModel.getColorToken(line,1);
      
      if (line.startsWith("MARK"))
      {
        markXValue=GridModel.getFloatToken(line,1);
        markYValue=GridModel.getFloatToken(line,2);
        markSize  =GridModel.getFloatToken(line,3);
        
        if (overlay==null) gridColor=GridModel.getColorToken(line,4);
        
        // MARK resets mark2Value, so only an MRK2 line that comes later overrides it.
        mark2Value=markYValue;
      }
      
      if (line.startsWith("MRK2"))
      {
        mark2Value  =GridModel.getFloatToken(line,1);
        mark2Enabled=(GridModel.getToken(line,2).startsWith("1"));
      }
      
      if (line.startsWith("VT")|line.startsWith("HZ"))
      {
        float value=GridModel.getFloatToken(line,1);
        
        if (line.startsWith("VT")) markType=ChartMarker.VERTICAL;
        if (line.startsWith("HZ")) markType=ChartMarker.HORIZONTAL;
        
        // The marker receives true unless token 2 starts with 0.
        if (line.startsWith("VTMJ")|line.startsWith("HZMJ")) // PRIMARY MARK
        {
          boolean flipped=GridModel.getToken(line,2).startsWith("0");
          String  label  =GridModel.getToken(line,3);
          
          // A backquote stands for an empty label, which is then generated.
          if (label.equalsIgnoreCase("`")) label="";
          
          if (!(label.length()>0))
          {
            if (unitType==0)
            {
              float position=GridModel.getFloatToken(line,1);
              
              // With left -50 and position -20 this gives "30.0", later trimmed to "30". For
              // horizontal marks, negative positions measure from |top| and others from |bottom|.
              if (markType==ChartMarker.VERTICAL) label=Float.toString(Math.abs(left) - Math.abs(position));
              else
              {
                if (position<0) label=Float.toString(Math.abs(top)    - Math.abs(position));
                  else          label=Float.toString(Math.abs(bottom) - Math.abs(position));
              }
            }
            else
              label=Float.toString(Math.abs(GridModel.getFloatToken(line,1)));

            if (label.endsWith(".0")) label=label.substring(0,label.length()-2);
          }
          
          addElement(new ChartMarker(this, markType, ChartMarker.PRIMARY, majorColour, value, label, (flipped==false)));
        }
        
        // The remaining kinds carry no label and use the minor or hash colour.
        if (line.startsWith("VTMN")|line.startsWith("HZMN")) // SECONDARY
          addElement(new ChartMarker(this, markType, ChartMarker.SECONDARY, minorColour, value));
        if (line.startsWith("VTHS")|line.startsWith("HZHS")) // LARGE_TICK
          addElement(new ChartMarker(this, markType, ChartMarker.LARGE_TICK, hashColour, value));
        if (line.startsWith("VTHM")|line.startsWith("HZHM")) // SMALL_TICK
          addElement(new ChartMarker(this, markType, ChartMarker.SMALL_TICK, hashColour, value));
        if (line.startsWith("VTTK")|line.startsWith("HZTK")) // GRID MARK
          addElement(new ChartMarker(this, markType, ChartMarker.GRID, hashColour, value));
      }
    }
    
    // updateLayout reads the refreshed scale and origin, and fitBackground uses the pixel box it
    // computes.
    viewport.refresh();
    
    updateLayout  ();
    fitBackground ();
  }
  
  /**
   * Starts from 12-point bold Dialog and lets the viewport fit it to markSize.
   */
  private void applyFont (Graphics g)
      {g.setFont(viewport.fitFont(g,new Font("Dialog", Font.BOLD, 12), markSize));}
  
  public void drawBase (Graphics g) 
  {
    renderer.drawGrid(g);
  }
    
  public void drawMarks (Graphics g)
  {
    // The font is set even when passes is 0.
    applyFont(g);
    
    if (passes==0) return;
    
    for (int pass=0; pass<passes; pass++)
    {
      for (int i=0; i<size(); i++)
      {
        // Each pass draws every mark at pass and at its negative, so pass 0 draws each mark twice.
        getMark(i).draw(g, pass);
        getMark(i).draw(g,-pass);
      }
    }
  }
  
  public void draw (Graphics g)
  {
    drawBase (g);
    drawMarks(g);
  }
  
  public void updateLayout ()
  {
    // Mark values stay relative to the origin; border values add it. With left -40, xScale 5 and
    // originX 300, leftPx is 100.
    markX    =(int)Math.round(markXValue *viewport.xScale);
    markY    =(int)Math.round(markYValue *viewport.yScale);
    mark2Y   =(int)Math.round(mark2Value *viewport.yScale);
    negMarkY =(int)Math.round(-markYValue*viewport.yScale);
    negMark2Y=(int)Math.round(-mark2Value*viewport.yScale);
    
    leftPx  =(int)Math.round(left  *viewport.xScale)+viewport.originX;
    rightPx =(int)Math.round(right *viewport.xScale)+viewport.originX;
    topPx   =(int)Math.round(top   *viewport.yScale)+viewport.originY;
    bottomPx=(int)Math.round(bottom*viewport.yScale)+viewport.originY;
    
    int size=size();
    
    for (int i=0; i<size; i++) getMark(i).updatePosition(viewport);
  }
  
  public void setZoom (float newZoom, boolean silent)
  {
    viewport.fitToBounds(left, top, right, bottom, newZoom, silent);

    updateLayout();
  }
  
  /**
   * Only PRIMARY and SECONDARY marks count. Vertical marks give the horizontal extent and
   * horizontal marks the vertical extent.
   */
  public void fitToMarks (float newZoom)
  {
    float vMin=Float.MAX_VALUE;
    float hMin=Float.MAX_VALUE;
    float vMax=Float.MIN_VALUE;
    float hMax=Float.MIN_VALUE;
    
    for (int i=0; i<size(); i++)
    {
      ChartMarker mark=getMark(i);
      
      float value=mark.getValue();

      if (mark.isKind(ChartMarker.PRIMARY)|mark.isKind(ChartMarker.SECONDARY))
      {
        if (mark.isHorizontal())
        {
          if (hMin>value) hMin=value;
          if (hMax<value) hMax=value;
        }
      }

      if (mark.isKind(ChartMarker.PRIMARY)|mark.isKind(ChartMarker.SECONDARY))
      {
        if (!mark.isHorizontal())
        {
          if (vMin>value) vMin=value;
          if (vMax<value) vMax=value;
        }
      }
    }
    
    viewport.fitToBounds(vMin, hMin, vMax, hMax, newZoom);
    // With vMin -30 and vMax 10, (30 - 10) / -2 gives an x offset of -10.
    viewport.setOffset((new Float(Math.abs(vMin)-Math.abs(vMax))).intValue()/-2,
                       (new Float(Math.abs(hMin)-Math.abs(hMax))).intValue()/2);
    
    updateLayout();
  }
  
  // Returns the Object3d objects of all marks.
  public Object3d[] getObject3ds()
  {
    Vector list = new Vector();
    int size = size();

    for(int i = 0; i < size; i++)
    {
      ChartMarker marker = getMark(i);
      Object3d[] objects = marker.getObjects();

      for(int j = 0; j < objects.length; j++)
        list.add(objects[j]);
    }

    // With no marks this yields an empty array.
    Object3d[] array = new Object3d[list.size()];
    list.copyInto(array);

    return array;
  }

  public Text3d createText(String text, float xpos, float ypos, boolean flipped)
  {
    // A missing font file makes createText return null, and the check repeats on each call until
    // the font loads.
    if(textFont == null)
    {
      File file = new File(viewport.getFontPath());

      if(!file.exists())
        return null;

      textFont = new Font3d(viewport.getFontPath());
    }

    Text3d object = new Text3d(text, textFont,
      0.06, 0.06, 0.0001, xpos, ypos, 0.0);

    object.setRenderer(solidRenderer);
    // The colour is taken from gridColor at creation, so later colour changes do not affect
    // existing text.
    object.setColour(
      gridColor.getRed(),
      gridColor.getGreen(),
      gridColor.getBlue());

    if(flipped)
      object.rotateLocal(0.0, 0.0, 180.0);

    return object;
  }
}
