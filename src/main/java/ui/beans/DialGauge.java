/*
 * Draws a semicircular dial gauge for an integer value: a shaded outer ring, coloured bands for
 * the normal, range and alert zones, tick marks with numeric labels, a needle and an optional
 * centred readout. The drawing steps find their geometry through shared helpers: centerPoint and
 * radius derive the dial from the current size, insets and font, valueToAngle maps a value onto 0
 * to 180 degrees, and pointFrom and arc turn those angles into screen points and Arc2D shapes.
 * paint hands every repaint to the ComponentPainter, while paintComponent layers the pieces back
 * to front so later fills cover earlier ones. Setters clamp the value into minimum..maximum and
 * repaint, and the colour setters treat null or UIResource colours as a request for the default.
 */
package ui.beans;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class DialGauge extends JComponent implements GradientSkin {

  /**
   * Receives every paint call; built in the constructor around this component.
   */
  private final ComponentPainter painter;

  /**
   * Number of implied decimal places: values stay ints and labels show them divided by
   * 10^decimals, so with decimals 1 the value 25 reads 2.5.
   */
  int decimals    = 0;
  /**
   * Pixel thickness of the outer shaded ring and of the hub ring; the zone pies are inset by it so
   * they sit inside the outer ring.
   */
  int ringWidth   = 6;
  /**
   * Added to every angle in pointFrom, so gauge angle 0 lands on the left end, 90 straight up and
   * 180 on the right end.
   */
  int startAngle  = 180;

  Color textColor    = UIManager.getColor("controlText");
  Color defaultForeground = new Color(0xd9ffec);
  Color normalColor  = new Color(0xa6ffd2);
  /**
   * Side-specific colours start equal to their shared base colour, and their setters fall back to
   * that base on null.
   */
  Color secondaryColor = normalColor;
  Color baseNeedleColor =   Color.black;
  Color needleColor  = baseNeedleColor;
  Color warnColor     = new Color(0xffffb3);
  Color needleFillColor = warnColor;
  Color rangeColor = new Color(0xffe6cc);
  Color lowRangeColor = rangeColor;
  Color highRangeColor = rangeColor;
  Color zoneColor = new Color(0xcc4066);
  Color lowZoneColor = zoneColor;
  Color highZoneColor = zoneColor;
  Color alertColor = new Color(0xff5080);
  Color lowAlertColor = alertColor;
  Color highAlertColor = alertColor;

  /**
   * Value steps between inactive ticks and labelled ticks; a step below 1 draws no ticks.
   */
  int minorTickStep   = 5;
  int majorTickStep   = 10;

  boolean gradientNeedle  = true;
  boolean halfCircle      = true;
  boolean showValue       = true;
  boolean polygonNeedle   = false;
  boolean showNeedle      = true;
  boolean showSecondary   = false;

  int value      = 0;
  int secondaryValue = 0;
  int maximum    = 50;
  int minimum    = -50;
  /**
   * Thresholds mark where the range colour begins; the zones beyond them get the alert colours,
   * with lowZone below lowThreshold and highZone above highThreshold in the defaults.
   */
  int lowThreshold  = -25;
  int highThreshold = 25;
  boolean showLow = true;
  boolean showHigh = true;
  int lowZone  = -30;
  int highZone = 30;
  boolean showLowZone  = true;
  boolean showHighZone = true;

  /**
   * Side length in pixels of a labelled tick and of an inactive tick.
   */
  int tickSize = 3;
  int inactiveTickSize = 2;


  /**
   * Passing null lets each colour setter pick its default; the 256x128 size also becomes the
   * preferred size.
   */
  public DialGauge() {
    painter = new ComponentPainter(this);
    setBackground(null);
    setForeground(null);
    setTextColor((Color)null);

    setSize(256,128);
    setPreferredSize(getSize());

    setOpaque(false);
  }

  /**
   * Dial centre: the horizontal middle and the bottom edge of the area inside the insets, lifted 2
   * px in half-circle mode, leaving room below the baseline for the strip paintComponent draws
   * there.
   */
  private Point centerPoint() {
    Point p = new Point();
    Insets i = getInsets();

    int gaugeX      = i.left;
    int gaugeY      = i.top;
    int gaugeWidth   = getWidth() - i.right - i.left;
    int gaugeHeight  = getHeight() - i.bottom - i.top;

    p.x = gaugeX + gaugeWidth /2;
    p.y = gaugeY + gaugeHeight;

    if (isHalfCircle()) {
      p.y -= 2;
    }

    return p;
  }

  /**
   * Horizontal room one side label needs: twice tickSize plus the width of the longer of the
   * maximum and minimum strings, at least one font height, plus 10. With decimals the string is
   * scaled first, e.g. decimals 2 and maximum 50 measure "0.50".
   */
  private int labelSpace() {
    int s = tickSize * 2;
    FontMetrics fm = getFontMetrics(getFont());

    String max = ""+getMaximum();
    String min = ""+getMinimum();

    String valMax = max;
    int val = getMaximum();
    if (max.length() < min.length()) {
      valMax = min;
      val = getMinimum();
    }

    if (decimals > 0) {
      String pattern = "0.";
      float  value = val;
      int zeroes = 1;
      for (int i=0; i < decimals; i++) {
        zeroes = zeroes * 10;
        pattern = pattern+"0";
      }

      DecimalFormat df = new DecimalFormat(pattern);
      valMax = df.format(value / zeroes);
    }
    
    s = s + fm.stringWidth(valMax);

    if (s < fm.getHeight()) {
      s = fm.getHeight();
    }
    return s+10;
  }

  private int fontHeight() {
    FontMetrics fm = getFontMetrics(getFont());
    return fm.getHeight();
  }

  /**
   * Largest radius that fits: in half-circle mode two font heights come off the height and one
   * labelSpace off each side of the width, then the smaller of height and half the width wins.
   * E.g. 255x127 usable with font height 15 and labelSpace 30 gives height 97 and width 195, so r
   * = 97.
   */
  private int radius() {
    Insets i = getInsets();

    int r = 0;
    int width       = getWidth() - 1 - i.right  - i.left;
    int height      = getHeight() - 1- i.bottom - i.top;

    if (isHalfCircle()) {
      height = height - (fontHeight() * 2);
      width = width - (labelSpace() * 2);
    }

    if (height < (width/2)) {
      r=height;
    } else {
      r=(width/2);
    }

    return r;
  }

  /**
   * The top-left corner of the square bounding the circle shrunk by inset pixels on every side,
   * which is what Arc2D and the gradients take as their origin.
   */
  private Point insetCenter(int inset) {
    Point c = centerPoint();
    int r = radius();
    return new Point(c.x-r+inset, c.y-r+inset);
  }

  /**
   * Upper half disc from 0 to 180 degrees, closed by a chord and shrunk by inset; filling two of
   * these with different insets leaves a ring.
   */
  private Shape ringShape(int inset) {
    return arc(inset, 0, 180, Arc2D.CHORD);
  }

	/**
	 * Arc2D angles count counter-clockwise from three o'clock, so the start -180-a used by
	 * paintComponent is the same screen point as gauge angle a, and a negative extent sweeps
	 * clockwise towards higher values.
	 */
	private Shape arc(int inset, float start, float extent, int arc) {
		centerPoint();
		int r = radius();

    Point p1 = insetCenter(inset);

		Shape s = new Arc2D.Float(p1.x, p1.y,r*2-(inset*2),r*2-(inset*2),start,extent, arc);
		return s;
  }

  /**
   * Diagonal gradient from the top-left of the dial's bounding square over 1.5 radii in both x and
   * y.
   */
  private GradientPaint gradient(Color colour1, Color colour2) {
    return gradientAt(0, (int)(radius()*1.5), colour1, colour2);

  }

  /**
   * The gradient starts at the inset corner and ends size pixels further right and down;
   * GradientPaint keeps the end colours beyond that span.
   */
  private GradientPaint gradientAt(int inset, int size, Color colour1, Color colour2) {
    Point p1 = insetCenter(inset);
    int x1 = p1.x;
    int y1 = p1.y;
    int x2 = p1.x + size;
    int y2 = p1.y + size;

    return new GradientPaint(x1, y1, colour1, x2, y2, colour2);
  }

  private Point needlePoint(float angle, double size) {

    return pointFrom(angle, size, size, centerPoint());
  }

  /**
   * Converts a gauge angle to screen coordinates on an ellipse with radii rx and ry; screen y
   * grows downward, so angle 90 (270 degrees) lies above the centre, e.g. centre (128,125) and
   * radius 100 give (128,25). Negative coordinates are clamped to 0.
   */
  private Point pointFrom(float angle, double rx, double ry, Point center) {
    radius();
    Point p3 = new Point();
    double r = angle+startAngle;
    p3.x = (int)(Math.cos(r*Math.PI/180) * rx) + center.x;
    p3.y = (int)(Math.sin(r*Math.PI/180) * ry) + center.y;

    if (p3.x < 0) {
      p3.x = 0;
    }
    if (p3.y < 0) {
      p3.y = 0;
    }

    return p3;
  }


  /**
   * Fills the bounds with the look-and-feel "control" colour when opaque, then runs JComponent's
   * normal paint, which calls paintComponent.
   */
  public final void paintSuper(Graphics g) {
    if (isOpaque()) {
       g.setColor(UIManager.getColor("control"));
       g.fillRect(0,0,getWidth(),getHeight());
    }
    super.paint(g);
  }

  public void paint(Graphics g) {
        painter.paint(g);
  }

  /**
   * Maps minimum..maximum linearly onto 0..180 degrees, with the product taken in int before the
   * float division. With the default -50..50, value 0 gives 5000/100 = 50 and then 90, and -25
   * gives 45.
   */
  private float valueToAngle(int value) {
    return (float)((value - getMinimum()) * 100) / (getMaximum() - getMinimum()) * 180f / 100f;
  }

  /**
   * Walks from minimum to maximum in steps of print; the early return for print below 1 keeps the
   * loop from never advancing.
   */
  private void drawTicks(Graphics2D g, int print, boolean visible) {
    if (print < 1) {
      return;
    }

    Color c = getBackground();
    int radius = radius();

    for (int i = getMinimum(); i <= getMaximum(); i = i + print) {
      float angle = valueToAngle(i);

      int size = 0;

      // Colour priority is low alert zone, high alert zone, low range, high range, then
      // foreground, so a tick inside both a zone and a range takes the zone colour.
      if (visible) {

        // Display Tick Marks
        size = tickSize;
        if (showLowZone && i <= getLowZone()) {
          g.setColor(lowAlertColor);
        } else if (showHighZone && i >= getHighZone()) {
          g.setColor(highAlertColor);
        } else if (showLow && i <= getLowThreshold()) {
          g.setColor(lowRangeColor);
        } else if (showHigh && i >= getHighThreshold()) {
          g.setColor(highRangeColor);
        } else {
          g.setColor(getForeground());
        }

      } else {

        // Do not Display Tick Marks
        size = inactiveTickSize;
        // Inactive ticks take the background colour and the smaller size.
        g.setColor(c);
      }

      // Ticks sit just outside the ring, tickSize+2 beyond the radius; x,y is that point shifted
      // up and left by the tick size.
      Point p = needlePoint(angle, radius+tickSize+2);
      int x = p.x - size;
      int y = p.y - size;

      // zeroAdjust is the distance from the minimum in value units; full-size ticks within 180 of
      // it are nudged right and down by a quarter or half their size depending on whether that
      // distance is below, at or above 90.
      int zeroAdjust = getMinimum() - i;
      if (zeroAdjust < 0) {
        zeroAdjust = zeroAdjust * -1;
      }

      if (zeroAdjust <= 180 && size == tickSize) {
        if (zeroAdjust == 90) {
          y = y + (size / 4);
          x = x + (size / 4);
        } else if (zeroAdjust < 90) {
          y = y + (size / 4);
          x = x + (size / 2);
        } else {
          x = x + (size / 4);
          y = y + (size / 2);
        }
      }

      if (visible) {
        g.fillRect(x,y,size,size);

        // Display Numeric Labels
        g.setColor(getTextColor());
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        String label = ""+i;

        // Builds fixed or optional digits after "0.0": with decimals 2, print 10 gives "0.0#" (25
        // shows 0.25, 20 shows 0.2), while print 5 gives "0.00" (20 shows 0.20). The loop leaves
        // zeroes at 10^decimals, the divisor.
        if (decimals > 0) {
          String pattern = "";
          float  sourceValue = i;
          String useChar = "#";
          int zeroes = 10;
          for (int di=1; di < decimals; di++) {
            if (visible && print % zeroes != 0) {
              useChar = "0";
            }
            pattern = useChar+pattern;
            zeroes = zeroes * 10;
          }

          DecimalFormat df = new DecimalFormat("0.0"+pattern);
          // The decimal separator follows the component's locale, which is why setLocale repaints.
          df.setDecimalFormatSymbols(new DecimalFormatSymbols( getLocale() ));
          label = df.format(sourceValue / zeroes).trim();
        }

        int lw = fm.stringWidth(label) / 2;

        Point center = centerPoint();
        // Labels sit on an ellipse beyond the tick, a full font height further out horizontally
        // but only half of it vertically, and are centred by half the label width.
        Point lp = pointFrom(angle, radius+6+size+fm.getHeight(), radius+6+size+fm.getHeight()/2, center);
        g.drawString(label, lp.x-lw, lp.y);
        g.setColor(Color.darkGray);

      



      }
      // Every tick gets an outline, raised for labelled ones; its colour is dark grey after a
      // label, otherwise the background set for inactive ticks.
      g.draw3DRect(x,y,size,size,visible);
    }
  }

  /**
   * Paints only when given a Graphics2D, restoring the original Paint before JComponent's own
   * paintComponent runs; each fill covers the earlier ones, so reordering steps changes what
   * shows.
   */
  protected synchronized void paintComponent(Graphics g) {
    Graphics2D g2d = (g instanceof Graphics2D) ? (Graphics2D)g : null;
    if (g2d != null) {
      Paint storePaint = g2d.getPaint();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      Color bgColour = getBackground();
      Color lightBgColour = bgColour.brighter();
      Color darkBgColour = bgColour.darker();
      int radius = radius();

      // Inactive minor ticks go before the labelled major ones, so a major tick overdraws a minor
      // tick at the same value.
      if (isHalfCircle()) {
        drawTicks(g2d, minorTickStep, false);
        drawTicks(g2d, majorTickStep, true);
      }

      // A gradient half disc, then a background half disc inset by ringWidth, leave the shaded
      // outer ring.
      Paint paint = gradient(darkBgColour ,lightBgColour);
      g2d.setPaint(paint);
      g2d.fill(ringShape(0));

      g2d.setColor(bgColour);
      g2d.fill(ringShape(ringWidth));



      // The foreground pie from the low-zone angle to the high-zone angle, or to an end of the
      // dial when that zone is hidden, forms the normal band.
      g2d.setColor(getForeground());

      float lowZoneAngle = 0;
      if (showLowZone) {
        lowZoneAngle = valueToAngle(getLowZone());
      }
      float highZoneAngle = 180;
      if (showHighZone) {
        highZoneAngle = valueToAngle(getHighZone());
      }
      Shape s = arc(ringWidth, -180-lowZoneAngle, -highZoneAngle+lowZoneAngle, Arc2D.PIE);
      g2d.fill(s);

      // The secondary band covers the sweep between the value and secondaryValue; the sign of the
      // extent follows whichever is larger.
      if (showSecondary) {
        g2d.setColor(secondaryColor);
        float startSecondaryColourAngle = valueToAngle(getValue());
        float endSecondaryColourAngle = valueToAngle(secondaryValue);

        s = arc(ringWidth, -180-endSecondaryColourAngle, endSecondaryColourAngle-startSecondaryColourAngle, Arc2D.PIE);
        g2d.fill(s);
      }

      
      // Range bands run from each zone angle back to its threshold: clockwise from lowZone to
      // lowThreshold, and counter-clockwise from highZone to highThreshold.
      if (showLow) {
        g2d.setColor(lowRangeColor);
        float startLowColourAngle = valueToAngle(getLowThreshold());
        Shape r = arc(ringWidth, -180-lowZoneAngle, -startLowColourAngle+lowZoneAngle, Arc2D.PIE);
        g2d.fill(r);
      }

      if (showHigh) {
        g2d.setColor(highRangeColor);
        float startHighColourAngle = valueToAngle(getHighThreshold());
        Shape r = arc(ringWidth, -180-highZoneAngle, highZoneAngle-startHighColourAngle, Arc2D.PIE);
        g2d.fill(r);
      }


      // Draw highzone progress indicator
      if (showHighZone && highZone < getMaximum() && highZone > getMinimum()) {
        // Runs only when highZone lies strictly between minimum and maximum: fills from the right
        // end up to highZone, and when the value passes highZone, paints the sweep from highZone
        // to the value in the alert colour.
        float startColourAngle = valueToAngle(getValue());
        float endColourAngle = valueToAngle(getHighZone());
        g2d.setColor(highZoneColor);
        Shape r = arc(ringWidth, 0, 180-endColourAngle, Arc2D.PIE);
        g2d.fill(r);
        if (getValue() > getHighZone()) {
          g2d.setColor(highAlertColor);
          r = arc(ringWidth, 180-endColourAngle, -startColourAngle+endColourAngle, Arc2D.PIE);
          g2d.fill(r);
        }
      }

      // Draw lowzone progress indicator
      if (showLowZone && lowZone < getMaximum() && lowZone > getMinimum()) {
        // Mirror of the high zone: fills from the left end to lowZone, and when the value is below
        // lowZone, paints the sweep from lowZone back to the value in the alert colour.
        float startColourAngle = valueToAngle(getValue());
        float endColourAngle = valueToAngle(getLowZone());
        g2d.setColor(lowZoneColor);
        Shape r = arc(ringWidth, -180, -endColourAngle, Arc2D.PIE);
        g2d.fill(r);
        if (getValue() < getLowZone()) {
          g2d.setColor(lowAlertColor);
          r = arc(ringWidth, -180-endColourAngle, endColourAngle-startColourAngle, Arc2D.PIE);
          g2d.fill(r);
        }
      }

      // The needle stops at the inner edge of the outer ring.
      if (showNeedle) {
          drawNeedle(g2d, valueToAngle(getValue()), radius-ringWidth);
      }


      // A 2-px background strip along the baseline, starting at the left end and spanning the full
      // diameter.
      if (isHalfCircle()) {
        g2d.setColor(bgColour);
        Point p2 = needlePoint(0, radius);
        Shape r = new Rectangle(p2.x, p2.y, radius*2,2); 
        g2d.fill(r);
      }

      // awayAngle is used as a pixel radius for the hub: half of labelSpace plus ringWidth when
      // the value is shown, never below 30. E.g. labelSpace 40 and ringWidth 6 give 26, which is
      // raised to 30.
      int awayAngle = 30;
      if (isShowValue()) {
        awayAngle = labelSpace() / 2;
        awayAngle = awayAngle + ringWidth;
      }
      if (awayAngle < 30) {
        awayAngle = 30;
      }


      // Hub: a half disc of radius awayAngle with the gradient reversed, then a background disc
      // ringWidth smaller, leaving an inner ring.
      paint = gradientAt(radius-awayAngle, (int)((awayAngle) * 2.3), lightBgColour,darkBgColour);
      g2d.setPaint(paint);
      g2d.fill(ringShape(radius-awayAngle));
      g2d.setColor(bgColour);
      g2d.fill(ringShape(radius-awayAngle+ringWidth));

      // Light lines at both ends of the baseline run from the outer edge in to the hub, 1 px above
      // the baseline.
      g2d.setColor(lightBgColour);

      Point p1 = needlePoint(0, radius);
      Point p2 = needlePoint(0, awayAngle);
      g2d.drawLine(p1.x, p1.y-1, p2.x, p2.y-1);

      p1 = needlePoint(180, radius);
      p2 = needlePoint(180, awayAngle);
      g2d.drawLine(p1.x-1, p1.y-1, p2.x, p2.y-1);


      if (isShowValue()) {
        // Display Value
        g2d.setColor(getTextColor());
        g2d.setFont(getFont());
        FontMetrics fm = g2d.getFontMetrics();
        String label  = ""+getValue();

        // Same scaling as labelSpace with fixed digits: decimals 1 and value 25 show "2.5".
        if (decimals > 0) {
          String val = "0.";
          float  value = getValue();
          int zeroes = 1;
          for (int i=0; i < decimals; i++) {
            zeroes = zeroes * 10;
            val = val+"0";
          }

          value = value / zeroes;

          DecimalFormat df = new DecimalFormat(val);
          df.setDecimalFormatSymbols(new DecimalFormatSymbols( getLocale() ));
          label = df.format(value);
        }

        Point c = centerPoint();
        // The readout is centred horizontally on the dial and raised by half the hub radius.
        g2d.drawString(label, c.x-(fm.stringWidth(label)/2), c.y+fm.getMaxAscent()-(awayAngle/2));
      }

      g2d.setPaint(storePaint);
    }

    super.paintComponent(g);
  }

  /**
   * Draws either a plain line from near the tip (size-2) to the centre, or a kite polygon made of
   * the tip at size, two side points 10 px out at plus and minus 45 degrees, and the centre. The
   * kite's gradient spans from radius-size up and left of the centre to the centre itself. Both
   * paths restore the caller's Paint.
   */
  private void drawNeedle(Graphics2D g2d, float angle, double size) {
    Paint storePaint = g2d.getPaint();

    if (!polygonNeedle) {
      g2d.setColor(getNeedleColor());
      Point p1 = needlePoint(angle, size-2);
      Point cp = centerPoint();


      g2d.drawLine(p1.x,p1.y, cp.x,cp.y);

      g2d.setPaint(storePaint);
      return;
    }


    int[] xPoints = new int[4];
    int[] yPoints = new int[xPoints.length];
    Point p = needlePoint(angle, size);
    xPoints[0] = p.x;
    yPoints[0] = p.y;
    Point p1 = needlePoint(angle+45, 10);
    xPoints[1] = p1.x;
    yPoints[1] = p1.y;
    Point cp = centerPoint();
    xPoints[2] = cp.x;
    yPoints[2] = cp.y;
    Point p3 = needlePoint(angle-45, 10);
    xPoints[3] = p3.x;
    yPoints[3] = p3.y;

    int radius = radius();
    Paint paint;
    if (gradientNeedle) {
      Color c = getNeedleFillColor();
      paint = gradientAt((int)size, (int)(radius-size), c, c.darker());
      g2d.setPaint(paint);
    } else {
      g2d.setColor(getNeedleFillColor());
    }



    Polygon poly = new Polygon(xPoints, yPoints ,xPoints.length);
    g2d.fill(poly);

    g2d.setColor(Color.darkGray);
    g2d.draw(poly);

    g2d.setPaint(storePaint);
  }

  /**
   * Affects the outer ring, the inset of every zone pie, the needle length and the inner ring.
   */
  public void setRingWidth(int ringWidth) {
    this.ringWidth = ringWidth;
    repaint();
  }

  /**
   * Re-applying the current colours swaps any UIResource ones for the new look-and-feel defaults
   * and keeps colours that were set explicitly.
   */
  public void updateUI() {
    super.updateUI();
    setBackground(getBackground());
    setForeground(getForeground());
    setTextColor(getTextColor());
  }

  public Color getBackground() {
    return super.getBackground();
  }

  public void setBackground(Color bg) {
    Color useBg =bg;

    // Null or a UIResource colour is replaced by the look-and-feel "control" colour.
    if (useBg == null || useBg instanceof ColorUIResource) {
      useBg = UIManager.getColor("control");
    }

    super.setBackground(useBg);
  }

  public Color getForeground() {
    return super.getForeground();
  }

  public void setForeground(Color fg) {
    Color useColor = fg;
    if (useColor == null || (useColor instanceof ColorUIResource)) {
      // The default is wrapped as a ColorUIResource so it stays recognisable as a default and is
      // resolved again on later calls.
      useColor = new ColorUIResource(defaultForeground);
    }


    super.setForeground(useColor);
  }

  public Color getTextColor() {
    return this.textColor;
  }

  public void setTextColor(Color textColor) {
    Color useColor = textColor;
    if (useColor == null || (useColor instanceof ColorUIResource)) {
      useColor  = UIManager.getColor("controlText");
      // Falls back to black when the look and feel has no controlText colour.
      if ( useColor == null ) {
        useColor = Color.black;
      }
    }
    this.textColor = useColor;
  }

  public Color getNeedleColor() {
    return needleColor;
  }
  public Color getNeedleFillColor() {
    return needleFillColor;
  }
  public void setNeedleFillColor (Color color) {
    Color useColor = color;
    if (useColor == null || (useColor instanceof ColorUIResource)) {
      useColor  = new ColorUIResource(warnColor);
    }
    this.needleFillColor = useColor;
  }

  public void setLowZoneColor(Color color) {
    Color useColor = color;
    if (useColor == null || (useColor instanceof ColorUIResource)) {
      useColor  = new ColorUIResource(zoneColor);
    }
    this.lowZoneColor = useColor;
  }
  public void setHighZoneColor(Color color) {
    Color useColor = color;
    if (useColor == null || (useColor instanceof ColorUIResource)) {
      useColor  = new ColorUIResource(zoneColor);
    }
    this.highZoneColor = useColor;
  }
  public void setLowRangeColor(Color color) {
    Color useColor = color;
    if (useColor == null || (useColor instanceof ColorUIResource)) {
      useColor  = new ColorUIResource(rangeColor);
    }
    this.lowRangeColor = useColor;
  }
  public void setHighRangeColor(Color color) {
    Color useColor = color;
    if (useColor == null || (useColor instanceof ColorUIResource)) {
      useColor  = new ColorUIResource(rangeColor);
    }
    this.highRangeColor = useColor;
  }

  public boolean isHalfCircle() {
    return halfCircle;
  }
  public void setHalfCircle(boolean halfCircle) {
    this.halfCircle = halfCircle;
    repaint();
  }
  public boolean isShowValue() {
    return showValue;
  }
  public void setShowValue(boolean showValue) {
    this.showValue = showValue;
    repaint();
  }
  /**
   * Equal values return before any repaint; out-of-range input is clamped, e.g. 80 with maximum 50
   * stores 50. The minimum check runs last, so it wins if minimum exceeds maximum.
   */
  public void setValue(int value) {
    if (this.value == value) {
      return;
    }
    int useValue = value;
    if (value > maximum) {
      useValue = maximum;
    }
    if (value < minimum) {
      useValue = minimum;
    }
    this.value = useValue;
    repaint();
  }
  public int getValue() {
    return value;
  }

  public int getMaximum() {
    return maximum;
  }

  /**
   * Narrowing the range pulls the value back inside it; zones and thresholds are left as they are.
   */
  public void setMaximum(int value) {
    maximum = value;
    if (getValue() > maximum) {
      setValue(maximum);
    }
    repaint();
  }

  public int getMinimum() {
    return minimum;
  }

  public void setMinimum(int value) {
    minimum = value;
    if (getValue() < minimum) {
      setValue(minimum);
    }
    repaint();
  }

  public int getLowZone() {
    return lowZone;
  }

  /**
   * Zone and threshold setters store the value unchecked; paintComponent draws zone progress only
   * when the zone lies strictly inside the range.
   */
  public void setLowZone(int value) {
    lowZone = value;
    repaint();
  }

  public int getHighZone() {
    return highZone;
  }

  public void setHighZone(int value) {
    highZone = value;
    repaint();
  }

  public int getLowThreshold() {
    return lowThreshold;
  }

  public void setLowThreshold(int value) {
    lowThreshold = value;
    repaint();
  }

  public int getHighThreshold() {
    return highThreshold;
  }

  public void setHighThreshold(int value) {
    highThreshold = value;
    repaint();
  }

  public void setLocale( Locale locale ) {
    super.setLocale(locale);
    repaint();
  }

  public void setMinorTickStep(int minorTickStep) {
    this.minorTickStep = minorTickStep;
    repaint();
  }

  public void setMajorTickStep(int majorTickStep) {
    this.majorTickStep = majorTickStep;
    repaint();
  }

  public void setPolygonNeedle(boolean onoff) {
    polygonNeedle = onoff;
    repaint();
  }


}
