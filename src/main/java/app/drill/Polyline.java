/*
 * Models a drawable line that is read from a drill file stream, cloned or copied, turned into
 * screen points for a ViewTransform, and painted with an optional fill, arrow heads, a length
 * label and a start cross. The model-space control points are the source: computePoints converts
 * them into curvePoints in one of three ways. Those are evenly spaced points along a straight
 * line, a cubic spline built by computeSecondDerivatives, solveTridiagonal and interpolate, or
 * straight segments through each control point. The curvePoints and fillArea caches are shared by
 * draw and the arrow code, and draw fills them lazily when curvePoints is null. Calling reset
 * clears the point cache so the next draw recomputes it for the current view.
 */
package app.drill;

import app.chart.view.ViewTransform;
import app.config.Point2;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Line objects.  These can be drawn in one of two ways:
 * straight line from the first to the third control point, with optional midpoint,
 * or a curve through all control points.
 */

public class Polyline extends SceneItem {

    /** default number of points for straight lines */
    public static int DEFAULT_POINT_COUNT = 16;

    /** curve kinds */
    public static int KIND_SIMPLE = 1, KIND_NONE = 0, KIND_ANCHORED = 1,
	    KIND_MARKED = 2, KIND_SPLINE = 3, KIND_BEZIER = 4;

    /** control points of the line or curve */
    public Point2[] controlPoints = new Point2[3];

    /** computed screen points of the curve */
    public Point[] curvePoints = null;

    /** which arrows to draw, and whether to show the length */
    public boolean endArrow = true, startArrow = false,
	    midArrows = false, showLength = false;
    /** line color, and optional fill color */
    public Color lineColor = Color.black, fillColor = null;

    /** pixel size of arrow */
    private int arrowSize = 12;

    /** line length in screen units */
    private float curveLength = 0;

    /** kind of curve, one of the KIND values */
    private int curveType = KIND_NONE;

    /** area inside curve */
    private Polygon fillArea = null;

    public Polyline() {
        // KIND_SIMPLE and KIND_ANCHORED share the value 1, so this default flag equals the
        // anchored kind.
        this.flags = KIND_SIMPLE;
    }

    public Polyline(DrillFile ownedBy) {
	super(ownedBy);
	this.flags = KIND_SIMPLE;
    }

    /**
     * Copy constructor.
     */
    public Polyline(Polyline copyThis) {
        this();
	this.type = copyThis.type;
	this.curveType = copyThis.curveType;

	this.controlPoints = new Point2[copyThis.controlPoints.length];

	/*
	 * spline and polyline control points are shared;
	 * straight line points are copied by value
	 */
	if(this.usesSpline() == true) {
	    for(int i = 0; i < this.controlPoints.length; i++) {
		this.controlPoints[i] = copyThis.controlPoints[i];
	    }
	} else {
            this.controlPoints[0] = new Point2(copyThis.controlPoints[0]);
            // The middle point is optional for straight lines, so a null middle stays null instead
            // of being copied.
            if(copyThis.controlPoints[1] != null) {
                this.controlPoints[1] = new Point2(copyThis.controlPoints[1]);
            }
            this.controlPoints[2] = new Point2(copyThis.controlPoints[2]);
	}
	this.endArrow = copyThis.endArrow;
	this.startArrow = copyThis.startArrow;
	this.midArrows = copyThis.midArrows;
	this.showLength = copyThis.showLength;

	this.lineColor = copyThis.lineColor == null ? null :
		new Color(copyThis.lineColor.getRed(),
			copyThis.lineColor.getGreen(),
			copyThis.lineColor.getBlue());
	this.fillColor = copyThis.fillColor == null ? null :
		new Color(copyThis.fillColor.getRed(),
			copyThis.fillColor.getGreen(),
			copyThis.fillColor.getBlue(),
			copyThis.fillColor.getAlpha());
    }

