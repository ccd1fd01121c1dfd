/*
 * A script step that sets which of three playback parts (benchmark, accompaniment and clicks) are
 * selected on the session's sequencer, then ends and advances at once. Its Select, Disable, Flash
 * and Hide options are kept as flags, which are read through isSelected, isEnabled, isFlashing and
 * isHidden, each taking one MidiScore result code.
 */
package activity;

import R.MidiPlayer;
import R.MidiScore;

public class SpeakerCommand extends CommandBase
{
	public static String speakerKey = "SPEAKER";
	
	private MidiPlayer track;
	private boolean firstRun = true;
	private boolean visible = true;
	private boolean reset = true;
	private boolean selectAccompaniment;
	private boolean selectBenchmark;
	private boolean selectClicks;
	private boolean hasSelect;
	private boolean disableAccompaniment;
	private boolean disableBenchmark;
	private boolean disableClicks;
	private boolean hasDisable;
	private boolean flashAccompaniment;
	private boolean flashBenchmark;
	private boolean flashClicks;
	private boolean hasFlash;
	private boolean hideAccompaniment;
	private boolean hideBenchmark;
	private boolean hideClicks;
	private boolean hasHide;
	
	public SpeakerCommand(ActivityParams params)
	{
		super(params, speakerKey);
		
		// A mode starting with "HIDDEN" in any case makes isVisible false.
		visible = !params.getMode().toUpperCase().startsWith("HIDDEN");
		reset = params.hasParam("Reset");
		track = getSession().getSequencer();
		
		// Each option is matched by substring on its upper-cased text, so "Benchmark+Clicks" sets
		// both flags. Any non-empty text sets the matching has flag, even if it contains no known
		// word.
		String sel = params.getString("Select", "").toUpperCase();
		hasSelect = sel.length() > 0;
		selectBenchmark = sel.indexOf("BENCHMARK") != -1;
		selectAccompaniment = sel.indexOf("ACCOMPANIMENT") != -1;
		selectClicks = sel.indexOf("CLICKS") != -1;
		
		String dis = params.getString("Disable", "").toUpperCase();
		hasDisable = dis.length() > 0;
		disableBenchmark = dis.indexOf("BENCHMARK") != -1;
		disableAccompaniment = dis.indexOf("ACCOMPANIMENT") != -1;
		disableClicks = dis.indexOf("CLICKS") != -1;
		
		String fla = params.getString("Flash", "").toUpperCase();
		hasFlash = fla.length() > 0;
		flashBenchmark = fla.indexOf("BENCHMARK") != -1;
		flashAccompaniment = fla.indexOf("ACCOMPANIMENT") != -1;
		flashClicks = fla.indexOf("CLICKS") != -1;
		
		String hide = params.getString("Hide", "").toUpperCase();
		hasHide = hide.length() > 0;
		hideBenchmark = hide.indexOf("BENCHMARK") != -1;
		hideAccompaniment = hide.indexOf("ACCOMPANIMENT") != -1;
		hideClicks = hide.indexOf("CLICKS") != -1;
		
		// This preference overrides Select, but it only counts when Select is given, because
		// isSelected ignores these flags otherwise.
		if(getSession().getSettings().getPreferenceBoolean("BenchmarkOnly", false))
		{
			selectAccompaniment = false;
			selectClicks = false;
			selectBenchmark = true;
		}
	}

	
	public boolean isVisible()
	{
		return visible;
	}
	
	/**
	 * Without Select, the sequencer's current option is kept. With Select, the scripted value
	 * applies on every activation when Reset is given, and otherwise only on the first. Codes
	 * other than the three fall back to the current option.
	 */
	public boolean isSelected(int result)
	{
		if(!hasSelect)
			return track.isOption(result);
		
		if(reset|firstRun)
		{
			if(result == MidiScore.RESULT_CURRENT)
				return selectBenchmark;
			if(result == MidiScore.RESULT_LAST)
				return selectAccompaniment;
			if(result == MidiScore.RESULT_CLICK)
				return selectClicks;
		}
		return track.isOption(result);
	}
	
	/**
	 * With Disable given, an unknown result code counts as disabled. Without Disable, every code
	 * is enabled.
	 */
	public boolean isEnabled(int result)
	{
		if(!hasDisable)
			return true;
		
		if(result == MidiScore.RESULT_CURRENT)
			return !disableBenchmark;
		if(result == MidiScore.RESULT_LAST)
			return !disableAccompaniment;
		if(result == MidiScore.RESULT_CLICK)
			return !disableClicks;
		return false;
	}
	
	public boolean isFlashing(int result)
	{
		if(!hasFlash)
			return false;

		if(result == MidiScore.RESULT_CURRENT)
			return flashBenchmark;
		if(result == MidiScore.RESULT_LAST)
			return flashAccompaniment;
		if(result == MidiScore.RESULT_CLICK)
			return flashClicks;
		return false;
	}
	
	public boolean isHidden(int result)
	{
		if(!hasHide)
			return false;
		
		if(result == MidiScore.RESULT_CURRENT)
			return hideBenchmark;
		if(result == MidiScore.RESULT_LAST)
			return hideAccompaniment;
		if(result == MidiScore.RESULT_CLICK)
			return hideClicks;
		return false;
	}
	
	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		
		getMixer().notifyTable(this);

		// firstRun is cleared only after all three options are read, so each of them uses
		// first-run values.
		track.setOption(MidiScore.RESULT_CURRENT, isSelected(MidiScore.RESULT_CURRENT));
		track.setOption(MidiScore.RESULT_LAST, isSelected(MidiScore.RESULT_LAST));
		track.setOption(MidiScore.RESULT_CLICK, isSelected(MidiScore.RESULT_CLICK));
		
		firstRun = false;

		super.activate();
		deactivate();
		refresh();
	}
}
