package app.levelcheck;

import app.message.Message;
import app.message.MessageListener;

/**
 * Marks the microphone as detected once any audio block swings deep enough into negative values.
 */
class MicSignalListener extends MessageListener
{
	final RecordLevelPanel panel;

	MicSignalListener(RecordLevelPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onReceive(Message msg)
	{
		short[] audio = msg.getAudio().getSamples();
		// An empty sample array leaves lowest at Integer.MAX_VALUE, so it never sets detection.
		int lowest = Integer.MAX_VALUE;
		for (int i = 0; i < audio.length; ++i)
			lowest = Math.min(audio[i], lowest);
		// A deep enough sample swing means the microphone picks up sound.
		if (lowest < -1500)
			panel.micDetected = true;
	}
}