    /**
     * Reads a polyline from the stream.
     */
    public Polyline(DrillFile ownedBy, DataInputStream readFrom) throws IOException {
	this(ownedBy);
        short count;

        // The major version decides the stream layout below: versions up to 8 lack the point
        // count, the mid-arrow flag and the colors.
        int version = ownedBy.getFileMajorVersion();

	this.type = readFrom.readShort();
	this.curveType = readFrom.readByte();
	// Only spline kinds in files newer than version 8 carry an explicit point count; every other
	// case, including spline kinds from older files, reads the fixed two- or three-point layout
	// into the default three-slot array.
	if(this.usesSpline() == true && version > 8) {
            count = readFrom.readShort();

            controlPoints = new Point2[count];
            for(int i = 0; i < count; i++) {
                controlPoints[i] = new Point2(readFrom.readFloat(), readFrom.readFloat());
            }
        } else {
            this.controlPoints[0] = new Point2(readFrom.readFloat(), readFrom.readFloat());
            // The middle point is stored only for KIND_ANCHORED; otherwise slot 1 stays null,
            // which later makes computePoints draw a straight line.
            if(this.curveType == KIND_ANCHORED) {
                this.controlPoints[1] = new Point2(readFrom.readFloat(), readFrom.readFloat());
            }
            this.controlPoints[2] = new Point2(readFrom.readFloat(), readFrom.readFloat());
        }

	this.endArrow = readFrom.readBoolean();
	this.startArrow = readFrom.readBoolean();
	// The reads must keep this order, since each flag is consumed from the stream as it comes; the
	// mid-arrow flag is absent for versions before 9.
	this.midArrows = version < 9 ? false :
		readFrom.readBoolean();
	this.showLength = readFrom.readBoolean();

	if(version < 9) {
	    this.lineColor = Color.black;
	    this.fillColor = null;
	} else {
	    // Each line color channel is clamped to 0..255, so a stored 300 becomes 255 and a stored
	    // -4 becomes 0.
	    int red = Math.max(Math.min(readFrom.readShort(), 255), 0);
	    int green = Math.max(Math.min(readFrom.readShort(), 255), 0);
	    int blue = Math.max(Math.min(readFrom.readShort(), 255), 0);
	    this.lineColor = new Color(red, green, blue);

	    // Fill channels are clamped to -1..255, keeping -1 as the marker for no fill.
	    red = Math.max(Math.min(readFrom.readShort(), 255), -1);
	    green = Math.max(Math.min(readFrom.readShort(), 255), -1);
	    blue = Math.max(Math.min(readFrom.readShort(), 255), -1);
	    int alpha = Math.max(Math.min(readFrom.readShort(), 255), -1);

	    // Only red is checked: a stored red of -7 clamps to -1 and gives a null fill color, so the
	    // line is unfilled.
	    this.fillColor = red == -1 ? null : new Color(red, green, blue, alpha);
	}
    }

    /**
     * True for spline and polyline kinds, which use all control points.
     */
    private boolean usesSpline() {
	// True only for KIND_SPLINE and KIND_BEZIER; every other kind, including KIND_NONE and
	// KIND_MARKED, gives false.
	return this.curveType != KIND_SPLINE &
		this.curveType != KIND_BEZIER ?
		  false : true;
    }

    /**
     * Evenly spaced points on the line from the first to the third control point.
     */
    private void computeLinePoints(ViewTransform view) {
	Point2 xyValue;
	float xStep;

	// For non-spline kinds there are 16 points and 15 equal steps, so point i is p0 + (p2 - p0) *
	// i / 15, putting point 0 on the first control point and point 15 on the third; the middle
	// control point is not used.
	this.curvePoints = new Point[this.getPointCount()];
	xStep = this.getPointCount() - 1;

	for(int i = 0; i < this.getPointCount(); i++) {
	    xyValue = new Point2(
		  controlPoints[0].x + ((controlPoints[2].x - controlPoints[0].x) / xStep) * i,
		  controlPoints[0].y + ((controlPoints[2].y - controlPoints[0].y) / xStep) * i
	    );
	    this.curvePoints[i] = view.toScreen(xyValue);
	}
	// The length is the straight model distance between the end points, scaled by the view's x
	// scale, not a sum over the sampled points.
	this.curveLength = view.scaleX(controlPoints[0].distanceTo(controlPoints[2]));
    }

