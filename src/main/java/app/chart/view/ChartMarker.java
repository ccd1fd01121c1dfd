/*
 * Holds one axis marker: a model value on a horizontal row or vertical column, with a kind, a
 * colour and an optional label, belonging to a Ruler whose other markers it scans. updatePosition
 * turns the value into a pixel position through a ViewTransform. draw then paints a full-span
 * line, bar ticks, or short ticks where this marker crosses the owner's PRIMARY or SECONDARY
 * markers, plus labels. getObjects builds the same picture as 3D lines and text in owner units
 * from value rather than position. position stays 0 until updatePosition runs, both for this
 * marker and for the markers it crosses.
 */
package app.chart.view;

import figurine.LineRenderer;
import app.chart.render.PolyLine3d;

import com.sygem.jazz3d3.Object3d;
import com.sygem.jazz3d3.primitive.Text3d;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Vector;

public class ChartMarker
{
  /**
   * Orientation and kind codes reuse the same numbers (HORIZONTAL and PRIMARY are both 0, VERTICAL
   * and SECONDARY both 1), so a code only has meaning together with the field it was read from.
   */
  public static int HORIZONTAL = 0;
  public static int VERTICAL = 1;
  public static int PRIMARY = 0;
  public static int SECONDARY = 1;
  public static int LARGE_TICK = 2;
  public static int SMALL_TICK = 3;
  public static int GRID = 4;
  /**
   * Pixel coordinate, y for a HORIZONTAL row and x for a VERTICAL column, written only by
   * updatePosition.
   */
  private int position;
  private int orientation;
  private int kind;
  private float value;
  private Color colour;
  private String label;
  private Ruler owner;
  private boolean labelVisible = true;
  /**
   * Copy of the view's inverted flag from the last updatePosition; drawLabel uses it to swap which
   * edge gets which label copy.
   */
  private boolean labelFlipped = false;

  
  /**
   * Leaves label null, so drawLabel draws nothing for a marker built here.
   */
  public ChartMarker(Ruler r,int o,int k,Color c,float v)
  {
    this.value = v;
    this.orientation = o;
    this.kind = k;
    this.colour = c;
    this.owner = r;
  }
  
  
  public ChartMarker(Ruler r,int o,int k,Color c,float v,String s,boolean lv)
  {
    this(r,o,k,c,v);
    this.labelVisible = lv;
    this.label = s;
  }
  
  
  /**
   * Moves the origin to (dx,dy). Each glyph is shifted down by its glyph y position plus half its
   * bounding height, then rotated by angle radians about that origin and filled. The origin is
   * moved back afterwards so the caller's Graphics is unchanged. With Math.PI each point (x,y)
   * maps to (-x,-y), so the text reads upside down and runs leftward from dx.
   */
  private void drawRotatedText(Graphics g,String s,double angle,int dx,int dy)
  {
    Graphics2D g2d = (Graphics2D)g;

    g2d.translate(dx,dy);
    GlyphVector gv = g.getFont().createGlyphVector(g2d.getFontRenderContext(), s);
    int len = gv.getNumGlyphs();
    for (int i = 0; i < len; i++)
    {
      Shape glyph = gv.getGlyphOutline(i);
      Point2D pos = gv.getGlyphPosition(i);

      AffineTransform at = AffineTransform.getTranslateInstance(0, 0);
      at.rotate(angle);
      at.translate(0,pos.getY()+glyph.getBounds().height/2);
      Shape rotatedGlyph = at.createTransformedShape(glyph);
      g2d.fill(rotatedGlyph);
    }
    g2d.translate(-dx,-dy);
  }
  
  
  private void drawBarTicks(Graphics g)
  {
    // Row position comes from the viewport directly, not from position, and is negated when inverted.
    int ly = owner.viewport.originY + Math.round((owner.viewport.isInverted() ? -value : value) * owner.viewport.yScale);
    int x = owner.viewport.originX;
    int lx = x;
    int rx = x;
    int i = 0;
    // Half tick height is two thirds of one model unit in pixels: xScale 10 gives round(6.67) = 7,
    // so each tick spans 14 pixels.
    int e = Math.round(owner.viewport.xScale * 2.0f/3.0f);
    
    // The bound is tested before each pair. The first pass (i = 0) draws both ticks at originX,
    // and later pairs step out by round(i * xScale) until a side reaches the owner's left or right
    // edge.
    while ((lx > owner.leftPx) && (rx < owner.rightPx))
    {
      int d = Math.round(i++ * owner.viewport.xScale);
      lx = x-d;
      rx = x+d;
      g.drawLine(lx,ly-e,lx,ly+e);
      g.drawLine(rx,ly-e,rx,ly+e);
    }
  }  
  
  
  /**
   * For every owner PRIMARY marker of the opposite orientation, draws a three-pixel-wide tick of
   * half length 10, centred on the crossing and offset by sp. It reads the other markers' position
   * fields, so those must be current.
   */
  private void drawLargeTicks(Graphics g,int sp)
  {
    int size = 10;
    g.setColor(this.colour);
    
    for (int i = 0; i < owner.size(); i++)
    {
      ChartMarker m = owner.getMark(i);

      if (m.kind == PRIMARY)
      {
        if ((m.orientation == HORIZONTAL) && (this.orientation == VERTICAL))
        {
          int x = this.position;
          int y1 = m.position-size;
          int y2 = m.position+size;
          g.drawLine(x+sp,y1+sp,x+sp,y2+sp);
          g.drawLine(x+sp+1,y1+sp,x+sp+1,y2+sp);
          g.drawLine(x+sp-1,y1+sp,x+sp-1,y2+sp);
        }

        if ((m.orientation == VERTICAL) && (this.orientation == HORIZONTAL))
        {
          int x1 = m.position-size;
          int x2 = m.position+size;
          int y = this.position;
          g.drawLine(x1,y+sp,x2,y+sp);
          g.drawLine(x1,y+sp+1,x2,y+sp+1);
          g.drawLine(x1,y+sp-1,x2,y+sp-1);
        }
      }
    }
  }


