package ui.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An item-selection spinner component.
 */

public class ItemSpinner extends JComponent implements SwingConstants, GradientSkin {
	
	/** The repeat delay. */
    int repeatDelay = 50;
    
    /** Wrap-around? */
    boolean wrapAround = false;
    
    /** Read only? */
    boolean readOnly = false;
    
    /** The contents of the item. */
    String[] items = null;
    
    /** The selected index. */
    int selectedIndex = -1;
    
	/** The text field. */
    JTextField textField;
    
    /** The arrow button. */
    JButton dropButton;
    
	/** Is the text field's text being updated? */
    boolean updatingText = false;
    
    boolean arrowsEnabled = true;

	/** 
	 * Are we part of a table cell (explicit property)? 
	 * <p>
	 * If so, the text field is not enabled or disabled with this component
	 */
	
	Boolean tableCellEditor = Boolean.FALSE;

	private final ComponentPainter painter;

	/** The default number of characters in an ItemSpinner. */
	private final static int DEFAULT_WIDTH = 5;
	
	/** Convenience method to default the length to 5. */
	public ItemSpinner()
	{
		this(DEFAULT_WIDTH);
	}

	/**
	 * The main constructor for this class.
	 *
	 * @param length number of characters
	 */
	
	public ItemSpinner(int length) {
		painter = new ComponentPainter(this);
		
		// No layout manager
		
		setLayout(null);

		// The text text field
		
		textField = new JTextField();
		String dummyText = "-";
		for (int i = 0; i < length; i++) {
			dummyText = dummyText + "M";
		}
		textField.setText(dummyText);
		Dimension d = textField.getPreferredSize();
		
		textField = new ItemTextField(this);
		textField.setPreferredSize(d);
		
		// Clear the dummy text
		
		textField.setText(""); 
		
		add(textField);
		
		// The drop button
		
		dropButton = new ArrowButton(this);
		add(dropButton);
		
		d.height += 0;
		
		// Set the width of the spinBox to be the width of the text line, plus
		// the height of the ArrowButton, plus one for the split
		
		d.width = d.width + 1 + d.height;
		
		// Set the size
		
		setSize(d);
		setPreferredSize(d);
		
		// Make ourselves visible
		
		setVisible(true);
		setOpaque(false);
	}
	
