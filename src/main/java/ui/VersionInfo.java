/*
 * Version tag whose init splits its string value on dots or semicolons into major, minor and patch
 * numbers, with missing parts set to zero.
 */
package ui;

/**
 * Contains version info for a particular page.
 */
public class VersionInfo extends CustomTag {
	private int major, minor, patch;
	
	public VersionInfo(HtmlPanel panel, Object value) {
		super(panel, "Version", CustomTag.TYPE_VERSION, value);
	}

	@Override
	void init() {
		String strValue = this.getStringValue().replace('.', ';');
		String[] values = strValue.split(";");
		major = Integer.parseInt(values[0]);
		// For example "2.5" gives major 2, minor 5, patch 0.
		if(values.length > 1) {
			minor = Integer.parseInt(values[1]);
		} else {
			minor = 0;
		}
		if(values.length > 2) {
			patch = Integer.parseInt(values[2]);
		} else {
			patch = 0;
		}
	}
}
