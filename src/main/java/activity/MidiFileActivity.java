/*
 * Loads the MIDI song named by the command's mode and chooses which track to use. The constructor
 * finds the file, falls back to decrypting a .pmd copy into lib/temp.mid, creates the song and
 * applies any Benchmark track. When no track is set, activation takes it from the profile's
 * instrument or shows an instrument picker. The picker's InstrumentPickListener then selects the
 * track and refreshes.
 */
package activity;

import java.awt.event.ActionListener;
import java.io.File;

import app.ui3.ScriptGroupPanel;
import app.domain.Instrument2;
import R.MidiFileCrypt;
import R.MidiScore;
import app.profile.Profile;
import app.util.FileUtil;

public class MidiFileActivity extends CommandBase {

	public static String typeName = "MIDIFILE";

	private String midiPath;
	private int layoutMode;
	private String benchmark;

	MidiScore player;
	ScriptGroupPanel instrumentPicker;
	private ActionListener pickerListener;

	public MidiFileActivity(ActivityParams params) {
		super(params, typeName);
		midiPath = params.getMode();
		// Prefixes are tested in order: LABEL gives click mode, PROGRAM2 gives brass mode, and
		// anything else, including the default PROGRAM, gives program mode.
		String mode = params.getString("Layout", "PROGRAM").toUpperCase();
		if (mode.startsWith("LABEL")) {
			layoutMode = MidiScore.MODE_CLICK;
		} else if (mode.startsWith("PROGRAM2")) {
			layoutMode = MidiScore.MODE_BRASS;
		} else {
			layoutMode = MidiScore.MODE_PROGRAM;
		}

		String midiDir = findMidiDir(midiPath);
		// Fall back to the .pmd equivalent if the file does not exist...
		if (midiDir.length() == 0) {
			String midiPathOld = FileUtil.stripExtension(midiPath, "mid");
			midiPathOld = FileUtil.replaceExtension(midiPathOld, "pmd");
			String midiDirOld = findMidiDir(midiPathOld);
			if (midiDirOld.length() != 0) {
				// The decrypted copy always goes to lib/temp.mid, and the song then loads from
				// there. A decrypt exception is swallowed, so the load below still runs.
				midiPath = "temp.mid";
				midiDir = "lib/";
				try {
					String oldPath = midiDirOld + midiPathOld;
					String newPath = midiDir + midiPath;
					MidiFileCrypt.decrypt(oldPath, newPath);
				} catch (Exception e) {
				}
			}
		}

		try {
			player = getSession().getSequencer().createSong(midiDir + midiPath,
					layoutMode);
		} catch (Exception e) {
			getContext().abortWithError(
					"Error loading " + midiDir + midiPath + "\nReason: "
							+ e.getMessage());
		}

		// Benchmark is used as a track number if it parses as an integer, otherwise as a track
		// name. The empty default takes the name path.
		benchmark = params.getString("Benchmark", "");
		int track;
		try {
			track = new Integer(benchmark).intValue();
		} catch (Exception e) {
			track = player.findTrackByName(benchmark);
		}
		player.setSelectedTrack(track);
	}

	/**
	 * Looks first beside the running script, then in "shared files/midi/" under the parent of the
	 * script's folder. Returns that folder with a trailing slash, or an empty string if neither
	 * holds the file. For lessons/a/x.scp it tries lessons/a/ and then lessons/shared files/midi/.
	 */
	private String findMidiDir(String midiPath) {

		String file = getContext().getSourceName();
		File temp = new File(file);
		String parentPath = temp.getParent();
		String midiDir = parentPath + '/';
		if (!FileUtil.fileExists(midiDir + midiPath)) {
			parentPath = new File(midiDir).getParent();
			midiDir = parentPath + '/' + "shared files/midi/";
			if (!FileUtil.fileExists(midiDir + midiPath)) {
				midiDir = "";
			}
		}
		return midiDir;
	}

	/**
	 * Returns false when there is no profile or instrument. An instrument name with no matching
	 * track aborts with an error and also returns false.
	 */
	private boolean applyInstrument() {
		Profile profile = getAccount().getSelectedItem();
		if (profile == null)
			return false;
		Instrument2 instrument = profile.getSchool();
		if (instrument == null)
			return false;
		player.setSelectedTrack(player.findTrackByName(instrument.getName()));
		if (player.getSelectedTrack() == null) {
			getContext().abortWithError(
					"The instrument [" + instrument
							+ "] can not be used with this lesson.");
			return false;
		} else {
			getDataSource().select(instrument);
			refresh();
			return true;
		}
	}

	private void showInstrumentPicker() {
		pickerListener = new InstrumentPickListener(this);
		Instrument2 i = getDataStore().getCurrentSong();
		String name = null;
		if (i!= null){
			name = i.getName();
		}
		instrumentPicker = new ScriptGroupPanel(getSession(),
				"Pick an Instrument", player.getInstrumentNames(),name);
		instrumentPicker.addNextListener(pickerListener);
		getSequence().setContent(instrumentPicker);
		instrumentPicker.focusList();
	}

	public synchronized void activate() {
		if (isActive()) {
			return;
		}
		super.activate();
		if (player.getSelectedTrack() == null) {
			if (!applyInstrument())
				showInstrumentPicker();
		} else {
			refresh();
		}
	}

	/**
	 * Removes any picker still on screen before the normal refresh, so a later activation starts
	 * without one.
	 */
	public void refresh() {
		if (instrumentPicker != null) {
			getSequence().removeContent(instrumentPicker);
			instrumentPicker = null;
			pickerListener = null;
		}
		super.refresh();
	}

	public MidiScore getPlayer() {
		return this.player;
	}

}
