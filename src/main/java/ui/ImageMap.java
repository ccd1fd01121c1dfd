/*
 * Scans the page's HTML text for map and area tags, building a MapArea for each rect area along
 * with the name of the map enclosing it. A second scan of paragraph and img tags records each
 * image's usemap, paragraph alignment and width, and areas whose map an image matches are shifted
 * by that alignment. getAreas then filters the stored areas by type and visibility level. Tags are
 * found by plain substring search from each '<' to the next '>', so tag names must be lowercase
 * and followed by a space.
 */
package ui;

import java.util.Vector;

public class ImageMap {
	
	private Vector areas = new Vector();
	
	private MapImage[] parseImages(String html) {
		String imgAlign = null;
		Vector images = new Vector();
		int start=0, end=0;
		while((start=html.indexOf("<", end)) != -1) {
			end = html.indexOf(">", start);
			// A '<' without a later '>' stops the scan and discards every image found so far.
			if(end < start) return new MapImage[0];
			if(html.indexOf("</p>", start) == start) {
				imgAlign = null;
			}
			if(html.indexOf("<p ", start) == start) {
				// align= is searched from the tag start onward; its value is used only when the
				// offset just past align=" falls inside this tag.
				int indexN = html.indexOf("align=", start);
				int nIndex = indexN+7;
				if(nIndex > start & nIndex < end) {
					int eIndex = html.indexOf("\"", nIndex);
					// The alignment lasts until the next </p>, so it applies to every img in that
					// paragraph.
					imgAlign = html.substring(nIndex, eIndex);
				}
			}
			if(html.indexOf("<img ", start) == start) {
				int imgWidth = 0;
				int indexN = html.indexOf("width=", start);
				int nIndex = indexN+7;
				if(nIndex > start & nIndex < end) {
					int eIndex = html.indexOf("\"", nIndex);
					String strValue = html.substring(nIndex, eIndex);
					// A width that is not a plain integer leaves the width at 0.
					try {
						imgWidth = Integer.parseInt(strValue);
					} catch(NumberFormatException e) {
						imgWidth = 0;
					}
				}
				indexN = html.indexOf("usemap=", start);
				nIndex = indexN+8;
				if(nIndex > start & nIndex < end) {
					int eIndex = html.indexOf("\"", nIndex);
					String usemap = html.substring(nIndex, eIndex);
					// The paragraph alignment is stored in the image's mapName field, which
					// alignAreas passes to alignInPanel as the alignment.
					images.add(new MapImage(this, usemap, imgAlign, imgWidth));
				} else {
					// Images without usemap are still listed but never match an area.
					images.add(new MapImage(this, imgWidth));
				}
			}
		}
		MapImage[] imgArray = new MapImage[images.size()];
		images.copyInto(imgArray);
		return imgArray;
	}
	
	
	/**
	 * Areas outside any map are skipped; an area matched by several images is aligned once per
	 * match, and the last match decides because alignInPanel resets the bounds first.
	 */
	private void alignAreas(MapImage[] images) {
		// align areas
		for(int areaIndex = 0; areaIndex < this.areas.size(); areaIndex++) {
			MapArea area = getArea(areaIndex);
			String mapName = area.getMapName();
			if(mapName == null) continue;
			for(int imgIndex=0; imgIndex < images.length; imgIndex++) {
				if(images[imgIndex].matches(mapName)) {
					area.alignInPanel(images[imgIndex].mapName, images[imgIndex].width);
				}
			}
		}
	}
	
	
	public ImageMap(HtmlPanel panel) {
		String html = panel.getText();
		int start=0, end=0;
		String mapName = null;
		while((start=html.indexOf("<", end)) != -1) {
			end = html.indexOf(">", start);
			// An unclosed '<' ends parsing before images are read, leaving the areas found so far
			// unaligned.
			if(end < start) return;
			
			if(html.indexOf("</map>", start) == start) {
				// Areas after </map> carry a null map name.
				mapName = null;
			}
			if(html.indexOf("<map ", start) == start) {
				int indexN = html.indexOf("name=", start);
				int nIndex = indexN+6;
				if(nIndex > start & nIndex < end) {
					int eIndex = html.indexOf("\"", nIndex);
					// For example <map name="nav"> gives nav, which an img with usemap="#nav"
					// matches.
					mapName = html.substring(nIndex, eIndex);
				}
			}
			
			if(html.indexOf("<area ", start) == start) {
				// The area text excludes the closing '>'; MapArea.parse returns null for shapes
				// other than rect.
				String areaText = html.substring(start, end);
				MapArea area = MapArea.parse(panel, areaText, mapName);
				if(area != null) {
					areas.add(area);
				} else {
					System.out.println("Unable to parse \"area\" tag: " + areaText);
				}
			}
		}
		// figure out where the images are (centered, right, etc..)
		MapImage[] imgArray = parseImages(html);
		alignAreas(imgArray);
	}
	
	private MapArea getArea(int index) {
		return (MapArea)areas.elementAt(index);
	}
	
	/**
	 * Returns a new array, in document order, of areas of the given type whose level is at most
	 * the given level.
	 */
	public MapArea[] getAreas(int type, int level) {
		Vector matches = new Vector();
		for(int i=0; i<areas.size(); i++) {
			MapArea area = getArea(i);
			if(area.isType(type) & area.isVisibleAtLevel(level)) {
				matches.addElement(getArea(i));
			}
		}
		MapArea[] array = new MapArea[matches.size()];
		matches.copyInto(array);
		return array;
	}
	
	
	public String toString() {
		StringBuffer str = new StringBuffer();
		for(int i=0; i<areas.size(); i++) {
			str.append(getArea(i) + "\n");
		}
		return str.toString();
	}
}
