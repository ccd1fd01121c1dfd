package R;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

/**
 * Loads sound name aliases from soundBank.txt and plays sound
 * files with an AudioClip.
 */
public class SoundBank
{
	// Loaded tuple of names: (user_soundName, file_soundName).
	private Hashtable aliases = new Hashtable();

	// The clip being played.
	private AudioClip clip;

	// Directory holding the sound files.
	private String basePath;

	// Load the sound aliases from the given directory.
	public SoundBank(String path)
	{
		this.basePath = path;

		loadSoundBank();

	} // SoundBank

	// Fetch the external names from file.
	private void loadSoundBank()
	{
		try
		{
			// basePath is joined as plain text, so it must end with a separator for the file name
			// to land inside the directory.
			URL url = new URL("file:" + basePath + "soundBank.txt");

			InputStream in = url.openStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			StringBuffer buffer = new StringBuffer();

			String line;

			while ( (line = reader.readLine()) != null)
			{
				// Append a comment marker so every line has one.
				line = line + "//";

				// Lines without a space before any comment hold no alias and are skipped.
				int split = line.indexOf(' ');
				if (split < 0 || split > line.indexOf("//"))
					continue;
				String user_soundName = line.substring(0, split).trim().toUpperCase();
				// The appended marker guarantees indexOf("//") finds one, so the alias stops at
				// any comment on the line.
				String file_soundName = line.substring(split, line.indexOf("//")).trim().toLowerCase();

				// A repeated user name overwrites the earlier alias.
				aliases.put(user_soundName, file_soundName);

			} // while

			in.close();

		}
		catch (Exception e) {}

	} // loadSoundBank

	// Play the file mapped to the given sound name, or the
	// name itself when it has no alias.
	public void playSound(String path)
	{
		// Lookup is case-insensitive because keys were stored upper-cased.
		String prePath = (String) aliases.get(path.toUpperCase());

		if (prePath != null)
			playFile(basePath + prePath);
		else
			playFile(basePath + path);

	} // playSound

	// Playing routine; a null path stops the clip.
	public void playFile(String path)
	{
		if (path == null)
		{
			// Nothing to stop if no clip was ever played.
			if (clip != null)
				clip.stop();
			return;
		}

		try
		{
			// Construct URL for the file.
			URL url = new URL("file:" + path);
			// Each call replaces the clip; the previous clip keeps its own playback state.
			clip = Applet.newAudioClip(url);
			clip.play();
		}
		catch(Exception e){e.printStackTrace();}

	} // playFile

} // class
