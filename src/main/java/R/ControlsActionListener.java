/*
 * Turns check-box actions into player options. The action command is upper-cased and matched by
 * prefix, so "Clicks on" and "CLICKS" both work, and the box's selected state becomes the value
 * passed to MidiPlayer.setOption.
 */
package R;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ControlsActionListener implements ActionListener {
  final MidiPlayer player;
	
  ControlsActionListener( MidiPlayer mp ) {
    this.player = mp;
  }
  
  public void actionPerformed( ActionEvent e ) 
  {
         // The event source must be a JCheckBox or the cast throws; a command that matches none of
         // the three prefixes is ignored.
         if( e.getActionCommand().toUpperCase().startsWith("BENCHMARK") ) {               
             player.setOption( MidiScore.RESULT_CURRENT,
                            ((JCheckBox) e.getSource()).isSelected() );
         }
         if( e.getActionCommand().toUpperCase().startsWith("ACCOMPANIMENT") ) {               
               player.setOption( MidiScore.RESULT_LAST,
                            ((JCheckBox) e.getSource()).isSelected() );
         }
         if( e.getActionCommand().toUpperCase().startsWith("CLICKS") ) {               
            player.setOption( MidiScore.RESULT_CLICK,
                            ((JCheckBox) e.getSource()).isSelected() );
         }
  }
}
