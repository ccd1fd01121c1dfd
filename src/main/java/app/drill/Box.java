/*
 * A rectangular scene item given by two layout-space corners, drawn with partial opacity as either
 * a scaled image from the document's image list or a plain outline. Screen-space corners are
 * cached: computeScreenPoints converts the corners through the ViewTransform, update refreshes
 * them and reset clears them so the next draw recomputes. When the box is anchored to a cell and a
 * page is supplied, getStartPoint, getCenter and drawInContext place it at that cell's position
 * and keep the box's own size. The stream constructor reads the same fields that clone and the
 * copy constructor carry over.
 */
package app.drill;

import app.chart.view.ViewTransform;
import app.config.Point2;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;

public class Box extends SceneItem {
    /**
     * Two layout-space corners; draw and getSize treat a null second corner as an incomplete box
     * and produce nothing.
     */
    public Point2 endpoints[];
    /**
     * Screen-space copies of the corners, cached by computeScreenPoints and cleared by reset;
     * getWidth and getHeight read them, so they must be computed first.
     */
    public Point screenPoints[];
    /**
     * A value of -1 means no image, so the box is drawn as an outline.
     */
    public short imageIndex;
    /**
     * A value of -1 means unanchored; any other value is looked up on a page with binarySearch to
     * place the box at that cell.
     */
    public short cellIndex;
    /**
     * Opacity handed to AlphaComposite while drawing, which accepts only 0 to 1; the default is
     * 0.5.
     */
    public float alpha;
    // the array of images
    PropImageList images;

    public Box() {
        // rectangular
        flags = 8;
        // screen points are computed on demand
        screenPoints = null;
        // shape of box
        endpoints = new Point2[2];
        // the filled image is scaled to fill the whole rectangle
        imageIndex = -1;
        // this is the index: which cell this image is anchored to:
        cellIndex = -1;
        // alpha values
        alpha = 0.5f;
        // this one will be set after the parent document is available
        images = null;
    }

    public Box(DrillFile document) {
        super(document);
        // rectangular
        flags = 8;
        // screen points are computed on demand
        screenPoints = null;
        // shape of box
        endpoints = new Point2[2];
        // the filled image is scaled to fill the whole rectangle
        imageIndex = -1;
        // this is the index: which cell this image is anchored to:
        cellIndex = -1;
        // alpha values
        alpha = 0.5f;
        images = document.getPlotSetup();
    }

    /**
     * Each corner gets a new Point2 built from the other's, and the image list is shared; cached
     * screen points are not copied, so the copy computes its own on first draw.
     */
    public Box(Box other) {
        this();
        type = other.type;
        imageIndex = other.imageIndex;
        cellIndex = other.cellIndex;
        endpoints[0] = new Point2(other.endpoints[0]);
        endpoints[1] = new Point2(other.endpoints[1]);
        alpha = other.alpha;
        images = other.images;
    }

    /**
     * Reads 26 bytes in this order: three shorts (type, image index, cell index), four floats for
     * the two corners (x then y for each), and one float for alpha.
     */
    public Box(DrillFile document, DataInputStream stream) throws IOException {
        this(document);
        type = stream.readShort();
        imageIndex = stream.readShort();
        cellIndex = stream.readShort();
        endpoints[0] = new Point2(stream.readFloat(), stream.readFloat());
        endpoints[1] = new Point2(stream.readFloat(), stream.readFloat());
        alpha = stream.readFloat();
    }
    
    @Override
    public Object clone() {
        // Unlike the copy constructor, this also copies cached screen points when present, so the
        // clone can draw without recomputing them.
        Box toReturn = new Box();
        toReturn.type = type;
        toReturn.imageIndex = imageIndex;
        toReturn.cellIndex = cellIndex;
        toReturn.endpoints[0] = new Point2(endpoints[0]);
        toReturn.endpoints[1] = new Point2(endpoints[1]);
        if (screenPoints != null) {
            toReturn.screenPoints = new Point[2];
            toReturn.screenPoints[0] = new Point(screenPoints[0]);
            toReturn.screenPoints[1] = new Point(screenPoints[1]);
        }
        toReturn.alpha = alpha;
        toReturn.images = images;
        return toReturn;
    }

    // Screen start point: absolute when no page or cell is given, otherwise
    // the screen point of the anchor cell on the page.
    public Point getStartPoint(Page p, ViewTransform vt) {
        // An unanchored box, or a call without a page, starts at its own first corner; returning
        // null for an incomplete box makes drawInContext fall back to draw.
        if (cellIndex == -1 | p == null) {
            if (screenPoints == null)
                computeScreenPoints(vt);
            if (screenPoints[1] == null)
                return null;
            return new Point(screenPoints[0]);
        } else {
            // When the page has no cell with this index, the box falls back to its own first
            // corner.
            Cell c = p.binarySearch(cellIndex);
            if (c == null) {
                if (screenPoints == null)
                    computeScreenPoints(vt);
                return new Point(screenPoints[0]);
            }
            return new Point(c.getScreenPoint(vt));
        }
    }
    
