/*
 * Integer spin field built from a NumberField and a SpinArrowButton, placed by hand under a null
 * layout: the text field takes the width minus a square button on the trailing side. The text
 * field holds the only copy of the value, so getValue parses its text, while setValue and step
 * write text back, each clamped to minimum..maximum, and step can wrap around instead. Colour,
 * font, tooltip and enabled settings are forwarded to the children, and change listeners live in
 * JComponent's listener list, keyed by the ChangeListener class.
 */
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

public class Spinner extends JComponent implements SwingConstants, GradientSkin {

  private final ComponentPainter painter;

  JTextField       textField;
  JButton          arrowButton;

  int              stepSize = 50;
  int              minimum = Integer.MIN_VALUE;
  int              maximum = Integer.MAX_VALUE;
  /**
   * When true, step carries past one end to the other instead of clamping.
   */
  boolean          wrapAround = false;
  boolean          active = false;
  /**
   * Refreshed from a client property on each setEnabled.
   */
  Boolean         tableCellEditor = Boolean.FALSE;

  /**
   * Resolved lazily by classForName on first use, then reused as the listener-list key.
   */
  static Class changeListenerClass;

  public Spinner() {
    this(5);
  }

  /**
   * Measures a plain JTextField holding "-" followed by one M per column, then gives that
   * preferred size to the NumberField that replaces it.
   */
  public Spinner(int columns) {
    painter = new ComponentPainter(this);

    setLayout(null);
    textField = new JTextField();

    String value = "-";
    for (int i = 0; i < columns; i++) {
      value = value+"M";
    }
    textField.setText(value);


    Dimension size = textField.getPreferredSize();

    textField = new NumberField(this);

    textField.setPreferredSize(size);
    textField.setText("0");
    textField.setHorizontalAlignment(CENTER);
    add(textField);

    arrowButton = new SpinArrowButton(this);
    add(arrowButton);


    size.height = size.height + 0;
    // Adds a square of the field's height for the button plus a 1 px gap, so a 60x20 field becomes
    // 81x20.
    size.width  = size.width+1+size.height;
    setSize(size);
    setPreferredSize(size);
    setVisible(true);

    setOpaque(false);
  }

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
   * The children are null until the constructor creates them, hence the checks.
   */
  public void updateUI() {
    super.updateUI();
    if (textField != null) {
      textField.updateUI();
    }

    if (arrowButton != null) {
      arrowButton.updateUI();
    }
  }

  /**
   * Focus is passed to the text field once it exists.
   */
  public void requestFocus() {
    if (textField != null) {
      textField.requestFocus();
    } else {
      super.requestFocus();
    }
  } 
  
    public void setToolTipText(String tip) {
        super.setToolTipText(tip);
        if (textField != null) {
            textField.setToolTipText(tip);
        }
        if (arrowButton != null) {
            arrowButton.setToolTipText(tip);
        }
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        if (textField != null) {
            textField.setBackground(color);
        }
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (textField != null) {
            textField.setForeground(color);
        }
    }

    /**
     * Reports the text field's colour, or null while the text field does not yet exist.
     */
    public Color getBackground() {
        if (textField != null) {
            return textField.getBackground();
        }
        return null;
    }

    public Color getForeground() {
        if (textField != null) {
            return textField.getForeground();
        }
        return null;
    }

  public void setFont(Font f) {
        super.setFont( f );
        if (textField != null) {
            textField.setFont(f);
      }
    }

  /**
   * The button always follows the enabled state; the text field keeps its own state when the
   * "JbcBeans.isTableCellEditor" client property is TRUE. A missing property counts as FALSE, and
   * a non-Boolean value would fail the cast.
   */
  public void setEnabled (boolean test) {
    super.setEnabled(test);
    if (arrowButton != null) {
      arrowButton.setEnabled(test);
    }
    tableCellEditor = (Boolean)getClientProperty("JbcBeans.isTableCellEditor");
    if (tableCellEditor == null) {
      tableCellEditor = Boolean.FALSE;
    }
    if (tableCellEditor.equals(Boolean.TRUE)) {
      return;
    }
    if (textField != null) {
      textField.setEnabled(test);
    }
  }

  /** Sets the lowest value the field takes. */
  public void setMinimum(int minimum) {
    this.minimum = minimum;
  }

