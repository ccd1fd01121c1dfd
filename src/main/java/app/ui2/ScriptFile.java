/*
 * Loads a text script from a URL into memory as lines, lets callers walk its non-empty lines with
 * a cursor, and writes them back to a file. When loading, it finds the line that carries the task
 * label; if that line's ID parameter is "0", an ID is derived from the file path and the script is
 * saved back over its source. saveTo walks the lines with the same cursor, so saving resets any
 * walk in progress.
 */
package app.ui2;

import activity.ActivityParams;
import activity.ScriptTask;
import app.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

public class ScriptFile {

	private URL url;
	private Vector lines = new Vector();
	/**
	 * Index of the line last returned by nextLine; -1 means the walk is before the first line.
	 */
	private int cursor = -1;


	public ScriptFile(URL url)
		throws IOException
	{
		this.url = url;
		load();
		// The ID check and save run only after load has filled lines, since both search the loaded
		// text.
		if (needsId()){
			assignId();
		}
	}

	public ScriptFile(){
	}

	public ScriptFile(String s) throws IOException {
		this(new URL("file:"+s));
	}

	private void load() throws IOException {
		InputStream in = url.openStream();
		BufferedReader r = new BufferedReader( new InputStreamReader(in) );
		lines.removeAllElements();
		String str;
		while ( (str = r.readLine()) != null){
			lines.addElement( str );
		}

		in.close();
	}

	private void replaceId(String newId) {
		int n = findIdLine();
		if (n==-1) return;

		String line = getLine(n);
		ActivityParams ps = new ActivityParams(null, line);
		String id = ps.getString("ID", (String)null);
		if (id==null) return;

		// Only text written exactly as "/ID=" followed by the old value is changed; in any other
		// form the line is stored back unchanged.
		line = line.replaceAll("/ID="+id, "/ID="+newId);
		lines.setElementAt(line, n);
	}

	private boolean needsId() {
		int n = findIdLine();
		if (n==-1) return false;

		String line = getLine(n);
		ActivityParams ps = new ActivityParams(null, line);
		String id = ps.getString("ID", "");
		// A missing ID gives the "" default and so returns false; only a value of "0" triggers an
		// ID assignment.
		return (id.equalsIgnoreCase("0"));
	}

	private int findIdLine(){

		for (int i=0; i < lines.size(); i++){
			String line = getLine(i);
			ActivityParams ps = new ActivityParams(null, line);
			if ( ps.isKey( ScriptTask.taskLabel) ) return i;
		}

		return -1;
	}

	private void assignId()
		throws IOException 
	{
		String path = url.getPath();
		String filename = FileUtil.normalizePath(path);
		// The key is the normalized directory followed by the normalized full path.
		String dir = FileUtil.normalizePath( (new File(path)).getParent() );
		String key = dir+filename;

		long id = 0;
		// Uses the multiply-by-31 string hash in a long, which wraps silently on overflow, e.g. a
		// key "ab" gives 97*31+98 = 3105.
		for (int i=0; i < key.length(); i++){
			char c = key.charAt(i);
			id = id * 31 + (long)c;
		}

		replaceId( Long.toString( Math.abs(id) ) );
		save();
	}
	
	public void saveTo(String path)
		throws IOException
	{
		BufferedWriter w = new BufferedWriter( new FileWriter(path) );
		String line = firstLine();
		while (line != null){
			w.write(line);
			w.newLine();
			line = nextLine(); 
		}
		
		w.close();
		
	}
	public void save()
		throws IOException
	{
		saveTo( url.getPath() );
	}

	private String getLine(int i){
			// Returns null for any index outside the list instead of throwing.
			return ((i<0|i>=lines.size())? null : (String)lines.elementAt(i));
	}

	/**
	 * Skips empty lines by calling itself once per blank line, and returns null once the cursor is
	 * past the last line.
	 */
	public String nextLine(){
		if (cursor+1 >= lines.size()) return null;
		cursor++;
		String line = getLine(cursor);
		if ( line.length()==0){
			return nextLine();
		}
		return line;
	}

	public String firstLine(){
		cursor = -1;
		return nextLine();
	}

	public String getPath(){
		return url.getPath();
	}


	public String toString(){
		if (lines.size()==0) return super.toString();

		// The added '/' means indexOf always finds one, so "Script=Intro/ID=5" and a bare
		// "script=Intro" both yield "Intro"; the prefix test ignores case.
		String line = ((String)getLine(0)).trim() + '/';

		if ( !(line.toLowerCase().startsWith( "script=" )) )
			return super.toString();

		line = line.substring( 7, line.indexOf('/') );
		return line;
	}


}
