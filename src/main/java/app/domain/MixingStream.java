package app.domain;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

public class MixingStream extends AudioClip2 {

	private AudioClip2 primary = null;
	private AudioClip2 secondary = null;
	private int iGn1 = 50;
	private int iGn2 = 50;
	private int lengthA = 0;
	private int lengthB = 0;

	/**
	 * Creates a MixingStream initialized with the given format and file streams.
	 */
	public MixingStream(AudioInputStream primaryFile, AudioInputStream secondaryFile) throws IOException {
		super(primaryFile.getFormat());
		// Create the audio streams.
		primary = new AudioClip2(primaryFile);
		secondary = new AudioClip2(secondaryFile);
		// Start reading through the audio streams.
		while (primary.hasNext()|secondary.hasNext()) {
			// Obtain the next chunk of audio.
			AudioChunk aChunk = primary.nextChunk();
			AudioChunk bChunk = secondary.nextChunk();
			// Set output length to longest stream.
			int mixChunkSize = 0;
			if (aChunk == null) {
				mixChunkSize = bChunk.getByteCount();
			} else if (bChunk == null) {
				mixChunkSize = aChunk.getByteCount();
			} else {
				mixChunkSize = Math.max(aChunk.getByteCount(), bChunk.getByteCount());
			}
			// Create the new mixed audio chunk.
			AudioChunk chunk = new AudioChunk(this, this, new byte[4096], mixChunkSize);
			// Append the new audio chunk to the source audio stream.
			append(chunk);
		}
		// These values are what chunkAt later reports for tracks 1 and 2.
		lengthA = primary.normalize();
		lengthB = secondary.normalize();
		// Building the chunk list advanced all three streams, so they are rewound to start
		// playback at the first chunk.
		rewind();
	}

	/**
	 * Scales a primary track sample by the configured gain percentage.
	 */
	private int x1(int iA) {
		// Gain is a percentage with integer division, so sample 1000 at gain 50 gives 500.
		int iM = (iA * iGn1) / 100;
		return iM;
	}

	/**
	 * Scales a secondary track sample by the configured gain percentage.
	 */
	private int x2(int iB) {
		int iM = (iB * iGn2) / 100;
		return iM;
	}

	/**
	 * Mixes two audio chunks into the target chunk using the configured gains.
	 */
	private void mix(AudioChunk chunkA, AudioChunk chunkB, AudioChunk chunkMix) {
		AudioFormat format = chunkA.getFormat();
		int sampleCount = Math.max(chunkA.getSampleCount(), chunkB.getSampleCount());
		int iChannels = format.getChannels();
		int mixSamples[] = new int[sampleCount];
		for (int iChannel = 0; iChannel < iChannels; iChannel++) {
			int[] aSamples = chunkA.getChannel(iChannel);
			int[] bSamples = chunkB.getChannel(iChannel);
			for (int i = 0; i < mixSamples.length; i++) {
				// For example, a = 1000 and b = -400 at the default 50/50 gains give 500 + (-200)
				// = 300. With the default gains the sum never exceeds the larger input in
				// magnitude; gains above 50 can exceed the sample range and wrap when written.
				mixSamples[i] = x1(i < aSamples.length ? aSamples[i] : 0) + x2(i < bSamples.length ? bSamples[i] : 0);
			}
			chunkMix.setChannel(mixSamples, iChannel);// Copy it into the stream.
		}
	}

	
	/**
	 * Rewinds this stream and both input streams.
	 */
	@Override
	public void rewind() {
		super.rewind();
		if (primary != null) {
			primary.rewind();
		}
		if (secondary != null) {
			secondary.rewind();
		}
	}

	@Override
	/**
	 * Seeks this stream and both input streams.
	 */
	public void seek(int pos) {
		// The same position is applied to the mix and both inputs so their chunks stay aligned.
		super.seek(pos);
		if (primary != null) {
			primary.seek(pos);
		}
		if (secondary != null) {
			secondary.seek(pos);
		}

	}

	/**
	 * Returns the next mixed audio chunk, or null at the end of the mix. When one
	 * input has ended, the other input's chunk is returned unmixed.
	 */
	@Override
	public AudioChunk nextChunk() {
		AudioChunk target = super.nextChunk();
		if (target == null) {
			return target;
		} else {
			if (primary == null && secondary == null) {
				return target;
			} else {
				// Once one input has ended, the other input's chunk is returned as is, without its
				// gain applied.
				AudioChunk aChunk = primary.nextChunk();
				AudioChunk bChunk = secondary.nextChunk();
				if (aChunk == null) {
					return bChunk;
				} else if (bChunk == null) {
					return aChunk;
				} else {
					mix(aChunk, bChunk, target);
					return target;
				}

			}
		}
	}

	/**
	 * Drains all remaining audio from both inputs into the mix stream, then
	 * rewinds.
	 */
	public void drainAll() {
		AudioChunk aChunk = null;
		rewind();
		// The loop body is empty because each nextChunk call does the mixing into this stream's
		// own chunks.
		while ((aChunk = nextChunk()) != null) {

		}
		rewind();
	}

	/**
	 * Sets the gain for the selected track in the mix.
	 */
	public void setGain(int which1or2, int gn) {
		// Any value other than 1 selects track 2.
		if (which1or2 == 1) {
			iGn1 = gn;
		} else {
			iGn2 = gn;
		}
	}

	/**
	 * Returns the normalized peak chunk value for the selected track.
	 */
	public int chunkAt(int which1or2) {
		int value = 0;
		if (which1or2 == 1)
			value = lengthA;
		else
			value = lengthB;
		return value;
	}

}
