/*
 * Converts between model coordinates and pixels for a width-by-height view in which scale model
 * units span the width. Setters store their inputs and call recalculate, which derives pixels per
 * unit, grid and cell sizes, the pixel origin and the unit fractions. It then calls fireChanged
 * unless noEvents is set. Public derived fields are only consistent after such a call, and writing
 * scale directly leaves them stale until refresh. toScreen and toModel mirror both axes about the
 * origin when inverted.
 */
package app.chart.view;

import app.config.Point2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public class ViewTransform
{
  private int precision = 1;
  private int width = 100;
  private int height = 100;
  public int scale = 150;
  /**
   * The constructor's recalculate replaces this with scale * height / width, which is 150 for the
   * default 100-by-100 view.
   */
  public float scaledSize = (scale * 0.525f);
  public float cellWidth;
  public float cellHeight;
  public float xScale;
  public float yScale;
  public float gridWidth;
  public float gridHeight;
  public float xRatio;
  public float yRatio;
  public int labelOffsetX = 0;
  public int labelOffsetY = 0;
  public int xRatioNum = 8;
  public int xRatioDen = 5;
  public int yRatioNum = 8;
  public int yRatioDen = 5;
  public int originX;
  public int originY;
  private int offsetX = 0;
  private int offsetY = 0;
  /**
   * Cells are this many grid steps; the value 4 also sets labelOffsetY to half a cell.
   */
  private int gridType = 2;
  
  private float unit = 1.0f;
  private float halfUnit = 1.0f;
  private float quarterUnit = 1.0f;
  private float eighthUnit = 1.0f;
  private float sixteenthUnit = 1.0f;

  private boolean inverted = false;
  
  private float borderTop = 0;
  private float borderLeft = 0;
  private float borderBottom = 0;
  private float borderRight = 0;
  public float maxBorder = 1.0f;

  private Vector listeners = new Vector();
  
  private String fontPath = "lib/fonts/Arial.f3d";
  public int userTag = 0;
  
  
  public ViewTransform()
  {
    update();
  }
  

  /**
   * Copies inputs and derived values, then recalculates. inverted, the borders, maxBorder and the
   * listeners keep their defaults, since copyFrom skips them.
   */
  public ViewTransform(ViewTransform rhs) {
    this.copyFrom(rhs);
    update();
  }
  
  
  /**
   * Example with 200 by 100 pixels, scale 150 and ratios 8/5: scaledSize 75, xRatio 1.6, gridWidth
   * 200/240 ≈ 0.83, and xScale = yScale ≈ 1.33. A scale of 0 yields infinite floats, not an
   * exception.
   */
  private void recalculate(boolean noEvents)
  {
    scaledSize = ((float)scale)*height/width;
    xRatio = (float)xRatioNum/(float)xRatioDen;
    yRatio = (float)yRatioNum/(float)yRatioDen;
    float w = scale*xRatio;
    float h = scaledSize*yRatio;
    
    gridWidth = width/w;
    gridHeight = height/h;
    xScale = ((float)width)/((float)scale);
    yScale = ((float)height)/scaledSize;
    
    // Offsets are in model units, and the pixel shift is truncated toward zero.
    originX = (width/2)+(int)(offsetX*xScale);
    originY = (height/2)+(int)(offsetY*yScale);

    cellWidth = gridWidth*gridType;
    cellHeight = gridHeight*gridType;
    
    if (gridType == 4) labelOffsetY = Math.round(cellHeight/2.0f);
    else labelOffsetY = 0;

    // With xRatio 1.6, unit is 0.625 and halfUnit 0.3125.
    unit = 1.0f/xRatio;
    halfUnit = unit/2.0f;
    quarterUnit = unit/4.0f;
    eighthUnit = unit/8.0f;
    sixteenthUnit = unit/16.0f;
    
    if (noEvents) return;
    fireChanged();
  }
  
  
  private void update() {
    recalculate(false);
  }


  /**
   * Top and bottom count by magnitude and left and right by signed value. Starting from |top|
   * keeps the result at 0 or above.
   */
  private float computeMaxBorder()
  {
    float max = Math.abs(borderTop);
    
    if (max < this.borderLeft) max = this.borderLeft;
    if (max < Math.abs(this.borderBottom)) max = Math.abs(this.borderBottom);
    if (max < this.borderRight) max = this.borderRight;
    
    return max;
  }
  
  
  private void copyFrom(ViewTransform rhs)
  {
    this.height      = rhs.height;
    this.width       = rhs.width;
    this.scale       = rhs.scale;
    this.scaledSize  = rhs.scaledSize;
    this.cellWidth   = rhs.cellWidth;
    this.cellHeight  = rhs.cellHeight;
    this.xScale      = rhs.xScale;
    this.yScale      = rhs.yScale;
    this.gridWidth   = rhs.gridWidth;
    this.gridHeight  = rhs.gridHeight;
    this.xRatio      = rhs.xRatio;
    this.yRatio      = rhs.yRatio;
    this.xRatioNum   = rhs.xRatioNum;
    this.xRatioDen   = rhs.xRatioDen;
    this.yRatioNum   = rhs.yRatioNum;
    this.yRatioDen   = rhs.yRatioDen;
    this.originX     = rhs.originX;
    this.originY     = rhs.originY;
    this.offsetX     = rhs.offsetX;
    this.offsetY     = rhs.offsetY;
    this.gridType    = rhs.gridType;
    this.precision   = rhs.precision;    
    this.unit        = rhs.unit;
    this.halfUnit    = rhs.halfUnit;
    this.quarterUnit = rhs.quarterUnit;
    this.eighthUnit  = rhs.eighthUnit;
    this.sixteenthUnit  = rhs.sixteenthUnit;
    this.fontPath    = rhs.fontPath;
    this.userTag     = rhs.userTag;
  }
  
  
  public void setInverted(boolean b)
  {
    this.inverted = b;
    update();
  }


  public boolean isInverted() {
    return this.inverted;
  }


  public int getHeight() {
    return this.height;
  }
  
  public int getScale() {
    return this.scale;
  }
  
  
  /**
   * Negative scales are clamped to 0.
   */
  public void setScale(int s,boolean noEvents)
  {
    this.scale = s;
    if (this.scale < 0) this.scale = 0;
    recalculate(noEvents);
  }

  public void setScale(int s) {
    this.setScale(s,false);
  }
  
  
  /**
   * Recalculates and fires even for unchanged values, unlike setOffset and setGridType.
   */
  public void setGrid(int xr1,int xr2,int yr1,int yr2,boolean noEvents)
  {
    this.xRatioNum = xr1;
    this.xRatioDen = xr2;
    this.yRatioNum = yr1;
    this.yRatioDen = yr2;
    recalculate(noEvents);
  }
  
  
  public void setGridType(int gridType,boolean noEvents)
  {
    if (this.gridType == gridType) return;
    this.gridType = gridType;
    recalculate(noEvents);
  }
  
  
  /**
   * An unchanged offset returns with no event.
   */
  public void setOffset(int ox,int oy,boolean noEvents)
  {
    if ((this.offsetX == ox)&&(this.offsetY == oy)) return;
    this.offsetX = ox;
    this.offsetY = oy;
    recalculate(noEvents);
  }

  public void setOffset(int ox,int oy) {
    this.setOffset(ox,oy,false);
  }
  
  
  public void setUserTag(int n) {
    this.userTag = n;
  }

  
  /**
   * Non-positive or unchanged sizes are ignored.
   */
  public void setSize(int w,int h)
  {
    if (w <= 0) return;
    if (h <= 0) return;
    if ((this.width == w)&&(this.height == h)) return;

    this.width = w;
    this.height = h;
    this.update();
  }
  
  
  public Dimension getDimension()
  {
    return new Dimension(this.width,this.height);
  }
  
  
  /**
   * Picks the model width so that the bounds plus border fit both ways. If the view's aspect at
   * that width is too short for the height, the width grows. Example: a 200-by-100 view with
   * bounds 100 by 80 and border 10 gives w 110 and h 90. Since 100*110/200 = 55 < 90, w = 180 and
   * scale becomes 180.
   */
  public void fitToBounds(float l,float t,float r,float b,float border,boolean noEvents)
  {
    float hb = border;
    float vb = border;
    
    float w = r-l+hb;
    float h = b-t+vb;

    Dimension d = this.getDimension();
    if (((d.height*w)/d.width) < h)
    {
      w = (d.width*h)/d.height;
      if (w < (r-l+hb))
      {
        w = (r-l+hb);
        h = (d.height*w)/d.width;
      }
    }
    
    int scale = Math.round(w);
    this.setScale(scale,noEvents);
  }
  
  
  public void fitToBounds(float l,float t,float r,float b,float border) {
    this.fitToBounds(l,t,r,b,border,false);
  }
  
  
  /**
   * Inverse of toScreen apart from rounding. For example, originX 100, xScale 2 and pixel x 110
   * give 5, or -5 when inverted.
   */
  public Point2 toModel(Point p) {
    if (this.inverted) return new Point2(-(p.x-originX)/xScale,-(p.y-originY)/yScale);
    return new Point2((p.x-originX)/xScale,(p.y-originY)/yScale);
  }
  
  
  public Point toScreen(Point2 p)
  {
    if (this.inverted)
    {
      return new Point(-Math.round(p.x*xScale)+originX,-Math.round(p.y*yScale)+originY);
    } else
    {
      return new Point(Math.round(p.x*xScale)+originX,Math.round(p.y*yScale)+originY);
    }
  }
  
  
  /**
   * Scales a length without adding the origin; a null Float throws NullPointerException.
   */
  public int toPixelX(Float x) {
    return Math.round(x.floatValue()*this.xScale);
  }
  
  
  public int toPixelY(Float y) {
    return Math.round(y.floatValue()*this.yScale);
  }
  
  
  public float scaleX(float x) {
    return x*this.xRatio;
  }
    
  
  /**
   * A GRID line sets the ratios from tokens 1 to 4 and the grid type from token 6, and a later
   * GRID line wins. A BORD line sets the borders and maxBorder. Only a GRID line triggers
   * recalculate.
   */
  public void loadConfig(GridModel cfg,boolean noEvents)
  {
    boolean found = false;
    String line;
    
    for (int i = 0; i < cfg.size(); i++)
    {
      line = (String)cfg.elementAt(i);
      if (line.startsWith("GRID"))
      {
        this.xRatioNum = cfg.getIntToken(line,1);
        this.xRatioDen = cfg.getIntToken(line,2);
        this.yRatioNum = cfg.getIntToken(line,3);
        this.yRatioDen = cfg.getIntToken(line,4);
        this.gridType = cfg.getIntToken(line,6);
        found = true;
      }

      if (line.startsWith("BORD"))
      {
        this.borderTop = cfg.getFloatToken(line,1);
        this.borderBottom = cfg.getFloatToken(line,2);
        this.borderLeft = cfg.getFloatToken(line,3);
        this.borderRight = cfg.getFloatToken(line,4);
        this.maxBorder = computeMaxBorder();
      }
    }
    if (found) this.recalculate(noEvents);
  }
  
  
  public void refresh() {
    this.update();
  }
  

  /**
   * Tries sizes from 8 upward, at most 150 of them, and returns the first whose ascent reaches h
   * model units in pixels. For example, h 6 with yScale 2 needs ascent 12. Otherwise f is returned
   * unchanged.
   */
  public Font fitFont(Graphics g,Font f,float h)
  {
    if (this.getHeight() == 0) return f;
    
    int c = 150;
    int fh = Math.round(h*this.yScale);
    int s = 7;
    int d = 0;
    Font fn = null;
    
    while (--c >= 0)
    {
      fn = new Font(f.getFontName(),f.getStyle(),++s);
      FontMetrics m = g.getFontMetrics(fn);
      d = m.getAscent();
      if (d >= fh) return fn;
    }
    return f;
  }
  
  
  public String getFontPath() {
    return this.fontPath;
  }
  
  
  /**
   * Calls each listener synchronously, in list order, with one shared event.
   */
  public void fireChanged()
  {
    ViewEvent e = new ViewEvent(this);
    for (int i = 0; i < this.listeners.size(); i++)
    {
      ViewListener listener = (ViewListener)this.listeners.elementAt(i);
      listener.viewChanged(e);
    }
  }
}