  /**
   * Same crossing ticks as drawLargeTicks, but for the owner's SECONDARY markers and with half
   * length 8.
   */
  private void drawSmallTicks(Graphics g,int sp)
  {
    int size = 8;
    g.setColor(this.colour);
    
    for (int i = 0; i < owner.size(); i++)
    {
      ChartMarker m = owner.getMark(i);

      if (m.kind == SECONDARY)
      {
        if ((m.orientation == HORIZONTAL) && (this.orientation == VERTICAL))
        {
          int x = this.position;
          int y1 = m.position-size;
          int y2 = m.position+size;
          g.drawLine(x+sp,y1+sp,x+sp,y2+sp);
          g.drawLine(x+sp+1,y1+sp,x+sp+1,y2+sp);
          g.drawLine(x+sp-1,y1+sp,x+sp-1,y2+sp);
        }

        if ((m.orientation == VERTICAL) && (this.orientation == HORIZONTAL))
        {
          int x1 = m.position-size;
          int x2 = m.position+size;
          int y = this.position;
          g.drawLine(x1,y+sp,x2,y+sp);
          g.drawLine(x1,y+sp+1,x2,y+sp+1);
          g.drawLine(x1,y+sp-1,x2,y+sp-1);
        }
      }
    }
  }
  

  /**
   * Draws two copies of the label, in the grid colour, for PRIMARY markers only. Text height is
   * ascent minus leading, and half of it centres a row label on the row.
   */
  private void drawLabel(Graphics g,int sp)
  {
    if ((this.kind == PRIMARY) && this.labelVisible && (this.label != null))
    {
      g.setColor(owner.getGridColor());
      FontMetrics m = g.getFontMetrics();
      int halfWidth = (m.stringWidth(this.label)/2);
      int fh = (m.getAscent()-m.getLeading());
      int halfHeight = (fh/2);

      if (this.orientation == ChartMarker.VERTICAL)
      {
        int x = this.position + sp;
        int y1 = (this.labelFlipped)?owner.topPx+sp:owner.bottomPx+sp;
        int y2 = (this.labelFlipped)?owner.bottomPx+owner.negMarkY+sp:owner.topPx+owner.markY+sp;
        // The first column copy sits at the bottom edge, or the top edge when flipped. It is
        // lifted by mark2Y (negMark2Y when flipped) and starts halfWidth left of the column so it
        // is centred.
        drawRotatedText(g,this.label,0.0,x-halfWidth,y1-((this.labelFlipped)?owner.negMark2Y:owner.mark2Y));

        // A copy turned by Math.PI runs leftward, so it is anchored halfWidth right of the column
        // to stay centred.
        if (owner.mark2Enabled) drawRotatedText(g,this.label,Math.PI,x+halfWidth,y2);
        else                    drawRotatedText(g,this.label,0.0,x-halfWidth,y2);
      } else
      {
        // Row labels are centred on points inset markX pixels from the left and right edges.
        int x1 = owner.leftPx + owner.markX - halfWidth + sp;
        int x2 = owner.rightPx - owner.markX - halfWidth + sp;
        g.drawString(this.label, x1, this.position + halfHeight + sp);
        g.drawString(this.label, x2, this.position + halfHeight + sp);
      }
    }
  }


