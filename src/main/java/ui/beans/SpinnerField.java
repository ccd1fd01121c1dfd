package ui.beans;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Program Name:  SpinnerField.java
 *
 * Description:   Text field of the NumberSpinner, backed by a
 *                NumericDocument number filter.
 *
 * Notes:   setText() is bypassed if the requested string
 *          equals the current string.
 */

class SpinnerField extends JTextField
{
    private final NumberSpinner spinner;
    
    SpinnerField(NumberSpinner _owner)
    {  

        spinner = _owner;
        addKeyListener(new FieldKeyAdapter(this));
    }

    /** Skips the update when the text is unchanged.
     */
    public void setText(String s)
    { 
      // Skipping identical text avoids a remove and insert cycle that would fire listeners again.
      // A null argument throws here.
      if(s.equals(getText()))
          return; // shameless hack.
      super.setText(s); 
    }
    
    protected Document createDefaultModel() 
    {
        return new NumericDocument(this);
    }      

    static NumberSpinner getSpinner(SpinnerField _instance)
    {
        return _instance.spinner;
    }

}// class SpinnerField
