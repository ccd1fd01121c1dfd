package ui.beans;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/***************************************************************************
   Program Name:  ArrowButton2
   Description:  Class that draws an arrow button 
                  (or implements tricky stepping button behavior);
                  specifically for the NumberSpinner.
   Business Rules: Listens for mousePressed events and calls
                   NumberSpinner.stepBy()
   Notes:         Now with gradient. The gradient is obtained from the 
                  popup list button on a combo box, when
                  XP is present. If not available, no gradient is used.
                  
 ***************************************************************************/
class ArrowButton2 extends JButton 
implements MouseListener
{
  // prettyfication

  /**
   * Gradient used to fill in button (Win XP look) or null if unavailable.
   */
  GradientPaint   gradient;

  // ugly hacks.

  Shape           leftShape,    /* shape of the left button */
      rightShape,   /* shape of the right button */
      boundsCache;   /* shape of the bounds */

  /** Which part of the arrow? "right" or "left" */
  String          direction;    

  /** Repeater slot; mousePressed creates its repeater locally. */
  AutoRepeater    repeater;

  /** The actual thread. */
  Thread          repeatThread; 

  /** is the mouse button currently down? */
  boolean         pressed;  
  
  /** color used for the arrow of the button: */
  Color shadowColor,
      disabledShadowColor; 


  /** constructor. */
  public ArrowButton2(NumberSpinner _owner)
  {
    owner = _owner;

    direction = "";

    repeater    = null;
    pressed     = false;

    shadowColor = new ColorUIResource(Color.black);
    disabledShadowColor = new ColorUIResource(Color.darkGray);

    addMouseListener(this);

    // JButton is such a complicated beast...:.(
    setContentAreaFilled(false);
    
    gradient = createGradient();
  }

  public void updateUI()
  {
    super.updateUI();
    gradient = createGradient();
  }

  private GradientPaint createGradient()
  {
    // Gradient? Taken from the XP "combo box button."

    if( (getWidth() == 0) || (getHeight() == 0) )
      return null;
    
    // A throwaway combo box is searched for its look-and-feel button, which is recognised only by
    // the class name ending in XPComboBoxButton.
    JComboBox ethyl = new JComboBox();
    ethyl.setEnabled(isEnabled());
    
    for(int i=0;i<ethyl.getComponentCount();i++)
    {
      GradientPaint gp = null;
      
      Component c = ethyl.getComponent(i);
      String lazarus = c.getClass().getName();
      
      if((c instanceof JButton) && lazarus.endsWith("XPComboBoxButton"))
      {
        c.setSize(c.getPreferredSize());
        
        int w = c.getWidth();
        int h = c.getHeight();
        
        BufferedImage bufImg = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
        
        Graphics2D b2 = bufImg.createGraphics();
        
        b2. setRenderingHint( 
          RenderingHints. KEY_ANTIALIASING, 
          RenderingHints. VALUE_ANTIALIAS_ON);
        
        b2.setColor(Color.darkGray); // background color

        // The dark fill shows through any transparent pixels of the sampled button.
        b2.fillRect(0,0,w,h); // set the entire buffer to the backcolor
                
        c.paint(b2); // paint the combo button
        
        // average the middle column over rows 12 to 16
        
        BufferedImage subStrawberry = bufImg.getSubimage(0,0,w,h);
        
        BufferedImage subUSA = null;
        
        BufferedImage subRousseau = null;
        
        long r = 0,g = 0,b = 0;
        
        int w1 = 12; // where to start
        int w2 = 17; // where to end
        
        // With w1 = 12 and w2 = 17, five pixels of the middle column are summed and then divided
        // by 5.
        for(int row = w1; row<w2;row++)
        {
          // This assumes the combo button's preferred height is above 16 pixels, otherwise getRGB
          // throws.
          Color col = new Color(subStrawberry.getRGB(w/2,row));
          r+=col.getRed();
          g+=col.getGreen();
          b+=col.getBlue();
        }
        
        r/=(w2-w1);
        g/=(w2-w1);
        b/=(w2-w1);
        
        Color b1 = new Color((int)r,(int)g,(int)b);
        Color b2a = b1.brighter();
              
        int gx1 = getWidth();
        int gy1 = getHeight();
        
        // The gradient runs from the brighter color at the top-left to the sampled color at the
        // bottom-right.
        gp = new GradientPaint(0, 0, b2a, gx1, gy1, b1);
        
        return gp;
      }
    }
    
    return null; // could not find the class!  
  }
  
  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    gradient = createGradient();
  }
  
  public void setSize(int w, int h)
  {
    super.setSize(w,h);
    gradient = createGradient();
  }
  public void setSize(Dimension d)
  { setSize(d.width, d.height);  }  
  
  public void paint(Graphics g)
  {
  if(g instanceof Graphics2D)
  {
    Graphics2D f = (Graphics2D)g;
    // When gradient is null, paintComponent fills the background with the plain control color
    // instead.
    f.setPaint(gradient);
    f.fillRect(0,0,getWidth(),getHeight());
  }
  
  super.paint(g);
  }