  /** Sets the highest value the field takes. */
  public void setMaximum(int maximum) {
    this.maximum = maximum;
  }

  /** Shows the value, held inside the minimum and maximum. */
  public void setValue(int value) {
    // E.g. 120 with maximum 100 shows 100.
    textField.setText("" + Math.max(minimum, Math.min(maximum, value)));
  }

    /**
     * Empty or unparsable text such as "-" yields 0, since the exception is caught and r stays 0;
     * no clamping happens here.
     */
    public int getValue() {
      int r = 0;
      if (textField.getText().length() == 0) {
        return r;
      }
      try {
        r = (new Integer(textField.getText())).intValue();
      } catch(java.lang.Exception exception) {};
      return r;
    }

    public boolean isActive() {
    return active;
  }

  public boolean isWrapAround() {
    return wrapAround;
  }

    /**
     * Text field width is width minus height minus 1, and the button is a (height-2) square inset
     * 1 px; left-to-right puts the button on the right, otherwise on the left with the field
     * shifted by height.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds( x, y, width, height);
        textField.setSize(width-height-1, height);
        arrowButton.setSize(height-2, height-2);

        if (getComponentOrientation().isLeftToRight()) {
            textField.setLocation(0, 0);
            arrowButton.setLocation(width-height+1, 1);
        } else {
            arrowButton.setLocation(0, 1);
            textField.setLocation(height, 0);
        }
    }

  public void setBounds(Rectangle rectangle) {
    setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
  }

  /**
   * Applies the same child layout as setBounds.
   */
  public void setSize(int width, int height) {
    super.setSize(width, height);
    textField.setSize(width-height-1,height);
    arrowButton.setSize(height-2, height-2);

    if (getComponentOrientation().isLeftToRight()) {
        textField.setLocation(0, 0);
        arrowButton.setLocation(width-height+1, 1);
    } else {
        arrowButton.setLocation(0, 1);
        textField.setLocation(height, 0);
    }
  }

    public void setSize(Dimension size) {
        setSize( size.width, size.height );
    }

  /**
   * With wrapAround, overshoot continues from the other end: range 0..9, value 8, step 5 gives 13,
   * then 0+(13-9-1) = 3; value 2, step -5 gives -3, then 9-(0-(-3)-1) = 7. If one wrap still
   * leaves it outside, a value below minimum becomes maximum and one above maximum becomes
   * minimum. Without wrapAround the result is clamped.
   */
  private synchronized void step(int increment) {
    int value = getValue();
    value = value + increment;

    if (wrapAround) {
      if (value < minimum) {
        value = maximum - (minimum - value - 1);
      }

      if (value > maximum) {
        value = minimum + (value - maximum -1);
      }

      if (value < minimum) {
        value = maximum;
      }

      if (value > maximum) {
        value = minimum;
      }
    } else {
      if (value < minimum) {
        value = minimum;
      }

      if (value > maximum) {
        value = maximum;
      }
    }

    textField.setText(""+value);
  }


      /**
       * Stored as a (class, listener) pair in JComponent's listenerList.
       */
      public void addChangeListener(ChangeListener listener)
    {
        listenerList.add((changeListenerClass == null ? changeListenerClass = classForName("javax.swing.event.ChangeListener") : changeListenerClass), listener);
    }

    /**
     * Scans the pairs from the end, so the newest listeners hear first, and creates a single
     * ChangeEvent only once a matching listener is found.
     */
    protected void fireStateChanged() {
        ChangeEvent changeEvent = null;
    Object aobj[] = listenerList.getListenerList();
    for(int i = aobj.length - 2; i >= 0; i -= 2)
    {
      if(aobj[i] == (changeListenerClass == null ? changeListenerClass = classForName("javax.swing.event.ChangeListener") : changeListenerClass))
      {
        if(changeEvent == null)
          changeEvent = new ChangeEvent(this);
        ((ChangeListener)aobj[i + 1]).stateChanged(changeEvent);
      }
    }
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError.
   */
  static Class classForName(String s)
  {
          try {
              return Class.forName(s);
          } catch(ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
          }
  }

  /**
   * Gives other classes in the package a route to the private step method.
   */
  static void stepSpinner(Spinner spinner, int i) {
    spinner.step(i);
  }


}
