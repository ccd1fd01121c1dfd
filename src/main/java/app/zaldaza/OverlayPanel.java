/*
 * Paints a drill page and its related marks onto a transparent, unbuffered panel when it is
 * printed. It uses the viewport of an attached Ruler as the shared world-to-screen transform, so
 * setView must be called before print. The model must be given to the constructor because setZoom
 * reads its fonts. print layers the ruler background, the current page, tick and marker passes for
 * related pages, overlays, a movement path, a target ring and an optional SAMPLE watermark.
 */
package app.zaldaza;

import app.chart.view.Ruler;
import app.chart.view.ViewTransform;
import app.config.Point2;
import app.drill.Cell;
import app.drill.DrillFile;
import app.drill.ItemList2;
import app.drill.BaseList;
import app.drill.Page;
import app.drill.SceneItem;
import app.drill.SheetRow;
import app.drill.Text;
import app.drill.TextProp;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

/**
Transparent panel that draws the coordinates of a drill page for printing.
*/
public class OverlayPanel extends JPanel {
	private DrillFile model;
	private Ruler ruler=null;
	private ViewTransform transform=null;
	private float zoom=1;
	/**
	 * Indices of the primary page and a second page; a secondIndex of -1 means there is no second
	 * page for the bounds and line-tick passes.
	 */
	private int currentIndex,secondIndex;
	/**
	 * print compares this with SheetRow.TYPE_LINE and SheetRow.TYPE_DOUBLE to pick the extra tick
	 * or marker pass.
	 */
	private int drawMode;
	private boolean showCurrent=false,mirror=false,showPoints=true,
			useBlack=true,useOwnStyle=true,showOverlays=true;			
	private int markerSize=2, markerRadius=1;
	private Color markerColor=Color.black;
	private Font markFont,labelFont;
	private boolean showSecondary,showSample;
	//letters L, P, S and T choose what fitView takes into the bounds
	private String boundsFlags="";
	private Point2[] pathPoints=null;
	public OverlayPanel() {
		try {
			init();
			}
		catch(Exception ex) {
			ex.printStackTrace();
			}
		}
	public OverlayPanel(DrillFile model,
						int currentIndex,int secondIndex,int drawMode,
						boolean showSecondary,boolean showSample) {
		this.model=model;
		this.currentIndex=currentIndex;
		this.secondIndex=secondIndex;
		this.drawMode=drawMode;
		this.showSample=showSample;
		this.showSecondary=showSecondary;
		setDoubleBuffered(false);
		setOpaque(false);
		setLayout(null);
		setZoom(zoom);
		}
	private void init() {}
	
