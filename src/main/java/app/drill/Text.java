/*
 * A rectangular scene item given by two layout-space corners that draws either an image from the
 * document's image list or an outline, turned by rotation radians about its screen-space center.
 * The three static readers parse successively longer stream records, and the longest also
 * normalizes the corners and carries a flag byte with an optional extra short. Screen points are
 * cached from the ViewTransform on demand, refreshed by update and cleared by reset; width, height
 * and the rotation pivot are all derived from them. Each draw pairs a begin-rotation call with
 * endRotation around the image or rectangle, so the Graphics transform is turned back afterwards.
 */
package app.drill;

import app.chart.view.ViewTransform;
import app.config.Point2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;

public class Text extends SceneItem {
    /**
     * Two layout-space corners; a null second corner marks the shape as incomplete.
     */
    public Point2 endpoints[];
    /**
     * Screen-space corners cached by computeScreenPoints and cleared by reset; getWidth, getHeight
     * and the rotation pivot read them.
     */
    public Point screenPoints[];
    // cell this is positioned over
    public short cellIndex;
    public float strokeWidth;
    // rotation angle in radians, applied around the center when drawing
    public float rotation;
    /**
     * A value above 63 tells readNormalized that an extra short follows in the stream.
     */
    public byte flags2;
    public short extraValue;
    /**
     * Pivot stored by the begin-rotation calls and reused by endRotation, so the reverse turn
     * happens about the same point.
     */
    private Point rotationCenter;
    // index of the image to draw, -1 for none
    short imageIndex;
    // the array of images
    PropImageList images;
    /**
     * Checked only by drawInContext; when false, the outline is drawn instead of the image.
     */
    private boolean imageVisible;

    public Text() {
        // rectangular
        flags = 4;
        // screen points are computed on demand
        screenPoints = null;
        // shape of picture
        endpoints = new Point2[2];
        // which cell this is called from
        cellIndex = -1;
        strokeWidth = 0f;
        rotation = 0f;
        flags2 = 0;
        extraValue = 0;
        // set when a rotation is started
        rotationCenter = null;
        imageIndex = -1;
        // this one will be set after the parent document is available
        images = null;
        imageVisible = true;
    }

    public Text(DrillFile document) {
        super(document);
        // rectangular
        flags = 4;
        // screen points are computed on demand
        screenPoints = null;
        // shape of picture
        endpoints = new Point2[2];
        // which cell this is called from
        cellIndex = -1;
        strokeWidth = 0f;
        rotation = 0f;
        flags2 = 0;
        extraValue = 0;
        // set when a rotation is started
        rotationCenter = null;
        imageIndex = -1;
        images = document.getPlotSetup();
        imageVisible = true;
    }

    /**
     * Copies everything stored except cached screen points, rotation pivot and imageVisible, which
     * keep the no-argument constructor's values.
     */
    public Text(Text other) {
        this();
        type = other.type;
        imageIndex = other.imageIndex;
        cellIndex = other.cellIndex;
        endpoints[0] = new Point2(other.endpoints[0]);
        endpoints[1] = new Point2(other.endpoints[1]);
        strokeWidth = other.strokeWidth;
        rotation = other.rotation;
        flags2 = other.flags2;
        images = other.images;
        extraValue = other.extraValue;
    }

    // format without a rotation value
    public static Text readBasic(DrillFile d, DataInputStream stream) throws IOException {
        // Reads 26 bytes: three shorts (type, image index, cell index), four floats for the
        // corners and one stroke width float; rotation stays 0.
        Text element = new Text(d);
        element.type = stream.readShort();
        element.imageIndex = stream.readShort();
        element.cellIndex = stream.readShort();
        element.endpoints[0] = new Point2(stream.readFloat(), stream.readFloat());
        element.endpoints[1] = new Point2(stream.readFloat(), stream.readFloat());
        element.strokeWidth = stream.readFloat();
        return element;
    }

    public static Text readRotated(DrillFile d, DataInputStream stream) throws IOException {
        Text element = new Text(d);
        element.type = stream.readShort();
        element.imageIndex = stream.readShort();
        element.cellIndex = stream.readShort();
        element.endpoints[0] = new Point2(stream.readFloat(), stream.readFloat());
        element.endpoints[1] = new Point2(stream.readFloat(), stream.readFloat());
        element.strokeWidth = stream.readFloat();
        // Same layout as readBasic plus a trailing rotation float, 30 bytes in all.
        element.rotation = stream.readFloat();
        return element;
    }

    public static Text readNormalized(DrillFile d, DataInputStream stream) throws IOException {
        Text element = new Text(d);
        element.type = stream.readShort();
        element.imageIndex = stream.readShort();
        element.cellIndex = stream.readShort();
        Point2 s = new Point2(stream.readFloat(), stream.readFloat());
        Point2 e = new Point2(stream.readFloat(), stream.readFloat());
        // The corners are reordered so the first holds both minimums: stored (5,1) and (2,4)
        // become (2,1) and (5,4).
        element.endpoints[0] = new Point2(Math.min(s.x, e.x), Math.min(s.y, e.y));
        element.endpoints[1] = new Point2(Math.max(s.x, e.x), Math.max(s.y, e.y));
        element.strokeWidth = stream.readFloat();
        element.rotation = stream.readFloat();
        // The flag byte is signed, so only values 64 to 127 bring an extra short; the record is 31
        // bytes, or 33 with it.
        element.flags2 = stream.readByte();
        if (element.flags2 > 63) {
            element.extraValue = stream.readShort();
        }
        return element;
    }