	public final void paintSuper(Graphics g) {
		
		if (isOpaque()) {
			g.setColor(UIManager.getColor("control"));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paint(g);
	}

	public void paint(Graphics g) {
		painter.paint(g);
	}
	
	public void updateUI() {
		super.updateUI();
		if (textField != null) {
			textField.updateUI();
		}
		if (dropButton != null) {
			dropButton.updateUI();
		}
	}

    public void requestFocus() {
		
		// Pass on to the text field

		if (textField != null) {
			textField.requestFocus();
		} else {
			super.requestFocus();
		}
	}

	public void setArrowsEnabled(boolean arrowsEnabled) {
		this.arrowsEnabled = arrowsEnabled;
	}
	
	public boolean getArrowsEnabled() {
		return arrowsEnabled;
	}
	
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		if (textField != null) {
			textField.setToolTipText(text);
		}
		if (dropButton != null) {
			dropButton.setToolTipText(text);
		}
	}

	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (textField != null) {
			textField.setBackground(bg);
		}
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (textField != null) {
			textField.setForeground(fg);
		}
	}

	public Color getBackground() {
		if (textField != null) {
			return textField.getBackground();
		} else {
			return null;
		}
	}

	public Color getForeground() {
		if (textField != null) {
			return textField.getForeground();
		} else {
			return null;
		}
	}
	
	public void setFont(Font f) {
		super.setFont(f);
		if (textField != null) {
			textField.setFont(f);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (dropButton != null) {
			dropButton.setEnabled(enabled);
		}
        
		
		// The ArrowButtons always render themselves correctly, but we need to make 
		// sure the text field is set correctly (as we don't ask it to paint itself 
		// ever, we pass enabling and disabling down)
		
		tableCellEditor = (Boolean)getClientProperty("JbcBeans.isTableCellEditor");
		
		if (tableCellEditor == null) {
			tableCellEditor = Boolean.FALSE;
		}
		
		// If we're a table cell editor, leave the text field alone
		
		if (tableCellEditor.equals(Boolean.TRUE)) {
			return;
		}
		
		// (Re-)render text fields if necessary
		
		if (textField != null) {
			textField.setEnabled(enabled);
		}
	}

	/** 
	 * Set the items to use in this spinner. 
	 * <p>
	 * Each item is shown by its string form.
	 * @param items The set of items.
	 */
	
	public void setItems(Vector items) {
		
		if (items == null || items.size() == 0) {
			boolean hadSelection = this.selectedIndex != -1;
			this.items = null;
			this.selectedIndex = -1;
			boolean tmp = updatingText;
			updatingText = true;
			textField.setText("");
			if (!tmp && hadSelection) {
				fireStateChanged();
			}
			updatingText = tmp;
		} else {
			this.items = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				this.items[i] = items.get(i).toString();
			}
			if (selectedIndex >= this.items.length) {
				selectedIndex = 0;
			}
		}
		
		setSelectedIndex(selectedIndex);
	}
	
	/**
	 * Set the selected index. Wraps this index around if it goes out
	 * of bounds.
	 * 
	 * @param index The index of the item to select.
	 */
	
	public void setSelectedIndex(int index) {
		if (items == null || items.length == 0) {
			this.selectedIndex = -1;
			return;
		}
		if (index < 0) {
			this.selectedIndex = items.length - 1;
		} else if (index > items.length - 1) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = index;
		}
		
		// Set the text
		
		boolean tmp = updatingText;
		updatingText = true;
		textField.setText(items[selectedIndex]);
		if (!tmp) {
			fireStateChanged();
		}
		updatingText = tmp;
	}
	
	/** Retrieve the currently selected index. */
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/** Retrieve whether or not this spinner is read only. */
	
	public boolean getReadOnly() {
		return readOnly;
	}
	
	/** Retrieve whether or not this is a wrap-around spinbox. */
	
	public boolean getWrapAround() {
		return wrapAround;
	}
	
	/**
	 * Set the bounds. This will position both the text field and the arrows on
	 * the edges of this spinbox.
	 *
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 * @param width The width.
	 * @param height The height.
	 */
	
	public void setBounds(int x, int y, int width, int height)	{
		super.setBounds(x, y, width, height);
		textField.setSize(width - height - 1, height);
		
		dropButton.setSize(height - 2, height - 2);
		if (getComponentOrientation().isLeftToRight()) {
			textField.setLocation(0, 0);
			dropButton.setLocation(width - height + 1, 1);
		} else {
			dropButton.setLocation(0, 1);
			textField.setLocation(height, 0);
		}
	}
	
	/**
	 * Set the bounds. This will position both the text field and the arrows on
	 * the edges of this spinbox.
	 *
	 * @param size The size.
	 */
	
	public void setBounds(Rectangle size) {
		setBounds(size.x, size.y, size.width, size.height);
	}
	
  /**
   * Set the size. This will position both the text field and the arrows on
   * the edges of this spinbox.
   *
   * @param width The width.
   * @param height The height.
   */
  public void setSize(int width, int height)
  {
    super.setSize(width, height);
    textField.setSize(width - height - 1, height);
    
	dropButton.setSize(height - 2, height - 2);
	if (getComponentOrientation().isLeftToRight()) {
		textField.setLocation(0, 0);
		dropButton.setLocation(width - height + 1, 1);
	} else {
		dropButton.setLocation(0, 1);
		textField.setLocation(height, 0);
	}
  }
	
  /**
   * Set the size. This will position both the text field and the arrows on
   * the edges of this spinbox.
   *
   * @param size The size.
   */
  public void setSize(Dimension size) {
    setSize(size.width, size.height);
  }

/**
 * Move the selected item by step amount. Wraps round if this is a
 * wrap-around spinbox, otherwise stops at the ends.
 */

private synchronized void moveBy(int step) {
	if (items == null || items.length == 0) {
		return;
	}

	// Count the number of items

	int maxIndex = items.length - 1;
	
	int newIndex = getSelectedIndex() + step;
	
	if (wrapAround) {
		if (newIndex < 0) {
			newIndex = maxIndex;
		}
		
		if (newIndex > maxIndex) {
			newIndex = 0;
		}
	} else {
		if (newIndex < 0) {
			newIndex = 0;
		}
		
		if (newIndex > maxIndex) {
			newIndex = maxIndex;
		}
	}
	
	// Move to the new selected index
	
	if (getSelectedIndex() != newIndex) {
		setSelectedIndex(newIndex);
	}
}
  
/**
 * Add a listener for changes to the spinbox.
 *
 */

public void addChangeListener(ChangeListener listener) {
	listenerList.add(listenerClass == null ? (listenerClass = classForName("javax.swing.event.ChangeListener")) : listenerClass, listener);
}

/**
 * Method to propagate events generated by buttons etc.
 */
 
protected void fireStateChanged() {
	ChangeEvent e = null;
	
	// Run through the list of listeners
	
	Object[] listeners = listenerList.getListenerList();
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
		if (listeners[i] == (listenerClass == null ? (listenerClass = classForName("javax.swing.event.ChangeListener")) : listenerClass)) {
			if (e == null) {
				e = new ChangeEvent(this);
			}
			((ChangeListener)listeners[i + 1]).stateChanged(e);
		}
	}
}

static Class listenerClass;

static Class classForName(String s) {
    try {
        return Class.forName(s);
    }
    catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}

static void moveSelection(ItemSpinner is, int step) {
	is.moveBy(step);
}
}