    /**
     * Computes a cubic spline through the control points with
     * controlPoints.length * 5 screen points, and its length.
     */
    private void computeSplinePoints(ViewTransform view) {
        int count, pointCount = this.controlPoints.length;
        // Fewer than three control points leave curvePoints untouched; computePoints already
        // rejects such lines before reaching here.
        if(pointCount < 3) {
            return;
        }
        Point2 point;
        Point2 lastPoint = null;
        double iterator = 0;
        // With n control points there are 5n samples spread over parameter 0..n-1; for n = 3 that
        // is 15 samples with step 2/14, so the last sample lands on 2, the final control point.
        count = pointCount * 5;
        double step = (pointCount - 1) / (double)(count - 1);

        double[] secondX = new double[count];
        double[] secondY = new double[count];

        // The derivative arrays are longer than the control point count, which solveTridiagonal
        // needs because it reads one entry past the last control point.
        computeSecondDerivatives(count, 'x', secondX);
	    computeSecondDerivatives(count, 'y', secondY);

	    this.curvePoints = new Point[count];
	    this.curveLength = 0;

	    for(int i = 1; i <= count; i++) {
            point = new Point2(0.0f, 0.0f);

            // 120 and 121 are the character codes of 'x' and 'y', which interpolate uses to choose
            // the coordinate.
            point.x = interpolate(120, secondX, iterator);
            point.y = interpolate(121, secondY, iterator);

            this.curvePoints[i - 1] = view.toScreen(point);

            iterator += step;
            if(lastPoint != null) {
                // The length adds up the model distances between consecutive samples, each scaled
                // to screen units, so it approximates the curve's arc length.
                this.curveLength += view.scaleX(lastPoint.distanceTo(point));
            }
            lastPoint = point;
	    }
    }

    /**
     * Straight segments through each control point.
     */
    private void computePolylinePoints(ViewTransform view) {
        int pointCount = this.controlPoints.length;
        Point2 point;
        Point2 lastPoint = null;

        this.curveLength = 0;
        // One screen point per control point, so the drawn segments pass exactly through each
        // control point.
        this.curvePoints = new Point[pointCount];

	    for(int i = 0; i < pointCount; i++) {
            point = this.controlPoints[i];
            this.curvePoints[i] = view.toScreen(point);

            if(lastPoint != null) {
                this.curveLength += view.scaleX(lastPoint.distanceTo(point));
            }
            lastPoint = point;
	    }
    }

    /**
     * For a spline, create the polygon.  Rendered curve points is all
     * that's required.
     */
    private void buildFillArea(ViewTransform view) {
        Polygon area;

        // Only spline kinds with a fill color get a polygon; every other line clears any old fill
        // area so draw skips filling.
        if(this.usesSpline() == false || this.fillColor == null) {
            this.fillArea = null;
            return;
        }
	    area = new Polygon();
	    for(int i = 0; i < this.curvePoints.length; i++) {
            area.addPoint(this.curvePoints[i].x, this.curvePoints[i].y);
	    }
	    this.fillArea = area;
    }

    /**
     * Draw a filled arrow head at the "from" point, pointing away from the "to" point.
     */
    private void drawArrow(Graphics gfx, int fromIndex, int toIndex) {
	if(this.curvePoints == null) {
		return;
	}

	// An index past the end or a missing point leaves the arrow undrawn.
	if(fromIndex >= this.curvePoints.length |
		toIndex >= this.curvePoints.length) {
            return;
	}

	if(this.curvePoints[toIndex] == null |
		this.curvePoints[fromIndex] == null) {
            return;
	}
	float dx = this.curvePoints[toIndex].x - this.curvePoints[fromIndex].x;
	float dy = this.curvePoints[toIndex].y - this.curvePoints[fromIndex].y;
	// atan2 takes dx before dy, so sin gives the x offset and cos the y offset below; adding and
	// subtracting pi/10 radians (18 degrees) spreads the two wings on either side of the line
	// toward the to point.
	double angle = Math.atan2(dx, dy) + 0.314159265358979323846;

	// Each wing ends arrowSize (12) pixels from the tip: for a to point straight right of the tip
	// the angle is 108 degrees, and the wing end lands about 11.4 pixels right and 3.7 pixels
	// higher on screen.
	double x2 = this.curvePoints[fromIndex].x + Math.sin(angle) * this.arrowSize;
	double y2 = this.curvePoints[fromIndex].y + Math.cos(angle) * this.arrowSize;
	int x2int = new Double(x2).intValue(), y2int = new Double(y2).intValue();
	gfx.drawLine(this.curvePoints[fromIndex].x, this.curvePoints[fromIndex].y,
		  x2int, y2int);

	angle = Math.atan2(dx, dy) - 0.314159265358979323846;
	x2 = this.curvePoints[fromIndex].x + Math.sin(angle) * this.arrowSize;
	y2 = this.curvePoints[fromIndex].y + Math.cos(angle) * this.arrowSize;
	int x4int = new Double(x2).intValue(), y4int = new Double(y2).intValue();
	gfx.drawLine(this.curvePoints[fromIndex].x, this.curvePoints[fromIndex].y,
		  x4int, y4int);
	gfx.drawLine(x2int, y2int, x4int, y4int);

	// The tip and the two wing ends form a triangle, which is outlined above and then filled in
	// the current color.
	Polygon arrowHead = new Polygon();
	arrowHead.addPoint(this.curvePoints[fromIndex].x, this.curvePoints[fromIndex].y);
	arrowHead.addPoint(x2int, y2int);
	arrowHead.addPoint(x4int, y4int);

	gfx.fillPolygon(arrowHead);
    }