  /**
   * Chooses the drawing path by kind first: GRID, LARGE_TICK and SMALL_TICK ignore orientation
   * here. PRIMARY lines are shifted by sp and SECONDARY lines are not, and the last branch takes
   * any other horizontal kind. Labels always get an offset of 0.
   */
  private void drawMarker(Graphics g,int sp,Color shadowColor)
  {
    g.setColor(shadowColor);
    if (this.kind == GRID) drawBarTicks(g);
    else if (this.kind == LARGE_TICK) drawLargeTicks(g,sp);
    else if (this.kind == SMALL_TICK) drawSmallTicks(g,sp);
    else if ((this.orientation == VERTICAL) && (this.kind == SECONDARY))
    {
      g.drawLine(this.position,owner.topPx,this.position,owner.bottomPx);
    } else if ((this.orientation == VERTICAL) && (this.kind == PRIMARY))
    {
      int x = this.position + sp;
      g.drawLine(x,owner.topPx,x,owner.bottomPx);
    } else if ((this.orientation == HORIZONTAL) && (this.kind == PRIMARY))
    {
      int y = this.position + sp;
      g.drawLine(owner.leftPx,y,owner.rightPx,y);
    } else if (this.orientation == HORIZONTAL)
    {
      g.drawLine(owner.leftPx,this.position,owner.rightPx,this.position);
    }
    if (this.kind == PRIMARY) drawLabel(g,0);
  }


  /**
   * Computes position as origin plus round(value * scale) on the marker's axis, with value negated
   * when inverted. For example, originY 50, yScale 2 and value 3 give 56, or 44 when inverted.
   */
  public void updatePosition(ViewTransform vp)
  {
    this.labelFlipped = vp.isInverted();

    if (vp.isInverted())
    {
      if (this.orientation == HORIZONTAL) this.position = vp.originY + Math.round(-this.value * vp.yScale);
      if (this.orientation == VERTICAL) this.position = vp.originX + Math.round(-this.value * vp.xScale);
    } else
    {
      if (this.orientation == HORIZONTAL) this.position = vp.originY + Math.round(this.value * vp.yScale);
      if (this.orientation == VERTICAL) this.position = vp.originX + Math.round(this.value * vp.xScale);
    }
  }


  public void draw(Graphics g,int sp)
  {
    drawMarker(g,sp,this.colour);
  }
  

  public int   getOrientation() {
    return this.orientation;
  }

  
  public boolean isHorizontal() {
    return this.getOrientation() == HORIZONTAL;
  }
    
    
  public float getValue() {
    return this.value;
  }

  
  public String getLabel() {
    return this.label;
  }


  public int getKind() {
    return this.kind;
  }


  public boolean isKind(int k) {
    return this.getKind() == k;
  }


  /**
   * Converts each model coordinate with owner.toUnits, negating y first, and gives the pen this
   * marker's RGB. The cast requires the PolyLine3d renderer to be a LineRenderer.
   */
  private PolyLine3d createLine(float x1,float y1,float x2,float y2)
  {
    x1 = owner.toUnits(x1);
    y1 = owner.toUnits(-y1);
    x2 = owner.toUnits(x2);
    y2 = owner.toUnits(-y2);
    
    PolyLine3d line = new PolyLine3d(x1,y1,0,x2,y2,0);
    ((LineRenderer)line.getRenderer()).setPenColour(this.colour.getRed(),this.colour.getGreen(),this.colour.getBlue());
    return line;
  }