//  the arrow button never takes focus
  public boolean isFocusTraversable()
  { return isFocusable();  }
  public boolean isFocusable()
  { return false;  }

  public void mousePressed(MouseEvent e)
  {
    // we are still "down". Something went haywire..
    // or we were double presed from a flush mouseReleased
    if(pressed == true)
    {
      pressed = false;
      return;
    }    
    
    // don't react if we're not enabled
    if(!isEnabled()) return;

    // if left, 1, else -1
    int step = 
    direction.equals("left")?1:-1;

    // step once immediately

    NumberSpinner.stepSpinner(owner, step);

    // set up the repeater
    AutoRepeater repeater = new AutoRepeater(this,step);
    pressed = true;

    repeatThread = new Thread(repeater);
    repeatThread.start();
  }

  public void mouseClicked(MouseEvent e )
  { pressed = false; }

  public void mouseReleased(MouseEvent e)
  {
    pressed = false;
  }

  public void mouseEntered(MouseEvent e)
  {}
  
  /**
   * Leaving the button counts as releasing it, so the repeater stops.
   */
  public void mouseExited(MouseEvent e)
  {
    pressed = false;
  }

  protected void updateShapes()
  {
    // The triangles are rebuilt only when the bounds change. boundsCache is checked after
    // leftShape, so it is never null at that point.
    if(leftShape == null || 
      !(boundsCache.getBounds().equals(
      getBounds())))
    {
      boundsCache=getBounds();
      
      int n = 3;
      
      int x1[] = new int [n];
      int y1[] = new int [n];
      
      // The diagonal from the top-right to the bottom-left corner splits the square into the left
      // (upper) and right (lower) triangles.
      x1[0] = 0; y1[0] = 0;
      x1[1] = (getWidth());
      y1[1] = 0;
      x1[2] = 0 ;y1[2] = getHeight();
      
      leftShape = new Polygon(x1, y1, n);
      
      x1[0] = (getWidth());
      y1[0] = getHeight();
      x1[1] = 0;
      y1[1] = getHeight();
      x1[2] = (getWidth());
      y1[2] = 0;
      
      rightShape = new Polygon(x1, y1, n);
    }
  }

  protected void paintComponent(Graphics g)
  {
    Color gb1 = UIManager.getColor("control");
    Color gb2;

    if(isEnabled() || owner.tableCellEditor)
    {
      gb2 = UIManager.getColor("controlDkShadow");
      if(gb2 == null)gb2 = shadowColor;
    }
    else
    {
      gb2 = UIManager.getColor("controlShadow");
      if(gb2 == null)gb2 = disabledShadowColor;
    }                   

    g.setColor(gb1);

    if(gradient == null)
      g.fillRect(0,0,getWidth()-1,getHeight()-1);

    // draw triangles
    int sqSide = getHeight()/3;

    // left side first
    g.setColor(gb2);
    // Each arrow is drawn as sz nested L-shaped lines, and a pressed half shifts by 1 pixel.
    int ll1 = sqSide,
    sz = sqSide/2;

    // pushed?
    if(pressed && 
      direction.equals("left"))
    { ll1++; }

    int ll2 = ll1;

    for(int x=0;x<sz;x++)
    {
      g.drawLine(ll1, ll1, ll1, ll2);
      g.drawLine(ll1, ll1, ll2, ll1);
      ll1--;ll2++;            
    }

    // now right side
    int rl1 = getWidth()-sqSide-1; 
    if(pressed 
    && direction.equals("right"))
    { 
      rl1++;
    }
    int rl2=rl1;

    for(int x=0;x<sz;x++)
    {
      // The same coordinate is used for x and y, so this arrow only sits on the diagonal when the
      // button is square.
      g.drawLine(rl1, rl1, rl1, rl2);
      g.drawLine(rl1, rl1, rl2, rl1);
      rl1++; rl2--;            
    }
  }// paintComponent


  protected void paintBorder(Graphics g)
  {
    Dimension s = getSize();
    int w = s.width -1, h = s.height -1;

    if(!pressed)
    {
      /* dark shadow */
      g.setColor(Color.lightGray.darker());
      g.drawLine(0,   w-1, h-1  ,0  ) ; 
      /* light shadow */
      g.setColor(Color.lightGray.brighter());
      g.drawLine(0,   w, h  ,0  ) ; 
      /* face */
      g.setColor(Color.lightGray);
      g.draw3DRect(0,   0, w, h, true);        
    }
    else // pressed
    {
      if(pressed && direction.equals("left")) // left pushed
      {
        // light shadow
        g.setColor(Color.lightGray.brighter());
        g.drawLine(0,   w-1, h-1  ,0  ) ; 
        g.drawLine(0,   w, h  ,0  ) ; 
        
        // dark shadow
        g.setColor(Color.lightGray.darker());
        g.drawRect(0,   0, w, h);
      }
      else // right pushed
      {
        // dark shadow
        g.setColor(Color.lightGray.darker());
        g.drawLine(0,   w-1, h-1  ,0  ) ; 
        g.drawLine(0,   w, h  ,0  ) ; 
        
        // light shadow
        g.setColor(Color.lightGray.brighter());
        g.drawRect(0,   0, w, h);
      }
    }
  }

  /* figure out which triangle the point is in.
   Sets this.direction for later use. */
  public boolean contains(int x, int y)
  {    
    // Hit testing also records which half was hit, and mousePressed later reads that value.
    updateShapes();

    if(leftShape.contains(x,y))
    {
      direction = "left";
      return true;
    }
    else if(rightShape.contains(x,y))
    {
      direction = "right";
      return true;
    }
    return false;
  }  
  
  private final NumberSpinner owner; // simply can't do without.

  static NumberSpinner getOwner(ArrowButton2 _instance)
  {
      return _instance.owner;
  }
}
