/*
 * Loads an audio stream into equal chunks of whole frames and keeps the frame, byte and duration
 * totals up to date as chunks are appended. A shared cursor indexes the chunk list: rewind, seek
 * and nextChunk move it for sequential playback, and currentFrame or currentMillis report where it
 * stands. The contiguous flag tells seek whether a chunk's position can be computed by division or
 * must be searched. Whole-clip operations scan all chunks to find the peak, rescale samples,
 * flatten them to one byte array and hand that to an AudioFileWriter to save.
 */
package app.domain;

import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * Audio held as a list of chunks of whole frames, at most 4096 bytes each, with running totals and a read cursor.
 */
class AudioClip2
{
    private Vector chunks = new Vector();
    AudioFormat format;
    int framesPerChunk;

    private int totalFrames = 0;
    private int totalBytes = 0;
    private float durationSeconds = 0;
    private long durationMillis = 0;

    private int cursor = 0;
    private boolean contiguous = true;

    public AudioClip2( AudioFormat format )
    {
        this.format = format;
        // Chunks hold whole frames, at most 4096 bytes; 6-byte frames, for example, give 682
        // frames (4092 bytes) a chunk.
        framesPerChunk = 4096 / format.getFrameSize();
    }

    public AudioClip2( AudioInputStream audioIn ) throws IOException
    {
        this( audioIn.getFormat() );
        readAll( audioIn );
    }

    /**
     * Reads until read returns -1, filling one fresh buffer each pass; a read may return fewer
     * bytes than asked, so the inner loop keeps reading at the advanced offset until the buffer is
     * full or the stream ends. Only a buffer holding at least one byte becomes a chunk, so a
     * stream ending exactly on a chunk boundary adds no empty chunk.
     */
    private void readAll( AudioInputStream stream ) throws IOException
    {
        byte[] buffer;
        int chunkFill;
        boolean lastChunk = false;
        int count = 0;
        chunkFill = 0;
        totalBytes = 0;
        totalFrames = 0;
        chunks.clear();
        while (count != -1)
        {
            chunkFill = 0;
            buffer = new byte[ framesPerChunk * format.getFrameSize() ];
            int offset = 0;
            int todo = buffer.length;
            lastChunk = false;
            // fill the buffer until it is full or the stream ends
            while (count != -1 && !lastChunk)
            {
                count = stream.read( buffer, offset, todo );
                if (count > 0)
                {
                    chunkFill += count;
                    offset += count;
                    todo = buffer.length - offset;
                }
                lastChunk = (count == -1) | (chunkFill == buffer.length);
            }
            if (chunkFill > 0)
            {
                AudioChunk frame = new AudioChunk( this, this,
                buffer, chunkFill );
                append( frame );
            }
        }
        // Set back after loading, so seek on a loaded clip divides by framesPerChunk even when the
        // final chunk is short.
        contiguous = true;
    }

    private AudioChunk chunkAt( int number )
    {
        return ( (number < 0) | (number >= chunks.size()) )
               ? null
                 : (AudioChunk)chunks.elementAt( number );
    }

    /**
     * Chains startFrame from the previous chunk and recomputes both durations from the new total,
     * e.g. 88200 frames at 44100 Hz give 2.0 seconds and 2000 ms. Any chunk that is not full size
     * clears contiguous.
     */
    void append( AudioChunk frame )
    {
        if (!chunks.isEmpty())
            frame.startFrame =
            ( (AudioChunk)chunks.lastElement() ).startFrame
            + ( (AudioChunk)chunks.lastElement() ).frameCount;
        chunks.add( frame );
        this.totalBytes += frame.byteCount;
        this.totalFrames += frame.frameCount;
        durationSeconds = totalFrames / format.getFrameRate();
        durationMillis = Math.round( durationSeconds * 1000 );
        if (frame.byteCount != framesPerChunk * format.getFrameSize())
            contiguous = false;
    }

    public void rewind()
    {
        cursor = 0;
    }