    /**
     * Solve tridiagonal system of linear equations.
     * -- "off" holds the values on upper and lower diagonals of A,
     *    diag is main diagonal of A, and b is free coefficient
     */
    private void solveTridiagonal(int[] off, double[] diag, double[] b) {
	int last = this.controlPoints.length - 1;
	int i;
	double xmult;

	// Forward sweep: each row's lower off-diagonal entry is eliminated using the row above,
	// updating the diagonal and the right-hand side in place.
	for(i = 1; i <= last; i++) {
	    xmult = off[i - 1] / diag[i - 1];
	    diag[i] -= xmult * off[i - 1];
	    b[i] -= xmult * b[i - 1];
	}
	b[last] =  b[last] / diag[last];
	// Backward sweep from the last row down to row 1, with the solution replacing b. The first
	// step reads b[last + 1], so b and off need at least one entry past the last control point,
	// and row 0 keeps its boundary value.
	for(i = 0; i <= last - 1; i++) {
	    int f = last - i;
	    b[f] = (b[f] - (off[f] * b[f + 1])) / diag[f];
	}
    }

    /**
     * Second derivatives of the spline for the x or y coordinates.
     */
    private void computeSecondDerivatives(int count, char mode, double[] out) {
	double[] diagonal = new double[count];
	int[] offDiagonal = new int[count];

        Point2 point, nextPoint, lastPoint;
	int last = this.controlPoints.length - 1;

	// Rows 0 and last are identity rows with a zero right-hand side, so the second derivative at
	// both ends is 0.
	diagonal[0] = 1;
	offDiagonal[0] = 0;
	out[0] = 0;

	// Interior rows use 4 on the diagonal, 1 beside it, and six times the second difference of the
	// coordinate: the spline equations for unit spacing between control points.
	for(int i = 1; i <= last - 1; i++) {
	    diagonal[i] = 4;
	    offDiagonal[i] = 1;

	    point = this.controlPoints[i];
	    nextPoint = this.controlPoints[i + 1];
	    lastPoint = this.controlPoints[i - 1];

	    if(mode == 'x') {
		// Example: x values 0, 1 and 4 give 6 * ((4 - 1) - (1 - 0)) = 12 for row 1, and solving
		// yields a second derivative of 12 / 4 = 3 there.
		out[i] = 6.0 * ((double)(nextPoint.x - point.x) - (point.x - lastPoint.x));
	    } else {
		out[i] = 6.0 * ((double)(nextPoint.y - point.y) - (point.y - lastPoint.y));
	    }
	}
	diagonal[last] = 1;
	// Zeroing this entry, together with offDiagonal[0], decouples the end rows; with three control
	// points it also replaces the only interior 1, leaving row 1 as 4 * m = out.
	offDiagonal[last - 1] = 0;
	out[last] = 0;

	solveTridiagonal(offDiagonal, diagonal, out);
    }