    private int getWidth() {
        return screenPoints[1].x - screenPoints[0].x;
    }

    private int getHeight() {
        return screenPoints[1].y - screenPoints[0].y;
    }

    /**
     * The array is created on first use and refilled in place; a null corner leaves its screen
     * point unchanged.
     */
    private void computeScreenPoints(ViewTransform vt) {
        if (screenPoints == null)
            screenPoints = new Point[2];
        if (endpoints[0] != null)
            screenPoints[0] = vt.toScreen(endpoints[0]);
        if (endpoints[1] != null)
            screenPoints[1] = vt.toScreen(endpoints[1]);
    }

    // use the page to compute the start point for the picture, whether relative
    // or absolute
    private Point getStartPoint(Page p, ViewTransform vt) {
        // Unlike Box, both branches compute screen points, which drawInContext relies on for width
        // and height.
        if (cellIndex == -1 | p == null) {
            // no associated cell, just draw plain
            if (screenPoints == null)
                computeScreenPoints(vt);
            if (screenPoints[1] == null) // incomplete
                return null;
            return new Point(screenPoints[0]);
        } else {
            // cell exists, draw offset from the current cell position
            if (screenPoints == null)
                computeScreenPoints(vt);
            Cell c = p.binarySearch(cellIndex);
            if (c == null) // fallback
                return new Point(screenPoints[0]);
            return new Point(c.getScreenPoint(vt));
        }
    }

    //
    // stuff to rotate the text into view
    //
    private void beginRotationAt(Graphics g, Point pt) {
        // The pivot is the reference point plus half the size, with integer division: (10,20) with
        // a 40 by 30 shape gives (30,35).
        rotationCenter = new Point(pt);
        rotationCenter.translate(getWidth() / 2, getHeight() / 2);
        Graphics2D g2 = (Graphics2D) g;
        g2.rotate(rotation, rotationCenter.x, rotationCenter.y);
    }

    /**
     * Same as beginRotationAt using the shape's own first corner as the reference point.
     */
    private void beginRotation(Graphics g) {
        rotationCenter = new Point(screenPoints[0]);
        rotationCenter.translate(getWidth() / 2, getHeight() / 2);
        Graphics2D g2 = (Graphics2D) g;
        g2.rotate(rotation, rotationCenter.x, rotationCenter.y);
    }

    private void endRotation(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Turning back by the same angle about the same pivot reverses the begin call, so rotation
        // must not change between the two calls.
        g2.rotate(-rotation, rotationCenter.x, rotationCenter.y);
    }
    
    @Override
    public Object clone() {
        // Unlike the copy constructor, the clone carries cached screen points and the rotation
        // pivot; imageVisible is not copied and stays true.
        Text toReturn = new Text();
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
        toReturn.strokeWidth = strokeWidth;
        toReturn.flags2 = flags2;
        toReturn.extraValue = extraValue;
        toReturn.rotation = rotation;
        if (rotationCenter != null)
            toReturn.rotationCenter = new Point(rotationCenter);
        toReturn.images = images;
        return toReturn;
    }

    // center in layout space, relative to the anchor cell when a page is given
    public Point2 getCenter(Page p) {
        // Unanchored, the center is the corners' midpoint; anchored, the cell's position acts as
        // the top-left corner, so a cell at (10,10) with a 4 by 2 shape gives (12,11).
        if (cellIndex == -1 | p == null) {
            if (endpoints[1] == null)
                return null;
            return new Point2((endpoints[0].x + endpoints[1].x) / 2, (endpoints[0].y + endpoints[1].y) / 2);
        } else {
            Cell c = p.binarySearch(cellIndex);
            if (c == null)
                return new Point2(endpoints[0]);
            if (c.position == null)
                return null;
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
        return new Point2(Math.abs(endpoints[0].x - endpoints[1].x), Math.abs(endpoints[0].y - endpoints[1].y));
    }

    @Override
    public void update(ViewTransform vt) {
        computeScreenPoints(vt);
    }

    @Override
    public void reset() {
        screenPoints = null;
    }

    public Image getImage() {
        // A value of -1 means no image; any other index needs images, which the no-argument
        // constructor leaves null.
        return imageIndex == -1 ? null : images.getImage(imageIndex);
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
        // The graphics is rotated before drawing and turned back after, so anything drawn later is
        // unrotated.
        beginRotationAt(g, screenPoints[0]);
        if (img != null) {
            // Unlike drawInContext, the image is drawn at the corner itself without the one-pixel
            // offset, but still shrinks by one pixel each way.
            g.drawImage(img, screenPoints[0].x, screenPoints[0].y, getWidth() - 1, getHeight() - 1, null);
        } else
            g.drawRect(screenPoints[0].x, screenPoints[0].y, getWidth(), getHeight());
        endRotation(g);
    }

    @Override
    public void drawInContext(Graphics g, Page p, ViewTransform vt) {
        if (!isVisible())
            return;
        // A null start means an incomplete shape; draw then checks again and returns without
        // drawing.
        Point start = getStartPoint(p, vt);
        if (start == null) {
            draw(g, vt);
            return;
        }
        Image img = getImage();
        beginRotationAt(g, start);
        // The image is drawn only when it exists and imageVisible is set; otherwise the outline is
        // drawn at the same start.
        if (img != null && imageVisible)
            g.drawImage(img, start.x + 1, start.y + 1, getWidth() - 1, getHeight() - 1, null);
        else
            g.drawRect(start.x, start.y, getWidth(), getHeight());
        endRotation(g);
    }
}