    // center in layout space, relative to the anchor cell when a page is given
    public Point2 getCenter(Page p) {
        // Unanchored, the center is the corners' midpoint: (0,0) and (4,2) give (2,1).
        if (cellIndex == -1 | p == null) {
            if (endpoints[1] == null)
                return null;
            return new Point2((endpoints[0].x + endpoints[1].x) / 2, (endpoints[0].y + endpoints[1].y) / 2);
        } else {
            Cell c = p.binarySearch(cellIndex);
            // With the anchor cell missing, the first corner itself is returned rather than a
            // center.
            if (c == null)
                return new Point2(endpoints[0]);
            if (c.position == null)
                return null;
            // The anchor cell's position acts as the top-left corner: a cell at (10,10) with a 4
            // by 2 box gives a center of (12,11).
            float w = Math.abs(endpoints[1].x - endpoints[0].x);
            float h = Math.abs(endpoints[1].y - endpoints[0].y);
            return new Point2(c.position.x + w / 2, c.position.y + h/2);
        }
    }

    public Point2 getSize() {
        if (endpoints == null)
            return null;
        if (endpoints[1] == null)
            return null;
        // Absolute differences make the size independent of corner order: (4,2) and (0,0) give a
        // size of (4,2).
        return new Point2(Math.abs(endpoints[0].x - endpoints[1].x),
                Math.abs(endpoints[0].y - endpoints[1].y));
    }

    @Override
    public void update(ViewTransform vt) {
        computeScreenPoints(vt);
    }

    @Override
    public void reset() {
        screenPoints = null;
    }

    public void computeScreenPoints(ViewTransform vt) {
        // The array is created on first use and refilled in place afterwards; a null corner leaves
        // its screen point unchanged.
        if (screenPoints == null)
            screenPoints = new Point[2];
        if (endpoints[0] != null)
            screenPoints[0] = vt.toScreen(endpoints[0]);
        if (endpoints[1] != null)
            screenPoints[1] = vt.toScreen(endpoints[1]);
    }

    public int getWidth() {
        // Signed difference of the cached screen points, negative when the second corner lies left
        // of the first (or above it, for height).
        return screenPoints[1].x - screenPoints[0].x;
    }

    public int getHeight() {
        return screenPoints[1].y - screenPoints[0].y;
    }

    public Image getImage() {
        // Looking up an image needs images, which the document constructor sets or the copy takes
        // from another box; the no-argument constructor leaves it null.
        if (imageIndex == -1)
            return null;
        return images.getImage(imageIndex);
    }

    @Override
    public void draw(Graphics g, ViewTransform vt) {
        if (!isVisible())
            return;
        if (screenPoints == null)
            computeScreenPoints(vt);
        if (screenPoints[1] == null) // incomplete
            return;
        Image img = getImage();
        // The cast to Graphics2D is needed to set the alpha composite.
        Graphics2D g2 = (Graphics2D) g;
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
        g2.setComposite(ac);
        if (img != null) {
            // The image is inset by one pixel so it sits inside where the outline would run.
            g.drawImage(img, screenPoints[0].x + 1, screenPoints[0].y + 1, getWidth() - 1, getHeight() - 1, null);
        } else
            g.drawRect(screenPoints[0].x, screenPoints[0].y, getWidth(), getHeight());
        // Restores full opacity so later drawing on the same Graphics is not translucent.
        ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
        g2.setComposite(ac);
    }

    @Override
    public void drawInContext(Graphics g, Page p, ViewTransform vt) {
        if (!isVisible())
            return;
        // The start may be the anchor cell's screen point, while width and height still come from
        // the box's own corners.
        Point start = getStartPoint(p, vt);
        if (start == null) {
            draw(g, vt);
            return;
        }
        // The anchored path of getStartPoint never computes screen points, yet getWidth and
        // getHeight need them.
        if (screenPoints == null)
            computeScreenPoints(vt);
        Image img = getImage();
        Graphics2D g2 = (Graphics2D) g;
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
        g2.setComposite(ac);
        if (img != null)
            g.drawImage(img, start.x + 1, start.y + 1, getWidth() - 1, getHeight() - 1, null);
        else
            g.drawRect(start.x, start.y, getWidth(), getHeight());
        ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
        g2.setComposite(ac);
    }
}
