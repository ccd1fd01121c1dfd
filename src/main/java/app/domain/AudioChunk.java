package app.domain;

import javax.sound.sampled.AudioFormat;

import org.tritonus.share.sampled.TConversionTool;

/**
 * Lightweight frame buffer backed by an AudioClip2.
 *
 * Provides sample-level access to the buffered PCM data and tracks frame and
 * byte counts. Sample values are read and written in the stream's encoding
 * (PCM signed, aLaw, or uLaw). isEmpty() indicates whether the chunk contains
 * any frames, and getSampleCount() returns the number of samples per chunk for
 * the current format.
 */
public class AudioChunk {
	private AudioClip2 stream;
	byte[] data;
	int frameCount;
	int byteCount;
	int startFrame;
	final AudioClip2 source;

	public AudioChunk(AudioClip2 source, AudioClip2 audioStream, byte[] data2, int audioBytes) {
		this.source = source;
		// The buffer used is the one passed as data2, assigned below; the 4096-byte array
		// allocated here is replaced before the constructor returns.
		this.data = new byte[4096];
		this.frameCount = 0;
		this.byteCount = 0;
		this.startFrame = 0;
		stream = audioStream;
		data = data2;
		byteCount = audioBytes;
		// Integer division drops a trailing partial frame. For example, 4096 bytes at 16-bit
		// stereo (frame size 4) gives 1024 frames. stream must already be assigned, because
		// getFormat() reads stream.format.
		frameCount = audioBytes / getFormat().getFrameSize();
	}

	/** Returns true if this chunk contains no audio frames. */
	public boolean isEmpty() {
		return frameCount == 0;
	}

	/**
	 * Returns the total number of bytes currently buffered in this chunk.
	 *
	 * @return byte count of buffered audio data
	 */
	public int getByteCount() {
		return byteCount;
	}

	/**
	 * Returns the number of audio frames represented by the buffered data.
	 */
	public int getFrameCount() {
		return frameCount;
	}

	/** Returns the audio format associated with this chunk's stream. */
	public AudioFormat getFormat() {
		return stream.format;
	}

	/**
	 * Returns the number of sample frames configured for the current chunk size.
	 * This matches the framesPerChunk value of the underlying stream.
	 */
	public int getSampleCount() {
		return stream.framesPerChunk;
	}

	/** Returns the raw PCM data buffer for this chunk. */
	public byte[] getData() {
		return data;
	}

	/**
	 * Computes the maximum absolute sample value across all channels in the chunk.
	 * Samples are read from the backing data using the chunk's format and channel
	 * layout.
	 */
	public int getPeak() {
		// peak starts at 0 and takes the maximum absolute value, so negative samples count by
		// their magnitude.
		int peak = 0;
		for (int channel = 0; channel < stream.format.getChannels(); channel++) {
			int[] samples = getChannel(channel);
			int max = 0;
			for (int i = 0; i < samples.length; i++) {
				max = Math.max(Math.abs(samples[i]), max);
			}
			peak = Math.max(max, peak);
		}
		return peak;
	}

	/**
	 * Decodes the buffered audio data for a specific channel into integer samples.
	 *
	 * @param channel the zero-based channel index to decode
	 * @return an array of sample values for the requested channel
	 */
	public int[] getChannel(int channel) {
		AudioFormat format = stream.format;
		int sampleCount = stream.framesPerChunk;
		int frameSize = format.getFrameSize();
		// Bytes per sample within one frame. For example, frame size 4 with 2 channels gives 2.
		int sampleSize = frameSize / format.getChannels();
		int[] samples = new int[sampleCount];
		// The loop always covers framesPerChunk frames, not frameCount, so data must hold at least
		// framesPerChunk * frameSize bytes.
		for (int i = 0; i < sampleCount; i++) {
			// For example, frame 3, channel 1, frame size 4 and sample size 2 gives 3*4 + 2 = 14.
			int pos = (frameSize * i) + (sampleSize * channel);
			if (format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)) {
				// A sample size outside 1 to 4, or an encoding other than the three handled,
				// leaves the sample at 0.
				switch (sampleSize) {
				case 1:
					samples[i] = ((int) data[pos]);
					break;
				case 2:
					samples[i] = TConversionTool.bytesToInt16(data, pos, format.isBigEndian());
					break;
				case 3:
					samples[i] = TConversionTool.bytesToInt24(data, pos, format.isBigEndian());
					break;
				case 4:
					samples[i] = TConversionTool.bytesToInt32(data, pos, format.isBigEndian());
					break;
				}
			} else if (format.getEncoding().equals(AudioFormat.Encoding.ALAW)) {
				// aLaw and uLaw store one byte per sample, so only data[pos] is read.
				samples[i] = TConversionTool.alaw2linear(data[pos]);
			} else if (format.getEncoding().equals(AudioFormat.Encoding.ULAW)) {
				samples[i] = TConversionTool.ulaw2linear(data[pos]);
			}

		}
		return samples;
	}

	/**
	 * Encodes integer samples for a specific channel back into the chunk buffer
	 * using the current format's encoding and sample size.
	 *
	 * @param sampleValues the sample values to write
	 * @param channel      the zero-based channel index to write
	 */
	public void setChannel(int[] sampleValues, int channel) {
		int sampleCount = stream.framesPerChunk;
		AudioFormat format = stream.format;
		int frameSize = format.getFrameSize();
		int sampleSize = frameSize / format.getChannels();
		for (int i = 0; i < sampleCount; i++) {
			int pos = (frameSize * i) + (sampleSize * channel);
			if (format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)) {
				switch (sampleSize) {
				case 1:
					// The cast keeps only the low 8 bits, so 200 is stored as -56.
					data[pos] = (byte) sampleValues[i];
					break;
				case 2:
					TConversionTool.intToBytes16(sampleValues[i], data, pos, format.isBigEndian());
					break;
				case 3:
					TConversionTool.intToBytes24(sampleValues[i], data, pos, format.isBigEndian());
					break;
				case 4:
					TConversionTool.intToBytes32(sampleValues[i], data, pos, format.isBigEndian());
					break;
				}
			} else if (format.getEncoding().equals(AudioFormat.Encoding.ALAW)) {
				// The short cast keeps the low 16 bits before encoding.
				byte value = TConversionTool.linear2alaw((short) sampleValues[i]);
				data[pos] = value;
			} else if (format.getEncoding().equals(AudioFormat.Encoding.ULAW)) {
				byte value = TConversionTool.linear2ulaw(sampleValues[i]);
				data[pos] = value;
			}

		}
	}
}
