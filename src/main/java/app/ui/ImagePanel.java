/*
 * Paints one AWT Image placed by an alignment code, with an optional border, either straight onto
 * the given Graphics or through an off-screen buffer sized to the component. setImage checks the
 * image for a load error before storing it and asks for a repaint.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.Serializable;

public class ImagePanel extends Component implements Serializable
{

  public ImagePanel()
  {
    useBuffer = true;
    showBorder = true;
    borderColor = Color.black;
    // 68 is 64 + 4: the high nibble 64 stretches the image to the full height and the low nibble 4
    // to the full width.
    alignment = 68;
    setSize(100, 100);
  }

  public void setImage(Image image)
    throws IOException
  {
    setImage(image, "");
  }

  protected void setImage(Image image, String s)
    throws IOException
  {
    prepareImage(image, this);
    // 0x40 is the ImageObserver.ERROR flag
    if ((checkImage(image, this) & 0x40) != 0){
      // A load error raises IOException with a message formatted from string 24 of
      // WaveformView.strings, given the image name.
      throw new IOException(WaveformView.strings.format(24, new String[] {
        s
      }));
    }
    imageName = s;
    if (isVisible())
    {
      // Clears the visible area so a smaller new image does not leave parts of the old one on
      // screen.
      Graphics graphics = getGraphics();
      if (graphics != null)
      {
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, getSize().width, getSize().height);
      }
    }
    this.image = image;
    repaint(100L);
  }

  public void setUseBuffer(boolean flag)
  {
    useBuffer = flag;
    repaint(100L);
  }

  public void setShowBorder(boolean flag)
  {
    showBorder = flag;
    repaint(100L);
  }

  public Dimension getPreferredSize()
  {
    // Before loading finishes, Image.getWidth and getHeight can return -1.
    return image == null ? new Dimension(100, 100) : new Dimension(image.getWidth(this), image.getHeight(this));
  }

  public void update(java.awt.Graphics g)
  {
    // Calls paint without the default clear to background, which avoids flicker.
    paint(g);
  }

  public void paint(Graphics g)
  {
    Dimension dimension = getSize();
    Color color = g.getColor();
    Graphics g1 = g;
    // Off-screen drawing happens only when useBuffer is false; the buffer is remade whenever the
    // size changes.
    if (!useBuffer)
    {
      if (buffer == null || buffer.getWidth(null) != dimension.width || buffer.getHeight(null) != dimension.height)
        buffer = createImage(dimension.width, dimension.height);
      g1 = buffer.getGraphics();
      g1.setColor(getBackground());
      g1.fillRect(0, 0, dimension.width, dimension.height);
    }
    if (image != null)
    {
      int i = image.getWidth(null);
      int j = image.getHeight(null);
      int k = 0;
      int l = 0;
      // The low nibble sets the horizontal place: 2 centers, 3 aligns right, 4 stretches; any
      // other value leaves the image at x 0.
      switch (alignment & 0xf)
      {
        case 2:
          l = (dimension.width - i) / 2;
          break;

        case 3:
          l = dimension.width - i;
          break;

        case 4:
          i = dimension.width;
          break;
      }
      // The high nibble sets the vertical place: 32 centers, 48 aligns to the bottom, 64
      // stretches; any other value leaves it at y 0.
      switch (alignment & 0xf0)
      {
        case 32:
          k = (dimension.height - j) / 2;
          break;

        case 48:
          k = dimension.height - j;
          break;

        case 64:
          j = dimension.height;
          break;
      }
      try
      {
        g1.drawImage(image, l, k, i, j, this);
      }
      catch (ArithmeticException arithmeticexception)
      {
      }
    }
    if (showBorder)
    {
      g1.setColor(borderColor);
      // The border is inset by one pixel so its right and bottom edges stay inside the component.
      g1.drawRect(0, 0, dimension.width - 1, dimension.height - 1);
    }
    g1.setColor(color);
    // The buffer, border included, is copied to the screen whether or not an image is set.
    if (!useBuffer)
    {
      g.drawImage(buffer, 0, 0, null);
      // Only the buffer's Graphics, created in this call, is disposed; the caller's g is left
      // open.
      g1.dispose();
    }
  }

  /**
   * Both images are transient, so after deserialization no image is painted until setImage is
   * called again.
   */
  protected transient Image image;
  private transient Image buffer;
  protected Color borderColor;
  protected boolean showBorder;
  protected String imageName;
  protected boolean useBuffer;
  protected int alignment;
}