    /**
     * Spline value for x (mode 120) or y at the given position along the control points.
     */
    private float interpolate(int mode, double secondDerivatives[], double xValue) {
	double a, c, sp = 0;
	boolean isPan = false;
	Point2 point, nextPoint;

	int last = controlPoints.length - 1;
	int i = 0;

	// Finds the segment holding xValue by scanning down from the last segment start; a value below
	// 1 falls through to segment 0, and sp becomes the offset within the segment.
	for(i = last - 1; i >= 1; i--) {
	    sp = xValue - i;
	    if(sp >= 0) {
		isPan = true;
		break;
	    }
	}
	if(isPan == false) {
	    i = 0;
	    sp = xValue - i;
	}
	point = this.controlPoints[i];
	nextPoint = this.controlPoints[i + 1];

	// Expanded, the value is p + sp * (dp - c) + sp^2 * m_i / 2 + sp^3 * (m_i+1 - m_i) / 6, which
	// equals p at sp = 0 and the next point at sp = 1. With x values 0, 1, 4 and second
	// derivatives 0, 3, 0, xValue 0.5 gives a = 0.25, c = 0.5 and x = 0.3125.
	a = sp * (secondDerivatives[i + 1] - secondDerivatives[i]) / 6 + 0.5 * secondDerivatives[i];
	c = (2 * secondDerivatives[i] + secondDerivatives[i + 1]) / 6;

	if(mode == 120) {
	    xValue = sp * (sp * a + (nextPoint.x - point.x) - c) + point.x;
	} else {
	    xValue = sp * (sp * a + (nextPoint.y - point.y) - c) + point.y;
	}
	return new Float(xValue).floatValue();
    }

    /** number of curve points to render */
    public int getPointCount() {
        if(this.usesSpline() == true) {
            return this.controlPoints.length;
        }
        return Polyline.DEFAULT_POINT_COUNT;
    }

    /** Copy function */
    public Object clone() {
	// The clone has no owning file, and fillArea is not copied, so the clone's first draw rebuilds
	// it from the copied curve points; unlike the copy constructor, every control point is copied
	// by value.
	Polyline returnMe = new Polyline();

	returnMe.controlPoints = new Point2[this.controlPoints.length];
	for(int i = 0; i < this.controlPoints.length; i++) {
	    if(this.controlPoints[i] != null) {
                returnMe.controlPoints[i] = new Point2(this.controlPoints[i]);
            }
	}

	if(this.curvePoints != null) {
	    returnMe.curvePoints = new Point[this.curvePoints.length];
	    for(int i = 0; i < this.curvePoints.length; i++) {
                if(this.curvePoints[i] != null) {
                    returnMe.curvePoints[i] = new Point(this.curvePoints[i]);
                }
	    }
	}

	returnMe.curveType = this.curveType;
	returnMe.type = this.type;

	returnMe.endArrow = this.endArrow;
	returnMe.startArrow = this.startArrow;
	returnMe.midArrows = this.midArrows;
	returnMe.showLength = this.showLength;

	// copy the colors
        returnMe.lineColor = new Color(this.lineColor.getRed(), this.lineColor.getGreen(), this.lineColor.getBlue());
        returnMe.fillColor = this.fillColor == null ? null :
                  new Color(this.fillColor.getRed(), this.fillColor.getGreen(), this.fillColor.getBlue(), this.fillColor.getAlpha());

	returnMe.curveLength = this.curveLength;

	return returnMe;
    }

    /**
     * Recomputes the curve points for the view.
     */
    public void update(ViewTransform view) {
        if(this.curvePoints == null) {
            this.curvePoints = new Point[this.getPointCount()];
        }
        // A line whose control points are incomplete loses its cached points, so draw will try
        // again and return without drawing.
        if(this.computePoints(view) == false) {
            this.curvePoints = null;
        }
    }

    /**
     * Clears cached curvature rendering of the object.
     */
    public void reset() {
        this.curvePoints = null;
    }

    /**
     * Computes the screen points for the line, spline or polyline;
     * false when the control points are not complete.
     */
    public boolean computePoints(ViewTransform view) {
        // A line needs at least three control point slots with the third one set; otherwise
        // nothing is computed.
        if(this.controlPoints.length < 3 || this.controlPoints[2] == null) {
            return false;
        } else if(this.controlPoints.length >= 2 && this.controlPoints[1] != null) {
            if(this.curveType == KIND_BEZIER) {
                /** straight segments between control points */
                this.computePolylinePoints(view);
            } else {
                /** split up line into many many short pieces */
                this.computeSplinePoints(view);
            }
            /** area to fill */
            this.buildFillArea(view);
            return true;
        } else {
            // Without a middle point the line is straight and gets no fill area.
            this.computeLinePoints(view);
            return true;
        }
    }

    /** draw line.. */
    public void drawInContext(Graphics gfx, Page onPage, ViewTransform view) {
        // The page is not used; drawing depends only on the view.
        this.draw(gfx, view);
    }

