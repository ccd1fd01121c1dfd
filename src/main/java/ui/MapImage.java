/*
 * Holds one img tag's usemap value, paragraph alignment and width for ImageMap. matches accepts
 * the map name bare or prefixed with '#', ignoring case; images without usemap never match.
 */
package ui;

/**
 * Used to store map image info
 *
 */
class MapImage {
	final ImageMap owner;
	String useMap, mapName;
	int width;

	public MapImage(ImageMap owner, int width) {
		this.owner = owner;
		this.width = width;
	}
	
	public MapImage(ImageMap owner, String useMap, String mapName, int width) {
		this.owner = owner;
		this.useMap = useMap;
		this.mapName = mapName;
		this.width = width;
	}
	
	public boolean matches(String mapName) {
		if(useMap == null) return false;
		if(useMap.equalsIgnoreCase(mapName)) return true;
		if(useMap.equalsIgnoreCase("#"+mapName)) return true;
		return false;
	}
}