    /**
     * Checks only the first chunk; having no chunks at all also counts as empty.
     */
    public boolean isEmpty()
    {
        return chunks.isEmpty() ? true : chunkAt( 0 ).isEmpty();
    }

    public int currentFrame()
    {
        AudioChunk frame = chunkAt( cursor );
        // Gives 0 once the cursor has passed the last chunk, just as at the start.
        return (frame == null) ? 0 : frame.startFrame;
    }

    public long currentMillis()
    {
        return Math.round( (currentFrame() / format.getFrameRate()) * 1000 );
    }

    /**
     * Division rounds down, e.g. with 682-frame chunks frame 1500 gives chunk 2, which starts at
     * 1364; the linear search instead stops at the first chunk starting at or after the frame, and
     * falls back to the last chunk when none does.
     */
    public void seek( int desiredFrame )
    {
        if (!contiguous)
        {
            // chunks differ in size, so search linearly
            for (int here = 0; here < chunks.size(); here++)
            {
                if (chunkAt( here ).startFrame >= desiredFrame)
                {
                    cursor = here;
                    return;
                }
            }
            cursor = chunks.size() - 1;
            return;
        }
        cursor = desiredFrame / framesPerChunk;
    }

    public AudioChunk nextChunk()
    {
        if (!hasNext())
            return null;
        AudioChunk result = chunkAt( cursor );
        cursor++;
        return result;
    }

    public boolean hasNext()
    {
        return (cursor < chunks.size())
               ? true : false;
    }

    public float getDurationSeconds()
    {
        return durationSeconds;
    }

    public float getDurationMillis()
    {
        return durationMillis;
    }

    public int getTotalFrames()
    {
        return totalFrames;
    }

    public int peakValue()
    {
        int sample, peak = 0;
        for (int here = 0; here < chunks.size(); here++)
        {
            sample = chunkAt( here ).getPeak();
            peak = (int)Math.max( sample, peak );
        }
        return peak;
    }

    /**
     * Scales every sample by full scale over the clip peak, channel by channel through each chunk,
     * and returns the old peak as a whole percentage of full scale. For 16-bit stereo, frame size
     * 4 over 2 channels gives 2 bytes, so full scale is 32767; a peak of 16384 scales samples by
     * about 2.0 and returns 100*16384/32767 = 50.
     */
    public int normalize()
    {
        int peak = peakValue();
        int maxlevel = 0;
        // full-scale level for the bytes per sample
        switch (format.getFrameSize() / format.getChannels())
        {
        case 1:
            maxlevel = Byte.MAX_VALUE;
            break;
        case 2:
            maxlevel = Short.MAX_VALUE;
            break;
        case 3:
            maxlevel = 0x7FFFFF;
            break;
        case 4:
            maxlevel = Integer.MAX_VALUE;
            break;
        }

        float normalizeFactor = (float)maxlevel / (float)peak;

        if (normalizeFactor != 1)
        {
            for (int channel = 0; channel < format.getChannels(); channel++)
                for (int chunk = 0; chunk < chunks.size(); chunk++)
                {
                    AudioChunk frame = chunkAt( chunk );
                    int[] sample = frame.getChannel( channel );
                    for (int here = 0; here < sample.length; here++)
                        sample[here] = Math.round( sample[here] * normalizeFactor );
                    frame.setChannel( sample, channel );
                }
        }

        return( (int)(100 * peak / maxlevel) );
    }

    /**
     * The result is exactly totalBytes long, since append adds each chunk's byteCount to that
     * total.
     */
    public byte[] toBytes()
    {
        byte[] all = new byte[totalBytes];
        int offset = 0;
        for (int here = 0; here < chunks.size(); here++)
        {
            AudioChunk frame = chunkAt( here );
            int frameLength = frame.byteCount;
            System.arraycopy(
                frame.data, 0, //source, offset
                all, offset, //dest, offset
            frameLength ); //bytes to copy
            offset += frameLength;
        }
        return all;
    }

    public void save( String name, float durationSeconds, boolean isRolling )
    {
        new AudioFileWriter().start( toBytes(), format, durationSeconds, name, isRolling );
    }
}
