package ui.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/***************************************************************************

  Program Name:       NumberSpinner
  
  Description:        Lets user select a numeric value.

  Business Rules:     This class implements a concrete spinner which
                      lets the user increment/decrement a numeric
                      value in a text field:
                     
                      ---------------
                      | 575      (^)|| 
                      |             v|
                      ----------------

                      Listeners are notified whenever the text of the
                      field changes to a value inside the allowed range.

 ***************************************************************************/

public class NumberSpinner extends JComponent implements SwingConstants,
    GradientSkin
{

  private final ComponentPainter painter;

  // swing components

  JTextField textField;     // text field showing the number.

  JButton    arrowButton;         // arrow button. 
  
  int repeatDelay = 50; // delay in ms between repeats while the button is held.
  
  long minimum = Long.MIN_VALUE, 
       maximum = Long.MAX_VALUE; 

  boolean wrap = false; // wrap around values?
  boolean accelerating = false;
  
  /** Are we a table cell editor, and therefore should we not disable the text field? */
  Boolean tableCellEditor = Boolean.FALSE;
  
  /** Create a NumberSpinner with the default number of digits (5). */
  public NumberSpinner()
  {
    this(5);
  }
  
  /** Create a NumberSpinner with dig digits. */
  public NumberSpinner(int dig)
  {
    painter = new ComponentPainter(this);
    
    // The null layout is needed because setBounds and setSize place the text field and the arrow
    // button by hand.
    setLayout(null);
  
    // make the text field
    String fld = "-";
             
    for(int i=0;i<dig;i++)
      fld+="M"; 

    textField = new JTextField();
    
    // The wide placeholder text is only used to measure a preferred size, and this throwaway field
    // is then replaced by the real SpinnerField.
    textField.setText(fld);// needed for preferred size
  
    Dimension d = textField.getPreferredSize();

    // The measured Dimension d is reused below as the spinner's own size, so it is the same object
    // this field holds as its preferred size.
    textField = new SpinnerField(this);
    textField.setPreferredSize(d);
    textField.setText("0");
    textField.setHorizontalAlignment(JTextField.CENTER);

    add(textField);
        
    // make the arrow button
    arrowButton = new ArrowButton2(this);
    add(arrowButton);
    
    // setbounds; the same size object the text field holds as its preferred size
    Dimension dim = d;
    dim.height += 0;
    // Widen by one pixel plus a square the height of the field for the arrow button, e.g. a 20 px
    // high field gains 21 px of width.
    dim.width += 1 + dim.height ;
            
    setSize(dim);
    setPreferredSize(dim);
    
    
    
    setVisible(true);
    
    setOpaque(false);
  }

  /**
   * Do not call this method. If you wish an opaque spinner, use the setOpaque( true )
   * method.
   */
  public final void paintSuper(Graphics g)
  {
    if(isOpaque())
    {
      g.setColor(UIManager.getColor("control"));
      g.fillRect(0,0,getWidth(),getHeight());
    }
    super.paint(g);
  }

  /**
   * Painting is delegated to the painter.
   */
  public void paint(Graphics g)
  {
    // The painter owns all painting, so paintSuper is the only place the control background is
    // filled when the spinner is opaque.
    painter.paint(g);
  }


  /**
   *  Ubiquitous updateUI - maintain text field and arrow
   *  buttons.
   */
  public void updateUI()
  {
    super.updateUI();

    if(textField != null)textField.updateUI();
    if(arrowButton != null)arrowButton.updateUI();    
  }


 /** Like other JComponents, the call goes to the text field
  */
  public void requestFocus()
  {
    if(textField!=null) 
      textField.requestFocus(); 
    else 
      super.requestFocus();
  }

  public void setToolTipText(String tt)
  {
    super.setToolTipText(tt);
    if(textField != null)textField.setToolTipText(tt);
    if(arrowButton != null)arrowButton.setToolTipText(tt);
  }

  public void setBackground(Color c)
  {
    super.setBackground(c);
    if(textField != null)textField.setBackground(c);
  }

  public void setForeground(Color c)
  {
    super.setForeground(c);
    if(textField != null)textField.setForeground(c); 
  }

  /**
   * Colors are read back from the text field, so this returns null while the field has not been
   * created yet.
   */
  public Color getBackground()
  {
    if(textField != null)return textField.getBackground();
    return null;
  }

  public Color getForeground()
  {
    if(textField != null)return textField.getForeground();
    return null;
  }

  
  public void setFont(Font f)
  {
    super.setFont(f);
    if(textField != null)textField.setFont(f);
  }

  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    if(arrowButton != null)arrowButton.setEnabled(b);
//    :( handle the exception case w/ table  editor separately
    tableCellEditor = (Boolean)getClientProperty("JbcBeans.isTableCellEditor");
    
    if(tableCellEditor == null)
      tableCellEditor = Boolean.FALSE;
      
    if(tableCellEditor.equals(Boolean.TRUE))
      return;
    
    if(textField != null)textField.setEnabled(b);
  }
  
  /** Sets the minimum allowable value. Set to Long.MIN_VALUE
      for no lower limit. By default, there is no minimum. 
  */
  public void setMinimum(long m)
  {
    minimum = m;
  }

  /** Sets the maximum allowable value. Set to Long.MAX_VALUE
      for no upper limit. By default, there is no maximum.
  */
  public void setMaximum(long m)
  {     
    maximum = m;  
  }
  
  /** Sets the value. */
  public void  setValue(long n)
  {
    // An out-of-range value is clamped to the nearer bound, so a value below the minimum shows
    // the minimum and a value above the maximum shows the maximum.
    if(n < minimum) textField.setText("" + minimum );
    else if(n > maximum) textField.setText("" + maximum );    
    else textField.setText("" +  n );
  }

  /** Gets the value. */
  public long getValue()
  {
    long v = 0L;
    
    // Empty text and unparsable text both read as 0, even when 0 lies outside the range.
    if(textField.getText().length() == 0)
      return v;
    
    try // the number format will catch regular numbers.
    {
      v =  new Long(textField.getText()).longValue();
    }
    catch (Exception e)
    {
      // silently ignore.
    }
    return v;
  }

  /** Is the NumberSpinner an accelerating number spinner? */
  public boolean isAccelerating()
  {
    return accelerating;
  }
  
  /** Is this spinner a wraparound type?
      That is, when 
      the maximum value is reached, it 'wraps' around to the 
      minimum value, and vice versa.*/
  public boolean isWrap()
  {
    return wrap;
  }

