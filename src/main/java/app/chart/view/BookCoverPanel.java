/*
 * Draws a Ruler scene into an offscreen image and copies that image to the screen when the panel
 * paints. A resize resizes the ViewTransform, rebuilds the offscreen image, lays the scene out
 * again and marks the panel dirty. Painting redraws the offscreen image only while the panel is
 * dirty. loadSettings passes a GridModel to the scene and picks up the model's cover image when it
 * has one.
 */
package app.chart.view;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

public class BookCoverPanel extends JPanel
{
    public Ruler scene;
    public ViewTransform transform = null;
    public Image buffer = null;
    public java.awt.Graphics bufferGraphics = null;
    private Image image = null;
    /**
     * Starts true so the first paint renders the scene before copying the buffer.
     */
    private boolean dirty = true;
    private int unit = 0;

    /**
     * With this constructor, scene and transform stay null, so resizing and painting skip their
     * work.
     */
    public BookCoverPanel()
    {
        try
        {
            init();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public BookCoverPanel(ViewTransform transform)
    {
        try
        {
            this.transform = transform;
            scene = new Ruler(transform);
            init();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void init()
    {
        // Swing's own double buffering is turned off because the panel paints from its own
        // offscreen image.
        setDoubleBuffered(false);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent ce)
            {
                onResized(ce);
            }
        });
    }

    private void onResized(ComponentEvent ce)
    {
        // Resize events that arrive before the panel has a real size are ignored, leaving the
        // transform and buffer as they were.
        if(getWidth() <= 0 | getHeight() <= 0)
            return;
        if(transform == null || scene == null)
            return;
        // A size of exactly 1024 by 1024 is skipped, so the transform and buffer keep their
        // previous size.
        if(getWidth() == 1024 && getHeight() == 1024)
            return;
        // The transform is resized first because updateBuffer takes the new image size from it,
        // and the layout is updated only after the buffer exists.
        transform.setSize(getWidth(), getHeight());
        updateBuffer();
        scene.updateLayout();
        markDirty();
    }

    public void updateBuffer()
    {
        if(transform == null)
            return;
        if(bufferGraphics != null)
            bufferGraphics.dispose();
        if(buffer != null)
            buffer.flush();
        // The buffer follows the transform's dimension, not the panel's, so a setViewSize call can
        // make the two differ.
        buffer = createImage(transform.getDimension().width, transform.getDimension().height);
        bufferGraphics = buffer.getGraphics();
    }

    public void releaseBuffer()
    {
        if(bufferGraphics != null)
            bufferGraphics.dispose();
        bufferGraphics = null;
        if(buffer != null)
            buffer.flush();
        buffer = null;
    }

    public void loadSettings(GridModel model, boolean drawAnim)
    {
        if(model == null)
            return;
        // The scene reads the model first; then every line starting with "UNIT" sets unit from
        // token 2, so the last such line wins.
        scene.loadModel(model, drawAnim);
        for(int i = 0; i < model.size(); i++)
        {
            String str = (String)model.elementAt(i);
            if(str.startsWith("UNIT"))
                unit = GridModel.getIntToken(str, 2);
        }

        if(model.hasCover())
        {
            // The scene receives the cover together with a MediaTracker on this panel, while image
            // keeps its own handle obtained through getImage.
            scene.setBackgroundImage(getToolkit().createImage(model.getCover()), new MediaTracker(this));
            image = getToolkit().getImage(model.getCover());
        } else
        {
            scene.clearCache();
        }
    }

    public void paint(java.awt.Graphics g)
    {
        // While the panel is clean, paint only copies the existing buffer.
        if(dirty)
            redraw();
        g.drawImage(buffer, 0, 0, this);
    }

    public void markDirty()
    {
        dirty = true;
        // repaint schedules a paint, and that paint sees the flag and redraws.
        repaint();
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void redraw()
    {
        if(transform == null || scene == null)
            return;
        // The buffer is created lazily on the first redraw when no resize has built it yet.
        if(bufferGraphics == null)
            updateBuffer();
        scene.updateLayout();
        scene.fitBackground();
        // The base is drawn before the marks so that the marks land on top.
        scene.drawBase(bufferGraphics);
        scene.drawMarks(bufferGraphics);
        dirty = false;
    }

    /**
     * Only the transform changes here; the buffer keeps its old size until updateBuffer or a
     * resize rebuilds it.
     */
    public void setViewSize(int w, int h)
    {
        transform.setSize(w, h);
    }

    public Image getBuffer()
    {
        return buffer;
    }
}
