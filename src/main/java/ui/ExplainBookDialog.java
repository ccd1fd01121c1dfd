/*
 * Undecorated modal dialog whose showing and hiding are animated by an FXWorker. setVisible
 * records the direction in shown and starts the worker, whose ticks go to fadeListener;
 * animateShow grows the dialog from the start size to the target size while moving its centre to
 * the owner's centre, and animateHide varies only the height at the target width. When hiding,
 * both run backwards and call super.setVisible(false) on the final frame. The frame/message
 * constructor creates no worker, so that dialog shows and hides at once.
 */
package ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

import app.FXWorker;
import app.PlaybackController;
import app.util.WindowUtils;
import layout.PanelLayout;

public class ExplainBookDialog extends JDialog{
	public static int MODE_NORMAL =0;
	public static int MODE_EXPANDED =1;
	private Frame owner;
	int mode = MODE_NORMAL;
	
	private DialogPanel content =new DialogPanel();
	private PanelLayout layout = new PanelLayout();
	private FXWorker fader = null;
	private int targetWidth,  targetHeight;
	private int startHeight,  startWidth;
	/**
	 * Integer.MAX_VALUE means the origin is not yet set; it is captured on the first frame of a
	 * show.
	 */
	private int originX = Integer.MAX_VALUE,originY, anchorX = Integer.MAX_VALUE, anchorY;
	private boolean shown = true;
	private ActionListener fadeListener =new ModeActionListener(this);
	
	/**
	 * The third argument is passed to JDialog as its modal flag; no fader is created, so
	 * visibility changes take effect at once.
	 */
	public ExplainBookDialog(Frame owner, String message, boolean imgIcon){
       super(owner,message,imgIcon);
       try{
    	   
    	  setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
          initContent();
          setSize(new Dimension(300,300));
       }
       catch(Exception ex){
    	   ex.printStackTrace();
       }
}//endBlock

/**
 * Constructor.
 * @param context
 * @param width
 * @param height
 */
public ExplainBookDialog(PlaybackController context, int width, int height){
    // Target size is set from the given width and height.
    super(context.getMainPanel().getFrame(),"ExplainBookCode",true);
   try{
    // With both start values at 0, the dialog starts with no size and is centred over the owner
    // before it grows.
    startHeight = 0;
    startWidth = 0;
    setTargetSize(width,height);
   
	   owner =context.getMainPanel().getFrame();
	   setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	   content = new DialogPanel(owner,this,context);
	   initContent();   
	   setSize(new Dimension(startHeight,startWidth));
	    WindowUtils.centerOver(owner,this);
	    // Each worker tick reaches the animation through fadeListener.
	    fader = context.getFtpLibrary().createWorker("DecoratedDialog",20,1,25,fadeListener);
	    fader.setCosineCurve(true);
   }
   catch(Exception ex){
   ex.printStackTrace();
   }
}

private void initContent(){
	content.addActionListener(new HideActionListener2(this));
	  // Must be called before the dialog becomes displayable, because AWT rejects a decoration
	  // change after that.
	  setUndecorated(true);
	 content.setLayout(layout);
	 getContentPane().add(content);
	 }

/*****************************************************
 * Animation step that only changes the height; the width stays at the target width.
 */
final void animateHide(){
	// Example: startHeight 0, targetHeight 200 at 25 percent gives a height of 50, while the width
	// stays at targetWidth; when hiding, the percentage is reversed.
	int diffY;
	int currentWidth,currentHeight;
	
	diffY =targetHeight-startHeight;
	
	Rectangle newBounds;
	int percentDone =fader.getPercentDone();
	
	// Only the origin is captured here; the anchor comes from animateShow.
	if(percentDone ==0 &&shown &&originX==Integer.MAX_VALUE){
	originX =this.getX();
	originY =this.getY();
	}
	if(!shown){
		percentDone =100-percentDone;
	}//endBlock
	//calculate bounds
	currentHeight =startHeight+diffY*percentDone/100;
	currentWidth =targetWidth;
	

	newBounds =new Rectangle(originX-currentWidth/2,originY-currentHeight/2, currentWidth, currentHeight);
	newBounds.translate((anchorX-originX)*percentDone/100,(anchorY-originY)*percentDone/100);
	this.setBounds(newBounds);
	
	if(fader.isFinished()){
		if(!shown){
		super.setVisible(false);
		}
	}//endBlock
}//endBlock

/*****************************************************
 * Animation step that changes width and height and moves towards the owner's center.
 */
final void animateShow(){
	// Example: start 0x0, target 400x300, owner at (0,0) sized 800x600 gives an anchor of
	// (400,300); at 50 percent the size is 200x150, centred half way from the origin to that
	// anchor.
	int diffX,
		diffY;
	int currentWidth,currentHeight;
	diffX =targetWidth-startWidth;
	diffY =targetHeight-startHeight;
	Rectangle newBounds;
	int percentDone =fader.getPercentDone();
	
	if(percentDone ==0 &&shown &&originX==Integer.MAX_VALUE){
	originX =this.getX();
	originY =this.getY();
	anchorX =owner.getX()+owner.getWidth()/2;
	anchorY = owner.getY()+owner.getHeight()/2;
	}
	if(!shown){
		percentDone =100-percentDone;
	}//endBlock
	
	//calculate bounds
	currentHeight =startHeight+diffY*percentDone/100;
	currentWidth =startWidth+diffX*percentDone/100;
	//create bounds
	newBounds =new Rectangle(originX-currentWidth/2,originY-currentHeight/2, currentWidth, currentHeight);
	newBounds.translate((anchorX-originX)*percentDone/100,(anchorY-originY)*percentDone/100);
	this.setBounds(newBounds);
	
	
	// Only a finished hide acts; it calls super to bypass the animated override.
	if(fader.isFinished()){
		if(!shown){
		super.setVisible(false);
		}
	}//endBlock
}//endBlock



public JPanel getContentPanel(){
	return content.getContentPanel();
}
@Override
public void paint(Graphics g){
	// On Mac, painting is skipped while the fader runs.
	if(WindowUtils.isMac()){
		
		if(fader != null && fader.isRunning()){
		return;
		}
	}//endBlock
	super.paint(g);
}//endBlock
@Override
public void setVisible(boolean flag){
	// A dialog without a fader, from the first constructor, changes visibility immediately.
	if(fader == null){
	super.setVisible(flag);
	return;
	}//endBlock
	
	if(flag){
	shown = true;
	fader.start();
	// The dialog is made visible at the start of a show; a hide leaves it visible until the final
	// frame.
	super.setVisible(flag);
	}//endBlock
	
	else{
	shown = false;
	fader.start();
	}
}//endBlock

public void setTargetSize(int width, int height){
	targetHeight = height;
	targetWidth = width;
	
}

@Override
public void setTitle(String title){
	// The text goes to the content panel as its message, not to the undecorated window's title.
	content.setMessage(title);
}
/**
 * Set the optional controls.
 * @param showBuy
 * @param showNext
 * @param showPrevious
 */
public void setControls(boolean showBuy,boolean showNext,boolean showPrevious){
	content.setOptions(showBuy,showNext,showPrevious);
}

}//endClass
