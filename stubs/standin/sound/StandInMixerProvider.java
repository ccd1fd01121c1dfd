// Stand-in for a sound card (a device, not rebuilt): this machine has none, so the Java Sound API
// has no lines. Registered as a javax.sound.sampled.spi.MixerProvider (stubs/META-INF/services),
// it gives a speaker SourceDataLine that takes audio at real-time pace and discards it, or keeps
// it in the WAV file that the system property stub.sound.out names, and a microphone
// TargetDataLine that plays, looped, the WAV file that the system property stub.sound.mic names
// (silence without one).
package standin.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {
	private static final StandInMixer MIXER = new StandInMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { StandInMixer.INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(StandInMixer.INFO)) return MIXER;
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}
}
