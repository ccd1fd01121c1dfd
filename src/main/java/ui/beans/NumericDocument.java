/*
 * Filters the spinner field's text to an optional leading minus followed by digits and keeps the
 * parsed value inside the spinner's minimum and maximum. insertString rejects bad characters
 * outright, then inserts, parses the whole text and either fires the spinner's state change or
 * removes what it inserted. remove saves the old text first and puts it back when the remaining
 * text is out of range. Text that fails to parse counts as 0, so a lone '-' passes when 0 is in
 * range.
 */
package ui.beans;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class NumericDocument extends PlainDocument
{
    
    private final SpinnerField owner;
    
    NumericDocument(SpinnerField _owner)
    {    owner = _owner;  }
    
    public void remove(int offset, int length)
    throws  BadLocationException
    {      
     String str = getText(0,getLength() );
     
     super.remove(offset, length);

     // Emptying the field is always allowed and fires no event.
     if(getLength() == 0 ) return;
     
     long v = 0;
     
     try
     {
       v = new Long(getText(0, getLength())).longValue();
     }
     catch (Exception e) { };
     
     if( (v >= owner.getSpinner(owner).minimum) &&
     (v <= owner.getSpinner(owner).maximum ) )
     {
       
      // No event fires until the spinner has its text field and that field sits in a container, as
      // during the spinner's construction.
      if(owner.getSpinner(owner).textField == null) return;
      if(owner.getSpinner(owner).textField.getParent() == null) return; 
       
       owner.getSpinner(owner).fireStateChanged();
     }
     else // out of range !!!!
     {
       owner.setText(str);
     }
    }// remove
    
    public void insertString(int offset, String  str, AttributeSet attr )
    throws BadLocationException
    {
        if(str == null )
            return;
        
        char[] s1;
     
        int len = str.length();
     
        if(len == 0) return;
        
        if((offset == 0) && (getLength() > 0) && 
                 (getText(0,1).equals("-")))
        {
           return; // nothing may go before a leading minus
        }
        
        s1 = str.toCharArray();
        
        int start = 0;

        // special case : are we setting the inital -?
        if( (offset == 0) && (s1[0] == '-') )
            start++;
            
        // Every character after an allowed leading '-' must be a digit; one bad character drops
        // the whole insert.
        for(int i=start;i<s1.length;i++)
        {
            if(s1[i] < (char)'0')
                return;
            
            if(s1[i] > (char)'9')
                return;
            
        } // for loop check digits
                        
        super.insertString(offset, new String(s1), attr);
        
        long v = 0;
        
        try
        {
            v = new Long(getText(0, getLength())).longValue();
        }
        catch (Exception e) { };
        
        if( (v >= owner.getSpinner(owner).minimum) &&
                (v <= owner.getSpinner(owner).maximum ) )
        {
            
            if(owner.getSpinner(owner).textField == null) return;
            if(owner.getSpinner(owner).textField.getParent() == null) return;
                       
            owner.getSpinner(owner).fireStateChanged();
        }
        else
        {
            // out of range !!!!
            remove(offset, len);
        }
     }
    
}// class NumericDocument