	/**
	 * Grows a bounding box over the sources picked by boundsFlags and fits the transform to it
	 * with a 2.5 margin argument. It then offsets the view so the box center sits at the origin,
	 * with the sign flipped when mirrored.
	 */
	private void fitView() {
		float minX=Float.MAX_VALUE;
		float maxX=-Float.MAX_VALUE;
		float minY=Float.MAX_VALUE;
		float maxY=-Float.MAX_VALUE;
		int size;
		// The L flag starts maxY at the ruler bottom plus 1.5; the point passes that follow can
		// only push it higher.
		if(boundsFlags.indexOf('L')!=-1) maxY=ruler.getBottom()+1.5f;
		if(boundsFlags.indexOf('P')!=-1) {
			Page page=model.getPage(currentIndex);
			size=page.size();
			Cell dot;
			for(int i=0;i<size;i++) {
				dot=page.getShape(i);
				if(dot.isHidden()==false) {
					if(minX>dot.position.x) minX=dot.position.x;
					if(maxX<dot.position.x) maxX=dot.position.x;
					if(minY>dot.position.y) minY=dot.position.y;
					if(maxY<dot.position.y) maxY=dot.position.y;
					}
				}
			}
		if((boundsFlags.indexOf('S')!=-1) && (secondIndex!=-1)) {
			Page page=model.getPage(secondIndex);
			size=page.size();
			Cell dot;
			for(int i=0;i<size;i++) {
				dot=page.getShape(i);
				if(dot.isHidden()==false) {
					if(minX>dot.position.x) minX=dot.position.x;
					if(maxX<dot.position.x) maxX=dot.position.x;
					if(minY>dot.position.y) minY=dot.position.y;
					if(maxY<dot.position.y) maxY=dot.position.y;
					}
				}
			}
		if(boundsFlags.indexOf('T')!=-1) {
			Page page=model.getPage(currentIndex);
			BaseList list=page.getLayout();
			if(list!=null) {
				size=list.size();
				for(int i=0;i<size;i++) {
					SceneItem item=list.getAt(i);
					// Each item is updated against the transform first, so text prop endpoints are
					// current before they are measured.
					item.update(transform);
					if(item.hasFlag(2)) {
						Point2[] points=((TextProp)item).endpoints;
						int i2s=points.length;
						for(int i2=0;i2<i2s;i2++	) {
							if(minX>points[i2].x) minX=points[i2].x;
							if(maxX<points[i2].x) maxX=points[i2].x;
							if(minY>points[i2].y) minY=points[i2].y;
							if(maxY<points[i2].y) maxY=points[i2].y;
							}
						}
					}
				}
			}
		transform.fitToBounds(minX,minY,maxX,maxY,2.5f);
		// The sum is truncated to int before halving: minX -20.3 and maxX 40.9 give 20.6, then 20,
		// then a center of 10.
		int gndX=new Float(minX+maxX).intValue()/2;
		int gndY=new Float(minY+maxY).intValue()/2;
		if(mirror) transform.setOffset(gndX,gndY);
		else transform.setOffset(-gndX,-gndY);
		ruler.updateLayout();
		}
	/**
	Draws the page's line items over the stage.
	*/
	private void drawShapes(Graphics g,Page page) {
		BaseList list=page.getLayout();
		if(list==null) return;
		g.setColor(Color.black);
		SceneItem obj;
		int size=list.size();
		for(int i=0;i<size;i++) {
			obj=list.getAt(i);
			if(obj!=null) {
				// Only items whose flags equal exactly 4 are treated as Text here, unlike
				// drawObjects, which tests the bit with hasFlag.
				if(obj.getFlags()==4) {
					Text line=(Text)obj;
					line.update(transform);
					line.drawInContext(g,page,transform);
					}
				}
			}
		}
	private void drawPage(Graphics g,int index) {
		Page page=model.getPage(index);
		if(page==null) return;
		Cell dot;
		transform.setInverted(mirror);
		drawShapes(g,page);
		//draw the points first
		int size=page.size();
		// Cast items are drawn with markFont, which holds the model's scaled label font, before
		// the symbols are drawn.
		if(showPoints) {
			ItemList2 doll=model.getCastList();
			g.setFont(markFont);
			g.setColor(Color.black);
			for(int i=0;i<size;i++) {
				dot=page.getShape(i);
				dot.updateLayout(transform);
				doll.drawItem(g,transform,dot,model.labelEnabled);
				}
			}
		g.setFont(labelFont);
		FontMetrics fm=g.getFontMetrics();
		// Half the ascent less one, together with half the symbol's width below, centers the
		// symbol on its point: an ascent of 12 gives a vertical offset of 5.
		int vOff=(fm.getAscent()/2)-1;
		g.setColor(Color.black);
		for(int i=0;i<size;i++) {
			dot=page.getShape(i);
			dot.updateLayout(transform);
			dot.drawDiamond(g,transform);
			// Black is set once before the loop, so with useBlack every symbol stays black;
			// otherwise each cell takes its page color.
			if(useBlack==false) g.setColor(page.getCellColor(dot));
			int hOff=fm.stringWidth(dot.symbol+"")/2;
			dot.drawSymbol(g,transform,hOff,vOff,false,mirror);
			}
		}
	private void drawWatermark(Graphics g) {
		// Inversion is turned off so the watermark is never mirrored.
		transform.setInverted(false);
		// The box size follows the zoom: an xScale of 4 gives a scale of 40 and a white box 199 by
		// 79 pixels just inside the corner at world (-25,-10).
		int scale=new Float(transform.xScale*10).intValue();
		Point at=transform.toScreen(new Point2(-25,-10));//ul corner
		g.setColor(Color.white);
		g.fillRect(at.x+1,at.y+1,(5*scale)-1,(2*scale)-1);
		g.setColor(Color.black);
		g.setFont(new Font("Dialog",Font.BOLD,72));
		FontMetrics fm=g.getFontMetrics();
		Point dot=transform.toScreen(new Point2(0,0));
		// Centers SAMPLE horizontally on the world origin and vertically using half of ascent
		// minus leading.
		g.drawString("SAMPLE",dot.x-(fm.stringWidth("SAMPLE")/2),
				dot.y+((fm.getAscent()-fm.getLeading())/2));
		}
	private void drawObjects(Graphics g,int index) {
		if(showOverlays==false) return;
		Page page=model.getPage(index);
		if(page==null) return;
		BaseList list=page.getLayout();
		if(list==null) return;
		transform.setInverted(mirror);
		SceneItem item;
		g.setColor(Color.black);
		int size=list.size();
		for(int i=0;i<size;i++) {
			item=list.getAt(i);
			item.update(transform);
			// Own-style text props are drawn with their font size scaled by zoom, so 12 at zoom
			// 1.5 becomes 18. The original size is then restored, leaving the model object
			// unchanged.
			if(useOwnStyle && item.hasFlag(2)) {
				TextProp text=(TextProp)item;
				int savedFontSize=text.fontSize;
				text.fontSize=Math.round(text.fontSize*zoom);
				item.draw(g,transform);
				text.fontSize=savedFontSize;
				}
			else if(item.hasFlag(4)) {
				item.drawInContext(g,page,transform);
				}
			else item.draw(g,transform);
			}
		}
	/**
	 * Draws a single mark for each point in selected page.
	 * */
	private void drawMarkers(Graphics g,int index) {
		Page page=model.getPage(index);
		if(page==null) return;
		if(useBlack==false) g.setColor(markerColor);
		else g.setColor(Color.black);
		transform.setInverted(mirror);
		int size=page.size();
		Cell dot;
		Point pt;
		for(int i=0;i<size;i++) {
			dot=page.getShape(i);
			dot.updateLayout(transform);
			pt=dot.getScreenPoint(transform);
			// Offsetting by markerRadius centers a markerSize circle on the point; a size of 5
			// gives a radius of 2.
			g.fillOval(pt.x-markerRadius,pt.y-markerRadius,markerSize,markerSize);
			}
		}
	private void drawPath(Graphics g,int index) {
		if(pathPoints==null) return;
		if(pathPoints.length==0) return;
		// This is the selected group's symbol on the current page; without one, firstPt stays at
		// (0,0).
		Cell symbol=model.getSymbolAt(model.getSelectedGroup(),index);
		Point firstPt=new Point(0,0), lastPt=new Point(0,0);
		if (symbol!=null) firstPt = symbol.getScreenPoint(transform);
		int ptSize=20;
		int ptRadius=ptSize/2;
		g.setColor(Color.red);
		for(int i=1; i<pathPoints.length; ++i) {
			Point currentPt = transform.toScreen(pathPoints[i]);
			Point prevPt = transform.toScreen(pathPoints[i-1]);
			g.drawLine(currentPt.x, currentPt.y, prevPt.x, prevPt.y);
		}
		// A square marks the path's first point and a filled circle its last point. Each is
		// skipped when it falls on the selected symbol's screen position.
		lastPt=transform.toScreen(pathPoints[0]);
		if (!firstPt.equals(lastPt))
			g.drawRect(lastPt.x-ptRadius, lastPt.y-ptRadius, ptSize, ptSize);
		lastPt=transform.toScreen(pathPoints[pathPoints.length-1]);
		if (!firstPt.equals(lastPt))
			g.fillOval(lastPt.x-ptRadius, lastPt.y-ptRadius, ptSize, ptSize);
	}
	private void drawTicks(Graphics g,int index) {
		Page page=model.getPage(index);
		if(page==null) return;
		if(useBlack==false) g.setColor(markerColor);
		else g.setColor(Color.black);
		transform.setInverted(mirror);
		int size=page.size();
		Cell dot;
		Point pt;
		for(int i=0;i<size;i++) {
			dot=page.getShape(i);
			dot.updateLayout(transform);
			pt=dot.getScreenPoint(transform);
			g.fillOval(pt.x,pt.y,2,1);
			}
		}
	private void drawTarget(Graphics g,int index) {
		if (model.getSelectedGroup()==-1) return;
		int size=30;
		int radius=15;
		int circles=4;		
		Cell symbol=model.getSymbolAt(model.getSelectedGroup(),index);
		if(symbol==null) return;
		Point pt=symbol.getScreenPoint(transform);
		g.setColor(Color.red);
		for(int i=0; i<circles; ++i) {
			// The four rings are each inset one pixel, with diameters 30, 28, 26 and 24, and all
			// stay centered on the symbol.
			g.drawOval(pt.x-radius+i, pt.y-radius+i, size-(i*2), size-(i*2));
			}
		}
	//
	// overrides
	//
	@Override
	public void print(Graphics g) {
		// Bounds are refit only when flags are set; otherwise the ruler's current viewport is used
		// as it is.
		if(boundsFlags.length()>0) fitView();
		if(ruler!=null) {
			ruler.fitBackground();
			ruler.draw(g);
			}
		drawPage(g,currentIndex);
		if(showCurrent) drawTicks(g,currentIndex);
		if(drawMode==SheetRow.TYPE_LINE && secondIndex!=-1) {
			// Ticks go on the pages strictly between the two indices: current 3 and second 7 tick
			// pages 4, 5 and 6.
			for(int i=Math.min(currentIndex,secondIndex)+1;
					i<Math.max(currentIndex,secondIndex);i++)
				drawTicks(g,i);
			}
		if(showSecondary) drawMarkers(g,secondIndex);
		if(drawMode==SheetRow.TYPE_DOUBLE)
			drawMarkers(g,Math.round((currentIndex+secondIndex)/2));
		drawObjects(g,currentIndex);
		drawPath(g, currentIndex);	
		drawTarget(g, currentIndex);
		// With the non-short-circuit or, the watermark is drawn when the model is in mirror view
		// or a sample was requested.
		if(model.mirrorView|showSample) drawWatermark(g);
		}
	public void setView(Ruler ruler) {
		this.ruler=ruler;
		// The transform is the ruler's own viewport object, so the changes fitView makes act on
		// that viewport.
		transform=ruler.getViewport();
		}
	public Ruler getView() {
		return ruler;
		}
	public void setShowPoints(boolean state) {
		showPoints=state;
		}
	/** Marks the positions of the current page with ticks. */
	public void setAxesVisible(boolean state) {
		showCurrent=state;
		}
	public void setUseBlack(boolean state) {
		useBlack=state;
		}
	public void setMirror(boolean state) {
		mirror=state;
		}
	public void setShowOverlays(boolean state) {
		showOverlays=state;
		}
	public void setMarker(Color color,int size) {
		markerColor=color;
		markerSize=size;
		markerRadius=size/2;
		}
	public void setZoom(float zoom) {
		this.zoom=zoom;
		// The symbol font is stored in labelFont and the label font in markFont, and drawPage uses
		// each under those field names.
		labelFont=model.scaledSymbolFont(this.zoom);
		markFont=model.scaledLabelFont(this.zoom);
		}
	/**
	 * Sets a list of points to draw to display a symbol's movement.
	 * @param list points to draw
	 * */	
	public void setPathPoints(Point2[] list) {
		pathPoints=list;
		}	
}