  /**
   * Spans the owner's model extent (top to bottom, or left to right) at this value, with y negated
   * after conversion.
   */
  private PolyLine3d createAxisLine()
  {
    float x1,y1,x2,y2;
    
    if (this.orientation == VERTICAL)
    {
      x1 = x2 = owner.toUnits(this.value);
      y1 = -owner.toUnits(owner.top);
      y2 = -owner.toUnits(owner.bottom);
    } else
    {
      y1 = y2 = -owner.toUnits(this.value);
      x1 = owner.toUnits(owner.left);
      x2 = owner.toUnits(owner.right);
    }
    
    PolyLine3d line = new PolyLine3d(x1,y1,0,x2,y2,0);
    ((LineRenderer)line.getRenderer()).setPenColour(this.colour.getRed(),this.colour.getGreen(),this.colour.getBlue());
    return line;
  }


  /**
   * For each crossing PRIMARY marker, adds two segments, each two units long, centred on the
   * crossing and 0.1 unit apart, which gives the 3D tick width.
   */
  private void addGridLines(Vector v)
  {
    float size = 1.0f;
    
    for (int i = 0; i < owner.size(); i++)
    {
      ChartMarker m = owner.getMark(i);

      if (m.kind == PRIMARY)
      {
        if ((m.orientation == HORIZONTAL) && (this.orientation == VERTICAL))
        {
          v.add(createLine(this.value,m.value-size,this.value,m.value+size));
          v.add(createLine(this.value+0.1f,m.value-size,this.value+0.1f,m.value+size));
        }

        if ((m.orientation == VERTICAL) && (this.orientation == HORIZONTAL))
        {
          v.add(createLine(m.value-size,this.value,m.value+size,this.value));
          v.add(createLine(m.value-size,this.value+0.1f,m.value+size,this.value+0.1f));
        }
      }
    }
  }


  /**
   * A column gets text at top plus mark2Value and at bottom minus markYValue, and only the second
   * passes mark2Enabled. A row gets text inset markXValue from each side. Null results are
   * skipped.
   */
  private void addLabels(Vector v)
  {
    float sx,sy;
    sx = sy = 0;

    if (this.orientation == VERTICAL)
    {
      sy = owner.toUnits(owner.top + owner.mark2Value);
      sx = owner.toUnits(this.value);
      Text3d t1 = owner.createText(this.label,sx,sy,false);
      if (t1 != null) v.add(t1);

      sx = owner.toUnits(this.value);
      sy = owner.toUnits(owner.bottom - owner.markYValue);
      Text3d t2 = owner.createText(this.label,sx,sy,owner.mark2Enabled);
      if (t2 != null) v.add(t2);
    } else
    {
      sx = owner.toUnits(owner.left + owner.markXValue);
      sy = owner.toUnits(this.value);
      Text3d t1 = owner.createText(this.label,sx,sy,false);
      if (t1 != null) v.add(t1);

      sx = owner.toUnits(owner.right - owner.markXValue);
      sy = owner.toUnits(this.value);
      Text3d t2 = owner.createText(this.label,sx,sy,false);
      if (t2 != null) v.add(t2);
    }
  }


  /**
   * PRIMARY and SECONDARY markers give one axis line, LARGE_TICK gives crossing segments, and GRID
   * and SMALL_TICK give none. Visible PRIMARY labels are then appended, and the result is a new
   * array that may be empty.
   */
  public Object3d[] getObjects()
  {
    Vector v = new Vector();
    if (this.isKind(ChartMarker.PRIMARY)|this.isKind(ChartMarker.SECONDARY))
    {
      v.add(this.createAxisLine());
    } else if (this.isKind(ChartMarker.LARGE_TICK))
    {
      addGridLines(v);
    }
    
    if (this.isKind(ChartMarker.PRIMARY) && this.labelVisible)
    {
      addLabels(v);
    }
    
    Object3d[] o = new Object3d[v.size()];
    v.copyInto(o);
    return o;    
  }
}