/**
 * Overrides  java.awt.Component.setBounds( int , int , int , int ). <br>
 *
 */
  public void setBounds(int newX , int newY , int newWidth , int newHeight )
  {  
    super.setBounds( newX , newY , newWidth , newHeight );

    // The arrow button is a square of height minus 2 at a 1 px inset, and the text field takes the
    // remaining width minus 1.
    textField.setSize(newWidth - newHeight - 1, newHeight);
    arrowButton.setSize(newHeight-2, newHeight-2);

    if(getComponentOrientation().isLeftToRight())
    {
      textField.setLocation(0,0);
      arrowButton.setLocation(newWidth-newHeight+1,1);      
    }
    else
    {
      // In right-to-left orientation the button sits on the left and the field starts one height
      // further right.
      arrowButton.setLocation(0,1);
      textField.setLocation(newHeight,0);    
    }
  
  }
  
  /**
   * Overrides java.awt.Component.setBounds(Rectangle). <br>
   */
  public void setBounds( Rectangle r )
  {
    setBounds( r.x ,r.y ,r.width ,r.height  );
  }

/**
 * Overrides java.awt.Component.setSize(int,int). <br>
 */
  public void setSize( int width , int height )
  {
    // This repeats the layout from setBounds, because the constructor sizes the spinner through
    // setSize.
    super.setSize( width , height );
    
    textField.setSize(width - height - 1, height);
    arrowButton.setSize(height-2, height-2);

    if(getComponentOrientation().isLeftToRight())
    {
      textField.setLocation(0,0);
      arrowButton.setLocation(width-height+1,1);      
    }
    else
    {
      arrowButton.setLocation(0,1);
      textField.setLocation(height,0);    
    }
  }

/**
 * Overrides java.awt.Component.setSize(Dimension). <br>
 *
 */
  public void setSize(  Dimension d )
  {
    setSize( d.width , d.height );

  }


    // stepping the value

  private synchronized void stepBy(int step)
  {
      // some obvious fields
      long min = minimum, max = maximum;
      
      // The sum can overflow when a bound is near the Long limits, because neither the value nor
      // the step is checked first.
      long tmp = getValue() + step;
      
      if(wrap)
      {
        // When wrapping, the overshoot carries into the other end, e.g. with min 0, max 9 and
        // value 8 plus a step of 3 gives 11, which wraps to 0 + (11 - 9 - 1) = 1.
        if(tmp < min)
          tmp = max - (min - tmp - 1); 
        
        if(tmp > max)
          tmp = min + (tmp - max - 1); 
        
        // These checks pin to a bound when one pass leaves the value out of range, for example
        // when the step is larger than the range.
        if(tmp < min)
          tmp = max;
        
        if(tmp > max)
          tmp = min;
        
      } else 
      {
        if(tmp < min)
          tmp = min;
        
        if(tmp > max)
          tmp = max;
      }
      // Listeners are notified through the document filter when this text is inserted, not
      // directly from here.
      textField.setText("" +  tmp); 
  }

  /** Adds a state change listener. */
     
  public void addChangeListener(ChangeListener l)
  {
    listenerList.add(ChangeListener.class, l);
  }
    
  static Class listenerClass;
    
  protected void fireStateChanged()
  {
    ChangeEvent s = null;
    Object[] l = listenerList.getListenerList();
    // Swing's listener list stores pairs of class and listener, so walking backwards by 2 visits
    // listeners in reverse order of registration.
    for(int i = l.length - 2; i >= 0; i -= 2)
      if(l[i] == (listenerClass != null ? listenerClass : (listenerClass = loadClass("javax.swing.event.ChangeListener"))))
      {
        // One event object is created lazily and then shared by all listeners.
        if(s == null)
          s = new ChangeEvent(this);
        ((ChangeListener)l[i + 1]).stateChanged(s);
      }
    
  }
   
  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }//loadClass

  static void stepSpinner(NumberSpinner _instance, int arg0)
  {
      _instance.stepBy(arg0);
  }
}
