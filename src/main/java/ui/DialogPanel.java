/*
 * Builds an etched, orange-backed panel with an AudioPlayerFrame message bar along the top and an
 * empty content panel in the centre, which callers fill through getContentPanel. Action events
 * from the message bar go to a DialogActionForwarder. The forwarder calls the static fireAction
 * accessor, which passes the event to each listener added through addActionListener, in the order
 * they were added. The three-argument constructor swaps in a message bar tied to the controller
 * before initComponents wires it up, then recolours the panel from the controller's main-panel
 * skin.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

import app.PlaybackController;
import app.SkinDecorator;
import layout.PanelLayout;

public class DialogPanel extends JPanel {

    /* information panel properties */
    private JPanel wrapperPanel = new JPanel( );
    /**
     * Only the no-argument constructor keeps this default bar; the three-argument constructor
     * replaces it before initComponents runs.
     */
    private AudioPlayerFrame messagePanel= new AudioPlayerFrame();
    private BorderLayout wrapperLayout = new BorderLayout( );
    private JPanel bodyPanel = new JPanel( );
    private BorderLayout bodyLayout = new BorderLayout( );
    private JPanel contentPanel = new JPanel( );
    private PanelLayout rootLayout = new PanelLayout( );
    private Vector listeners=new Vector( );
    private BorderLayout contentLayout = new BorderLayout( );


    public DialogPanel( ) {
        try {
            initComponents( );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public DialogPanel( Frame parent, JDialog dialog, PlaybackController context ){
        try {
            messagePanel = new AudioPlayerFrame( context, dialog );
            // Following setOptions' parameter order, this hides the mini and title buttons and
            // shows the border one.
            messagePanel.setButtonsVisible( false, false, true );
            initComponents( );
            // Runs after initComponents so that the skin colour replaces the orange default set
            // there.
            applyTheme(context.getMainPanel());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void initComponents( ) {
        // The forwarder is attached to whichever bar is current at this point, so any replacement
        // of messagePanel must happen before this call.
        messagePanel.addActionListener( new DialogActionForwarder( this ));

	wrapperPanel.setLayout( wrapperLayout );
        wrapperPanel.setOpaque( false );
	bodyPanel.setLayout( bodyLayout );
        contentPanel.setLayout( contentLayout );
   	this.setBackground( Color.orange );
        this.setBorder( BorderFactory.createEtchedBorder( ));
	this.setLayout( rootLayout );
	contentPanel.setOpaque( false );
	bodyPanel.setOpaque( false );
        wrapperPanel.add( bodyPanel, BorderLayout.CENTER );
        bodyPanel.add( messagePanel, java.awt.BorderLayout.NORTH );
        bodyPanel.add( contentPanel, java.awt.BorderLayout.CENTER );
	this.add( wrapperPanel, 0 );
    }


    public void setMessage( String message ){
        messagePanel.setTitle( message );
    }


   public void addActionListener( ActionListener listener ){
       listeners.add( listener );
   }


    private void fireAction( ActionEvent e ){
        // Reads size() again on every pass over the live Vector, so a listener added during
        // dispatch is also called in the same round.
        for (int i=0; i<listeners.size( );i++ ){
            ((ActionListener)listeners.elementAt( i )).actionPerformed(e);
        }
    }


    public JPanel getContentPanel( ){
        return contentPanel;
    }


    public void setOptions( boolean showMini, boolean showTitle, boolean showBorder ) {
        messagePanel.setButtonsVisible( showMini, showTitle, showBorder );
    }


    public void applyTheme( SkinDecorator context ){        
        this.setBackground( context.colorScheme);
        messagePanel.applyTheme( context );
    }


    // Accessor used by DialogActionForwarder.
    static void fireAction( DialogPanel panel, ActionEvent e ){
        panel.fireAction( e );
    }
}