    /**
     * Draws the curve with its fill, arrows, length label and start marker.
     */
    public void draw(Graphics gfx, ViewTransform view) {
        Color oldColor = gfx.getColor();
        int degree;

        // Invisible lines draw nothing and leave the graphics color untouched.
        if(this.isVisible() == false) {
            return;
        }

        // Points are computed lazily and cached points are reused; only a missing fill area is
        // rebuilt, which covers clones.
        if(this.curvePoints == null) {
            if(this.computePoints(view) == false) {
                return;
            }
        } else if(this.fillArea == null) {
            buildFillArea(view);
        }
        // Filling comes first so the outline and arrows are painted on top of it.
        if(this.fillArea != null && this.fillColor != null) {
            gfx.setColor(this.fillColor);
            gfx.fillPolygon(this.fillArea);
        }

        gfx.setColor(this.lineColor);
        for(int i = 0; i < this.curvePoints.length - 1; i++) {
            degree = 1;
            gfx.drawLine(
                        this.curvePoints[i].x, this.curvePoints[i].y,
                        this.curvePoints[i + 1].x, this.curvePoints[i + 1].y);

            // The spacing between mid arrows grows with the point count, and because the checks
            // are cumulative the last passing one wins: 25 points or fewer puts an arrow at every
            // point, 80 points every third point, 300 or more every fourteenth.
            if(this.curvePoints.length > 25) {
                degree = 2;
            }
            if(this.curvePoints.length > 50) {
                degree = 3;
            }
            if(this.curvePoints.length > 100) {
                degree = 4;
            }
            if(this.curvePoints.length > 150) {
                degree = 6;
            }
            if(this.curvePoints.length > 200) {
                degree = 8;
            }
            if(this.curvePoints.length > 250) {
                degree = 10;
            }
            if(this.curvePoints.length >= 300) {
                degree = 14;
            }

            // Mid arrows start at index 1 so that i - 1 is a valid point.
            if(this.midArrows == true && (i - 1) >= 0 && i % degree == 0) {
                // With only a start arrow, the mid arrows point back toward the start; in every
                // other case they point forward along the line.
                if(this.startArrow == true & this.endArrow == false) {
                    this.drawArrow(gfx, i, i + 1);
                } else {
                    this.drawArrow(gfx, i, i - 1);
                }
            }
        }

        // The end arrow's tip sits on the last point with its wings toward the point before it;
        // the start arrow mirrors that at the first point.
        if(this.endArrow == true) {
            this.drawArrow(gfx, this.curvePoints.length - 1, this.curvePoints.length - 2);
        }
        if(this.startArrow == true) {
            this.drawArrow(gfx, 0, 1);
        }
        if(this.showLength == true) {
            gfx.setFont(new Font("Dialog", 0, 11));
            // Float.toString is cut to five characters, so 123.456 shows as 123.4 and 3.0 stays
            // 3.0.
            String lengthValue = new Float(this.curveLength).toString();

            if(lengthValue.length() > 5) {
                lengthValue = lengthValue.substring(0, 5);
            }
            // Half the text width is subtracted to center the label horizontally on the middle
            // curve point, which is index 8 for a 16-point line.
            int widthOf = gfx.getFontMetrics().stringWidth(lengthValue) / 2;
            gfx.setColor(Color.black);
            gfx.drawString(lengthValue,
                    this.curvePoints[curvePoints.length / 2].x - widthOf,
                    this.curvePoints[curvePoints.length / 2].y);
        }

        // The marked kind adds a cross reaching half arrowSize (6 pixels) each way at the first
        // point, drawn in the current color: black if the length label was drawn, otherwise the
        // line color.
        if(this.curveType == KIND_MARKED) {
            degree = this.arrowSize / 2;
            gfx.drawLine(
		this.curvePoints[0].x - degree,
		this.curvePoints[0].y,
		this.curvePoints[0].x + degree,
                this.curvePoints[0].y
		    );
            gfx.drawLine(
		this.curvePoints[0].x,
		this.curvePoints[0].y - degree,
		this.curvePoints[0].x,
		this.curvePoints[0].y + degree
		    );
        }

        // Restores the caller's color, since the fill, line and label colors were all set on the
        // shared graphics context.
        gfx.setColor(oldColor);
    }
}
