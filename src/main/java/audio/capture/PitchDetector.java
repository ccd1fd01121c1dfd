/*
 * Runs a worker thread that takes audio packets from a bounded queue and, for each full working
 * buffer, estimates a pitch by comparing the buffer with shifted copies of its own start, then
 * sends a Record to every listener through onSample. start() loads settings with loadConfig, which
 * also builds the queue, and queuePacket accepts packets only while run() holds the RUNNING state.
 * Each buffer passes through fillBuffer, gain and smoothing, computeCorrelation, dip picking,
 * bounce clean-up, reliability rating and computeFrequency. An optional RangeTracker narrows the
 * expected spacing of bounces, and an optional Diagnostics collects counters and settings.
 */
package audio.capture;

import app.util.ConfigReader;
import app.domain.Instrument2;
import app.audio.AudioPacket;
import app.audio.AudioPacketSerializer;
import app.audio.Record;
import app.audio.RangeTracker;
import app.message.Payload;
import app.message.PayloadListener;

import java.util.Vector;

/**
* @param configName contains parameters that tune the performance of the
* detector (signal conditioning thresholds etc.)
* collects audio packets and detects pitches within this packet
* pitch is sent to listeners using an onSample() call
**/
public class PitchDetector implements Runnable {

    /**
     * Values of state: run() moves STOPPED to RUNNING, stop() and abort() move RUNNING to
     * STOPPING, and the worker sets STOPPED again as it exits.
     */
    public static int STATE_STOPPED  = 0;
    public static int STATE_RUNNING  = 2;
    public static int STATE_STOPPING = 4; // will stop at end of buffers

    private int state = STATE_STOPPED;
    private String configName;
    /**
     * Built by each successful pass through loadConfig with capacity PD_MaxSampleBuffers,
     * replacing any earlier queue; null before then, which setMode and getQueuedPackets check for.
     */
    private AudioPacketSerializer packetQueue = null;
    /**
     * isRunning also needs this non-null, and run() clears it just before the final state change.
     */
    private Thread thread;

    /**
     * PayloadListener objects, called in the order they were added, on the thread that triggers
     * each event.
     */
    private Vector listeners = new Vector();

    /**
     * Set by abort() and cleared by start(); when true, run() skips draining the queue after its
     * loop ends.
     */
    private boolean discardPending = false;
    // config file parameters
    private int gainShift;
    /**
     * Number of 3-point smoothing passes over the samples before correlation.
     */
    private int preFilterPasses;
    /**
     * Number of leading samples compared at each lag in computeCorrelation; it also shortens the
     * correlation output by the same amount.
     */
    private int corrBandWidth;
    /**
     * When true and a period source is set, findStartOffset derives its search limit from the
     * expected spacing; otherwise bestCorrelationStart2 gives it as a percentage of the buffer,
     * with -1 meaning none.
     */
    private boolean bestCorrelationStart1;
    private int bestCorrelationStart2;
    private int postFilterPasses;
    private int amplitudeTrigger;
    /**
     * findMaxima does nothing unless the largest correlation value exceeds this.
     */
    private int transformThreshold;
    private int maximaThreshold;
    private int maximaWindow;
    private int maximaDelta;
    /**
     * Allowed spread of bounce intervals, as a percentage of the smallest interval, for TYPE_HIGH.
     */
    private int acceptablePeriodDiff;
    private int acceptablePeriodCount;
    private boolean filterOvertones;
    private boolean filterUndertones;
    private boolean checkBounds;
    /**
     * Hard frequency limits checked by isInBounds before the setBounds limits.
     */
    private int highFreqClip;
    private int lowFreqClip;
    /**
     * When true, two packets are decimated into one buffer at half the sample rate.
     */
    private boolean compression;

    /**
     * When set, readInt and readBoolean prefer its values and fall back to the config file value.
     */
    private Instrument2 parameterOverride = null; // instrument specific
    
    /**
     * Supplies periodLow and periodHigh, which are divided into sampleRate to give expected bounce
     * distances in samples.
     */
    private RangeTracker periodSource = null;
    /**
     * Taken from the latest packet's format; halved under compression.
     */
    private double sampleRate = 0.0;
    /**
     * Set by setBounds; both zero disables the check and upper zero leaves only a lower limit.
     */
    private double upperBound = 0;
    private double lowerBound = 0;
    /**
     * -1 marks that no period source is set.
     */
    private double periodLow = -1;
    private double periodHigh = -1; // if valid then period limited to a range

    /**
     * Resized to the packet length and changed in place by gain and smoothing, so results depend
     * on the order of steps in processPacket.
     */
    private short[] samples = new short[0]; // working buffer
    /**
     * Its parity decides which half of samples a compressed packet fills.
     */
    private long packetCount = 0; // used by compression
    private long timestamp; // time sample was captured

    /**
     * Chooses whether the queue writes packets to, or replays them from, the file
     * audioPackets.log.
     */
    public static int MODE_OFF = 0;
    public static int MODE_RECORD = 1;
    public static int MODE_PLAYBACK = 2;

    private int mode = MODE_OFF;
    /**
     * Once set, notifyStalled sends nothing further.
     */
    private boolean stallNotified = false; // true after notifying stalled

    private Diagnostics diagnostics = null;

    /**
     * Only the name is kept; the file is read when start() calls loadConfig.
     */
    public PitchDetector(String configName) {
        this.configName = configName;
    }

    /**
     * cfg.getInt runs in both branches, so a missing key in the file fails even when the override
     * holds it.
     */
    private int readInt(ConfigReader cfg, String param) {
        return parameterOverride==null ?
            cfg.getInt(param) : parameterOverride.getInt(param, cfg.getInt(param));
    }

    private boolean readBoolean(ConfigReader cfg, String param) {
        return parameterOverride==null ?
            cfg.getBoolean(param) : parameterOverride.getBoolean(param, cfg.getBoolean(param));
    }

    /**
    * if we catch an error during load we should really not start
    */
    private boolean loadConfig() {
        // Any exception is sent to listeners as a message and gives false, so start() leaves the
        // detector stopped; fields set before the failure keep their new values.
        try {

            ConfigReader cfg = new ConfigReader(configName, null);

            // Read from the file directly, never through parameterOverride, so instrument settings
            // cannot change the queue size.
            packetQueue =
            new AudioPacketSerializer(cfg.getInt("PD_MaxSampleBuffers"));

            gainShift = readInt(cfg, "PD_UseGainAdjust");
            preFilterPasses = readInt(cfg, "PD_UsePreFilter");
            amplitudeTrigger = readInt(cfg, "PD_AmplitudeTrigger");
            corrBandWidth = readInt(cfg, "PD_CorrBandWidth");
            bestCorrelationStart1 = readBoolean(cfg, "PD_BestCorrelationStart1");
            bestCorrelationStart2 = readInt(cfg, "PD_BestCorrelationStart2");
            postFilterPasses = readInt(cfg, "PD_UsePostFilter");
            transformThreshold = readInt(cfg, "PD_TransformThreshold");

            maximaThreshold = readInt(cfg, "PD_MaximaThreshold");
            maximaWindow = readInt(cfg, "PD_MaximaWindow");
            maximaDelta = readInt(cfg, "PD_MaximaDelta");
            acceptablePeriodDiff = readInt(cfg, "PD_AcceptablePeriodDiff");
            acceptablePeriodCount = readInt(cfg, "PD_AcceptablePeriodCount");
            filterOvertones = readBoolean(cfg, "PD_FilterOvertones");
            filterUndertones = readBoolean(cfg, "PD_FilterUndertones");
            filterUndertones = readBoolean(cfg, "PD_FilterUndertones");
            checkBounds = readBoolean(cfg, "PD_CheckBounds");
            highFreqClip = readInt(cfg, "PD_HighFreqClip");
            lowFreqClip = readInt(cfg, "PD_LowFreqClip");
            compression = readBoolean(cfg, "PD_Compression");

            // Re-applies the current mode to the newly built queue so the record or playback file
            // is reopened.
            setMode(mode); // reopen input/output

        } catch (Exception e) {
            notifyMessage(e.getMessage());
            return false;
        }

        // Reached only when every read succeeded.
        reportSettings();
        return true;
    }

    /**
     * Copies the loaded settings into Diagnostics values, replacing the earlier ones; called after
     * each load and when a Diagnostics is attached.
     */
    private void reportSettings() {
        if (diagnostics != null) {
            diagnostics.setInt("PD_UseGainAdjust", gainShift);
            diagnostics.setInt("PD_AmplitudeTrigger", amplitudeTrigger);
            diagnostics.setInt("PD_UsePreFilter", preFilterPasses);
            diagnostics.setInt("PD_UsePostFilter", postFilterPasses);
            diagnostics.setInt("PD_AcceptablePeriodDiff", acceptablePeriodDiff);
            diagnostics.setInt("PD_AcceptablePeriodCount", acceptablePeriodCount);
            diagnostics.setBoolean("PD_FilterOvertones", filterOvertones);
            diagnostics.setBoolean("PD_FilterUndertones", filterUndertones);
            diagnostics.setBoolean("PD_BestCorrelationStart1", bestCorrelationStart1);
            diagnostics.setInt("PD_BestCorrelationStart2", bestCorrelationStart2);
            diagnostics.setInt("PD_TransformThreshold", transformThreshold);
            diagnostics.setInt("PD_MaximaThreshold", maximaThreshold);
            diagnostics.setInt("PD_MaximaWindow", maximaWindow);
            diagnostics.setInt("PD_MaximaDelta", maximaDelta);
            diagnostics.setBoolean("PD_CheckBounds", checkBounds);
            diagnostics.setInt("PD_HighFreqClip", highFreqClip);
            diagnostics.setInt("PD_LowFreqClip", lowFreqClip);
            diagnostics.setBoolean("PD_Compression", compression);
        }
    }

    /**
     * Prints and notifies listeners on the calling thread, which may be the worker or the caller
     * of stop() or abort().
     */
    private void setState(int newState) {
        state = newState;
        System.out.println("PitchDetection state: " + getStateName());
        notifyStateChanged();
    }

    /**
    * load the local buffer with data
    */
    private boolean fillBuffer(AudioPacket pkt) {

        // A null packet yields no result; in playback mode it also raises the one-time stall
        // notice.
        if (pkt == null) {
            if (mode == MODE_PLAYBACK) notifyStalled();
            return false;
        }

        // The buffer is kept between packets of the same length, which lets the two compressed
        // halves build up in it.
        if (samples.length != pkt.getSamples().length) {
            samples = new short[pkt.getSamples().length];
        }

        // Example with compression and 512-sample packets: even indices 0, 2 … 510 give 256
        // values; an even packetCount fills samples[0..255] and keeps that packet's timestamp, the
        // next fills samples[256..511] and only then returns true.
        sampleRate = pkt.getFormat().getSampleRate();
        if (compression) {
            sampleRate /= 2;
            short[] source = pkt.getSamples();
            boolean pkt1 = (packetCount++ % 2) == 0;

            int idx, dstPos = pkt1 ? 0 : samples.length/2;

            for (idx=0; idx<source.length; idx++, idx++) {
                samples[dstPos++] = source[idx];
            }

            if (pkt1) {
                timestamp = pkt.getTimestamp();
                return false;
            }

        } else {
            // Copies samples.length values, which equals the packet length after the resize above.
            System.arraycopy(pkt.getSamples(), 0, samples, 0, samples.length);
            timestamp = pkt.getTimestamp();
        }

        return true;
    }

    private void processPacket(AudioPacket pkt) {

        // No result is sent for a packet that does not complete a buffer.
        if (!fillBuffer(pkt)) return; // wait for half full

        if (diagnostics != null) diagnostics.count("Total samples processed");

        // The tracker is updated once per completed buffer with that buffer's timestamp.
        if (periodSource != null) {
            periodSource.update(timestamp);
            periodLow = periodSource.getCurrentValue();
            periodHigh = periodSource.getCurrentLimit();
            if (compression) {
                periodLow *= 2;
                periodHigh *= 2;
            }
        } else {
            periodLow = periodHigh = -1;
        }

        // Lowest sample before any gain; it is reported as minVal in the Record.
        int minimum = Math.abs(minSample(samples)); // get minimum value of buffer samples

        // use GainAdjust value if greater than zero otherwise a negative
        // value is used to activate auto gain control

        if (gainShift > 0) {
            // Positive gainShift is a fixed left shift, a negative one selects autoGain and zero
            // leaves the samples unchanged.
            shiftGain(samples);
        } else {
            if (gainShift < 0) autoGain(samples);
        }

        int idx;

        // Smoothing happens after gain so the averages use the amplified values.
        for (idx=0; idx<preFilterPasses; idx++) smoothSamples(samples);

        // When even the lowest sample lies above amplitudeTrigger, a zero pitch with TYPE_HIGH is
        // sent and correlation is skipped.
        if (minSample(samples) > amplitudeTrigger) {
            if (diagnostics != null) diagnostics.count("Below PD_AmplitudeTrigger");
            notifyResult(0, 0, timestamp, pkt.getVolume(), Record.TYPE_HIGH);
            return;
        }

        // findMaxima below rescales this array in place to 0..150, so the retry smooths the
        // rescaled values.
        int[] correlation = computeCorrelation(samples);

        for (idx=0; idx<postFilterPasses; idx++) smoothInts(correlation);

        // find the range of all values greater than zero - this helps find other than a flat line otherwise the maxima cannot be determined

        Range corrRange = peakRange(correlation);

        // extract and mark the maxima

        int[] peaks = findMaxima(corrRange, correlation);

        // At least two dips are needed for computeFrequency to give a nonzero result, so one extra
        // smoothing pass gets a second chance.
        if (peaks.length < 2) { // retry with one more smoothing pass
            smoothInts(correlation);
            peaks = findMaxima(peakRange(correlation), correlation);
        }

        // kill 1st bounce

        peaks = dropFirstBounce(peaks);

        // remove echoes on peak detection

        peaks = removeEchoes(peaks);

        // The interval filters run only when at least two gaps already match the expected spacing.
        if (hasPeriodicity(peaks)) {
            if (filterUndertones) peaks = filterUndertoneIntervals(peaks);
            if (filterOvertones) peaks = filterOvertoneIntervals(peaks);
        }

        // Interval spread is measured after all filtering, so it reflects the peaks actually used
        // for the frequency.
        Range range = intervalRange(peaks);

        // calculate rate of notification reliability with cross check on consistency

        int reliability = rateReliability(range, peaks);

        // convert period to associated frequency

        double frequency = computeFrequency(peaks, pkt);

        // A bounds failure lowers reliability but the frequency is still sent; zero frequencies
        // are not counted.
        if (checkBounds && !isInBounds(frequency)) {
            reliability = Record.TYPE_LOW;
            if (diagnostics != null && frequency != 0)
                diagnostics.count("Out of bounds (NOT_RELIABLE)");
        }

        // One Record goes out per completed buffer that passes the amplitude check.
        notifyResult(frequency, minimum, timestamp, pkt.getVolume(), reliability);
    }

    /*
    * checks samples are in range for the spectrum sensitivity
    * only operates when amlitude of samples is greater than
    * trigger threshold
    */
    private void autoGain(short[] samps) {
        // Picks a shift so the peak ends below 8192, e.g. a peak of 800 gets 3 bits (times 8) and
        // reaches 6400; peaks of 4095 or more get no shift.
        int idx, bits = 0;
        Range range = sampleRange(samps);
        int bar = Math.max(range.max, Math.abs(range.min));
        // Quiet buffers, whose peak is below the trigger's magnitude, are left as they are.
        if (bar < Math.abs(this.amplitudeTrigger)) return;
        int limit = samps.length;
        if (bar < 511) bits = 4; else
        if (bar < 1023) bits = 3; else
        if (bar < 2047) bits = 2; else
        if (bar < 4095) bits = 1;
        for (idx=0; idx<limit; idx++) samps[idx] <<= bits;
        if (diagnostics != null) diagnostics.count("AGC: " + bits + " bit shift left");
    }

    private void shiftGain(short[] buffer) {

        // Non-positive settings leave the buffer unchanged.
        if (this.gainShift <= 0) return;

        int idx, limit = buffer.length;

        for (idx=0; idx<limit; idx++) {
            buffer[idx] <<= this.gainShift;
        }
    }

    /**
    * 3-point moving average smoothing
    */
    private void smoothSamples(short[] buffer) {
        // Works in place, so each average uses the already smoothed left neighbour: 0, 30, 0, 30
        // becomes 0, 10, 13, 30, with fractions cut toward zero and both ends unchanged.
        int idx, limit = buffer.length - 1;
        for (idx=1; idx<limit; idx++) {
            // replace with avg of 3
            buffer[idx] = new Double(
                ((double)buffer[idx-1]
            + (double)buffer[idx]
            + (double)buffer[idx+1])/3).shortValue();
        }
    }

    /*
    * same as above but works on ints
    */
    private void smoothInts(int[] buffer) {
        // Same in-place 3-point average on ints, cut toward zero.
        int idx, limit = buffer.length - 1;
        for (idx=1; idx<limit; idx++) {
            // replace with avg of 3
            buffer[idx] = new Double((buffer[idx-1] + buffer[idx] + buffer[idx+1])/3.0).intValue();
        }
    }

    /**
     * Scans from index 1 and gives Short.MAX_VALUE for buffers of one or no samples.
     */
    private int minSample(short[] buffer) {
        int low = Short.MAX_VALUE;
        int idx, limit = buffer.length;
        for (idx=1; idx<limit; idx++) {
            low = Math.min(buffer[idx], low);
        }
        return low;
    }

    /**
     * Scans from index 1 like minSample and returns max and min of the samples seen.
     */
    private Range sampleRange(short[] buffer) {
        int max = Short.MIN_VALUE, min = Short.MAX_VALUE;
        int value, idx, limit = buffer.length;
        for (idx=1; idx<limit; idx++) {
            value = buffer[idx];
            min = Math.min(value, min);
            max = Math.max(value, max);
        }
        return new Range(this, max, min);
    }

    /**
    * finds marks a good start point for autocorrelator
    */
    private int findStartOffset(short[] buffer) {

        // With both start options off the correlation starts at lag 0.
        if (!bestCorrelationStart1 && bestCorrelationStart2 == -1) return 0;

        // Caps the search so at least two bands of samples remain after the start.
        int corrBarrier = buffer.length - corrBandWidth*2;
        int offset;

        // Example: sampleRate 8000 and a midpoint of 200 give a limit of 40 samples; without a
        // period source the percentage option is used instead.
        if (bestCorrelationStart1 && periodSource!=null) {
            double low = (periodLow + periodHigh) / 2;
            offset = new Double(sampleRate/low).intValue();
        } else {
            if (bestCorrelationStart2 == -1) return 0;
            // Multiplication comes first, so 1024 samples at 25 give 256.
            offset = buffer.length * bestCorrelationStart2/100;  // percentage of buffer
        }

        // The returned start is the most negative sample before this limit, the first one on ties,
        // or 0 when the limit is 0 or less.
        int startPoint = Math.min(offset, corrBarrier);

        // find the most negative value
        short valley = Short.MAX_VALUE;
        int location = 0;
        for (int idx=0; idx < startPoint; idx++) {
            if (buffer[idx]<valley) {
                valley = buffer[idx];
                location = idx;
            }
        }

        return location;
    }

    /*
    * Sum of absolute differences between the buffer start and each later offset
    */
    private int[] computeCorrelation(short[] buf1) {
        // Entry k holds, for lag offset+k, the sum of absolute differences between the first
        // corrBandWidth samples and the ones at that lag; small sums mark lags where the signal
        // repeats its start.
        int idx, cnt, sum;
        int offset = findStartOffset(buf1);
        short[] buf2 = buf1;
        int limit = buf2.length;
        limit = buf1.length - corrBandWidth;
        // Example: 1024 samples, band 100 and offset 10 give 914 lags, matching the loop count.
        int[] res = new int[buf1.length-corrBandWidth - offset];
        int idx2 = 0;
        for (idx=offset; idx<limit; idx++) {
            for (cnt=sum=0; cnt<corrBandWidth; cnt++) {
                sum += Math.abs(buf1[cnt] - buf2[idx + cnt]);
            }
            res[idx2++] = sum;
        }
        return res;
    }

    /**
     * min counts only positive values, so an all-zero array gives max 0 and min Integer.MAX_VALUE.
     */
    private Range peakRange(int[] peaks) {
        int max=0, min=Integer.MAX_VALUE;
        for (int peak : peaks) {
            if (peak > max) max = peak;
            if (peak < min && peak > 0) min = peak;
        }
        return new Range(this, max, min);
    }

    /**
    * rescales the correlator output in place to 0..150 and returns
    * the indices of its maxima
    */
    private int[] findMaxima(Range range, int[] correlation) {

        // Returned indices are positions in the correlation array, i.e. lag minus the start
        // offset.
        Vector list = new Vector();
        int idx, limit, step, prev = Short.MAX_VALUE;
        double scale;
        int scaleMin = 0, scaleMax = 150;

        // Example: min 200 and max 1700 give a span of 1500, and a value of 950 rescales to 75.
        double corrSpan = range.max - range.min;

        // if not flat-line process
        if (range.max > transformThreshold && corrSpan != 0) {
            limit = correlation.length;
            for (idx=0; idx<limit; idx++) {
                scale = ((correlation[idx] - range.min)*(double)(scaleMax - scaleMin))/corrSpan;
                step = new Double(scale).intValue();
                // Equal neighbours are nudged by one, so a run 75, 75, 75 becomes 75, 76, 75.
                if (step==prev) step++; // nudge the step
                prev = correlation[idx] = step;
            }

            // rejectOver starts at 10 and then takes the value of each accepted dip, so with
            // threshold 30 the first dip must be below 40 and, after one at 12, the next below 42.
            int rejectOver = 10, boundary;
            limit = correlation.length;

            // Staying maximaWindow from both ends keeps idx ± window inside the array.
            for (idx= maximaWindow; idx<limit - maximaWindow; idx++) {
                if (
                    correlation[idx] < this.maximaThreshold+rejectOver &&
                    correlation[idx-1] > correlation[idx] &&
                    correlation[idx] <= correlation[idx+1]) {
                    // further check if this is a maxima within the maxima window
                    // which must be lower than the 2 end samples by maximaDelta
                    boundary = maximaWindow;
                    // Both points maximaWindow away must exceed the dip by more than maximaDelta
                    // for it to count.
                    if (
                    (correlation[idx - boundary] - maximaDelta) > correlation[idx]
                    && correlation[idx] < (correlation[idx + boundary]- maximaDelta)
                    ) {
                        list.addElement(new Integer(idx));
                        rejectOver = correlation[idx];
                    }
                }
            }

        } else {
            // Either case returns an empty array.
            if (diagnostics != null) {
                if (corrSpan == 0)
                    diagnostics.count("Correlation flat lined");
                else diagnostics.count("Correlation too low (below MaximaThreshold)");
            }
        }

        // copy the vector elements to the result array
        int arr[] = new int[list.size()];

        for (idx=0; idx<arr.length; idx++) {
            arr[idx] = ((Integer) list.elementAt(idx)).intValue();
        }

        return arr;
    }

    /**
     * Gives the smallest and largest gap between consecutive peaks; with fewer than two peaks it
     * returns max 0 and min Short.MAX_VALUE.
     */
    private Range intervalRange(int[] results) {
        int idx, diff, min = Short.MAX_VALUE, max = 0, limit = results.length;
        for (idx=0; idx<limit-1; idx++) {
            diff = results[idx+1] - results[idx];
            min = Math.min(min, diff);
            max = Math.max(max, diff);
        }
        return new Range(this, max, min);
    }

    /**
    * throws out the first bounce
    */
    private int[] dropFirstBounce(int[] input) {

        // The input array itself is returned when nothing is dropped.
        int limit = input.length;
        int[] arr = input;

        if (limit >= 3) { // 1st bounce is too late
            // Example: peaks 10, 80, 100 have gaps 70 and 20; 70 exceeds 60, so the result is 80,
            // 100.
            if (input[1] - input[0] > (input[2]- input[1])*3 ) {
                int[] temp = new int[limit-1];
                for (int idx=1; idx<limit; idx++) {
                    temp[idx-1] = input[idx];
                }
                arr = temp;
                if (diagnostics != null) diagnostics.count("Threw out 1st bounce");
            }
        }

        return arr;
    }

    /**
    * removes any echoes in the data
    */
    private int[] removeEchoes(int[] input) {

        // Zero or one peak cannot hold an echo.
        if (input.length < 2) return input;

        Vector purged = new Vector();
        int idx;

        purged.addElement(new Integer(input[0])); // this one is good
        int threshold = 5; // minimum difference between bounces
        // Each peak is compared with its input neighbour, not with the last kept one: 40, 43, 80
        // gives 40, 80, and 40, 43, 46 gives only 40.
        for (idx = 1; idx<input.length; idx++) {
            if (input[idx]-input[idx-1] > threshold)
            purged.addElement(new Integer(input[idx]));
        }

        if (diagnostics != null && purged.size() != input.length) {
            diagnostics.count("Bounce echo");
        }

        // copy back from vector purged to array result

        int arr[] = new int[purged.size()];
        for (idx=0; idx<arr.length; idx++) {
            arr[idx] = ((Integer) purged.elementAt(idx)).intValue();
        }

        return arr;
    }

    /**
    * detects periodicity in the bounce data
    */
    private boolean hasPeriodicity(int[] peaks) {

        // False whenever neither filter is on, so processPacket skips both.
        if (!filterOvertones && !filterUndertones) return false;

        if (periodSource == null) return false;

        // Guards the divisions below against the -1 markers and zero.
        if (periodLow <= 0 | periodHigh <= 0) return false;

        if (peaks.length < 2) return false;

        // calc the bounce distance limits (in samples)

        int upper = new Double(sampleRate/periodHigh).intValue() + 1;
        int lower = new Double(sampleRate/periodLow).intValue() - 1;

        // count number of periodic intervals
        int counter = 0, distance;

        for (int idx=1; idx<peaks.length; idx++) {
            distance = peaks[idx] - peaks[idx-1];
            if (distance<=upper && distance>=lower) counter++;
        }
        // Two matching gaps, i.e. at least three peaks, are needed.
        if (counter < 2) return false;
        return true;
    }

    /**
    * combines periodic intervals (for overtones)
    */
    private int[] combineSums(
    int[] input,
    int upper, int lower
    ) {
        // Example with lower 38 and upper 42: gaps 20, 21, 40 become 41, 40, since 20+21 fits and
        // is merged while 40 has no partner.
        int[] buf = new int[input.length]; // dont know result size
        int idx, idx2 = 0, sum1, sum2;
        for (idx=0; idx<input.length; idx++) {
            sum1 = -1;
            // The last gap gets -1 as its sum and is kept as it is.
            if (idx < input.length-1)
            sum1 = input[idx] + input[idx+1];
            if (sum1 <= upper && sum1 >= lower) {
                // merge two adjacent intervals
                buf[idx2++] = sum1;
                idx++; // combined
            } else {
                // leave the part intact
                buf[idx2++] = input[idx];
            }
        }

        // copy into an array with correct size
        int[] arr = new int[idx2];
        for (idx=0; idx<idx2; idx++) arr[idx] = buf[idx];

        return arr;
    }

    /**
    * examines the bounce interval sequence and removes overtones
    */

    private int[] filterOvertoneIntervals(int[] input) {

        // Only called after hasPeriodicity, which ensures at least three peaks and usable period
        // values.
        int limit = input.length;

        int upper = new Double(sampleRate/periodHigh).intValue() + 1;
        int lower = new Double(sampleRate/periodLow).intValue() - 1;

        int idx;

        // 1st convert bounce sequence to intervals

        int[] bounces = new int[limit-1];
        for (idx=0; idx<bounces.length; idx++) bounces[idx] = input[idx+1]-input[idx];

        // combine bounce intervals twice (half limits, then full limits)

        bounces = combineSums(bounces, upper/2, lower/2);
        // First pass merges halves (bounds 19..21 when the full bounds are 38..42), second pass
        // merges into full periods.
        bounces = combineSums(bounces, upper, lower);

        // Counted when any gaps were merged.
        if (diagnostics != null && bounces.length != input.length-1)
            diagnostics.count("Overtones");

        // translate intervals back to bounces

        int[] buf = new int[bounces.length+1];

        // Peaks are rebuilt from the first one; merging keeps the total span, so the last peak is
        // unchanged, e.g. 10, 30, 51, 91 becomes 10, 51, 91.
        idx=0; buf[idx] = input[idx]; idx++;
        for (; idx<buf.length; idx++) {
            buf[idx] = buf[idx-1] + bounces[idx-1];
        }

        return buf;
    }

    /**
     * Fills in peaks missing from a gap two or three times the expected spacing.
     */
    private int[] filterUndertoneIntervals(int[] source) {

        int limit = source.length;

        // bounce limits (in samples) for the interval

        int upper = new Double(sampleRate/periodHigh).intValue() + 1;
        int lower = new Double(sampleRate/periodLow).intValue() - 1;

        int idx, diff;

        int doubleUpper = upper*2;
        int doubleLower = lower*2;
        int tripleUpper = upper*3, tripleLower = lower*3;

        Vector results = new Vector();

        results.addElement(new Integer(source[0]));

        for (idx=1; idx<limit; idx++) {

            diff =  source[idx] - source[idx-1];

            // Example with expected gaps 38..42: peaks 100 and 180 differ by 80, within 76..84, so
            // 140 is inserted between them.
            if (diff <= doubleUpper && diff >= doubleLower) {

                if (diagnostics != null)
                diagnostics.count("Undertones (1/2 freq)");

                results.addElement(
                new Integer(source[idx-1] + diff/2)
                );
            } else {
                // A gap of 120, within 114..126, gets 140 and 180 inserted after 100.
                if (diff <= tripleUpper && diff >= tripleLower) {

                    if (diagnostics != null)
                    diagnostics.count("Undertones (1/3 freq)");

                    results.addElement(
                    new Integer(source[idx-1] + diff/3)
                    );
                    results.addElement(
                    new Integer(source[idx-1] + (diff/3)*2)
                    );
                }
            }

            // The original peak is always kept after any inserted ones.
            results.addElement(new Integer(source[idx]));
        }

        int[] built = new int[results.size()];

        for (idx=0; idx<built.length; idx++)
        built[idx] = ((Integer) results.elementAt(idx)).intValue();

        return built;
    }

    /**
     * Rates the reliability of the detected bounces
     * from their count and the spread of their intervals.
     */
    private int rateReliability(Range range, int[] peaks) {

        // calculate rate of notification reliability

        int pitchSize = peaks.length;

        // ensure we have a minimum number of periods

        if (pitchSize == 0) {
            // No bounces gives no frequency, so the result is TYPE_LOW.
            if (diagnostics != null)
                diagnostics.count("No bounces (NOT_RELIABLE)");
            return Record.TYPE_LOW;
        }

        // Only one bounce is left to reach here, and one bounce has no interval.
        if (pitchSize <= 1) {
            if (diagnostics != null)
                diagnostics.count("One bounce (NOT_RELIABLE)");
            return Record.TYPE_LOW;
        }

        int idx;

        // Example: with a setting of 3, two or three bounces give TYPE_MID.
        if (pitchSize <= acceptablePeriodCount) {
            if (diagnostics != null)
                diagnostics.count("Bounces below "
            + "PD_AcceptablePeriodCount (POOR_RELIABILITY)");
            return Record.TYPE_MID;
        }

        // reject bounces at index zero

        for (idx=0; idx<pitchSize; idx++) {
            // A dip at index 0 means the best match lies at the start offset itself.
            if (peaks[idx] == 0) {
                if (diagnostics != null)
                    diagnostics.count("Bounces with zero value (NOT_RELIABLE)");
                return Record.TYPE_LOW;
            }
        }

        // check the spread of the pitch intervals is in range

        int divisor = acceptablePeriodDiff;

        // Example with setting 10: gaps from 40 to 46 spread by 6, above 4.0, so TYPE_MID.
        if (range.max-range.min > range.min*(divisor / 100.0)) {
            if (diagnostics != null)
                diagnostics.count("Bounce differences exceed"
            + " PD_AcceptablePeriodDiff (POOR_RELIABILITY)");
            return Record.TYPE_MID; // range too big
        }

        if (diagnostics != null)
            diagnostics.count("Bounces good (GOOD_RELIABILITY)");

        return Record.TYPE_HIGH;
    }

    /**
    * checks frequency is in the limits set by setBounds
    */
    private boolean isInBounds(double frequency) {

        // The hard clip is checked before the setBounds limits.
        if (frequency < lowFreqClip | frequency > highFreqClip) return false;

        // Both bounds zero means only the clip applies.
        if (upperBound == 0 && lowerBound == 0) return true;

        // With upper zero, only the lower bound is checked.
        if (upperBound == 0) {
            if (frequency >= lowerBound) return true;
            return false;
        }

        if (frequency <= upperBound && frequency >= lowerBound) return true;

        return false;
    }

    /**
    * converts an array of bounce indices to a frequency
    */
    private double computeFrequency(int[] arr, AudioPacket pkt) {

        double frequency;

        int limit = arr.length;

        // Fewer than two peaks gives 0 Hz, which processPacket does not count as out of bounds.
        if (limit <= 1) return 0;

        // Mean gap = (last − first)/(count − 1); the start offset cancels, e.g. peaks 10, 50, 90
        // give 40 samples and 8000/40 = 200 Hz.
        double sum  = arr[limit-1] - arr[0];
        double period = sum / (limit-1);

        frequency = sampleRate / (double) period;

        return frequency;
    }

   /**
    * Start processing
    */
    public synchronized void start() {

        // Only a stopped detector can start, and a failed config load leaves it stopped.
        if (state != STATE_STOPPED) return;

        if (!loadConfig()) return;

        // Clears an earlier abort so this run drains its queue at the end.
        discardPending = false;

        thread = new Thread(this);
        thread.setName("PitchDetector");
        thread.start();
    }

    /**
    * Initialize a shutdown of the thread. Queued packets are
    * processed before the thread stops.
    */
    public synchronized void stop() {
        // The worker finishes its current step, leaves the loop and drains the queue.
        if (isRunning()) setState(STATE_STOPPING);
    }

    /**
    * Initialize a shutdown of the thread, discarding queued packets.
    */
    public synchronized void abort() {
        // Set before the state change so the worker sees it when the loop ends.
        discardPending = true;
        if (isRunning()) setState(STATE_STOPPING);
    }

    /**
     * Also false in STOPPING, which ends the run() loop.
     */
    public boolean isRunning() {
        return state == STATE_RUNNING && thread != null;
    }

    /**
    * detects and outputs a pitch for each incoming buffer
    */
    public void run() {

        // RUNNING is set here on the worker, so isRunning stays false until the thread gets this
        // far.
        setState(STATE_RUNNING);

        while (isRunning()) {
			
            // Polls the queue every 100 ms while it is empty.
            if (packetQueue.isEmpty()) {
                try {
                    Thread.sleep(100);
                } catch(Exception e) {
                }
            } else {
				processPacket((AudioPacket) packetQueue.take());
            }

            // Checked each time round, so a finished playback is reported once even while idle.
            if (mode==MODE_PLAYBACK && !packetQueue.isReading()) notifyStalled();
        }

        // process all ready data only if thread was not aborted

        if (!discardPending) {
            // Remaining packets are processed after the state left RUNNING.
            while (!packetQueue.isEmpty()) {
                processPacket((AudioPacket) packetQueue.take());
            }
        }

        // stopped

        thread = null;
        // Listeners get STOPPED after the drain and after thread is cleared.
        setState(STATE_STOPPED);
    }

    /**
     * Upper comes first; zero values switch bounds off as described in isInBounds.
     */
    public void setBounds(double upper, double lower) {
        this.upperBound = upper;
        this.lowerBound = lower;
    }

    public void setParameterOverride(Instrument2 params) {
        // Reloading builds a new packet queue; on success listeners get the override through
        // onEnd.
        parameterOverride = params;
        if (loadConfig()) notifyParameters();
    }

    /**
    * main way of injecting data into the detector
    */
    public void queuePacket(AudioPacket pkt) {
        // Packets arriving outside RUNNING, including before run() starts, are ignored without a
        // message.
        if (isRunning())
            if (packetQueue.add(pkt)==false)
                notifyMessage("AudioPacketQueue overflow in PitchDetector.");
    }

    /**
    * set openMode to MODE_OFF, MODE_RECORD or MODE_PLAYBACK
    */
    public void setMode(int i) {
        // The mode is kept even without a queue and applied when loadConfig builds one.
        mode = i;
        if (packetQueue==null) return;
        // MODE_OFF leaves the queue closed for file use after this.
        packetQueue.close();
        if (mode == MODE_RECORD) packetQueue.openOutput("audioPackets.log");
        if (mode == MODE_PLAYBACK) packetQueue.openInput("audioPackets.log");
    }

    public void setDiagnostics(Diagnostics aDiag) {
        diagnostics = aDiag;
        if (diagnostics != null) {
            // Records when diagnostics were attached, then reports the current settings at once.
            diagnostics.timestamp("Started");
        }
        reportSettings();
    }

    /**
    * use this method to set another rangetracker
    */
    public void setPeriodSource(RangeTracker rt) {
        periodSource = rt;
    }

    /**
    * usage of the packet queue, 0 if there is no queue
    */
    public int getQueuedPackets() {
        // Otherwise the queue's fill level as a percentage.
        if (packetQueue == null) return 0;
        // % full
        return packetQueue.getUsagePercent();
    }

    /**
    * @return the name of the current state
    */
    public String getStateName() {
        if (state == STATE_STOPPED) return "STATE_STOPPED";
        if (state == STATE_RUNNING) return "STATE_RUNNING";
        if (state == STATE_STOPPING) return "STATE_STOPPING";
        // Any value other than the three constants gives "?".
        return "?";
    }

    private void notifyParameters() {
        // Sent through onEnd to each listener.
        Payload payload = new Payload(parameterOverride);
        for (int idx=0; idx<listeners.size(); idx++) {
            ((PayloadListener) listeners.elementAt(idx)).onEnd(payload);
        }
    }

    private void notifyStateChanged() {
        // The state constant is sent through onText.
        Payload payload = new Payload(this.state);
        for (int idx=0; idx<listeners.size(); idx++) {
            ((PayloadListener) listeners.elementAt(idx)).onText(payload);
        }
    }

    private void notifyMessage(String message) {
        // Messages such as load errors and queue overflow go out through onNumber.
        Payload payload = new Payload(message);
        for (int idx=0; idx<listeners.size(); idx++) {
            ((PayloadListener) listeners.elementAt(idx)).onNumber(payload);
        }
    }

    private void notifyResult(
    double pitch, int minVal, long time, double vol, int rel
    ) {
        Record record = new Record(pitch, minVal, time, vol, rel);
        // The Record carries the tracker's current values without the compression doubling.
        if (periodSource != null)
            record.setRange(periodSource.getCurrentValue(), periodSource.getCurrentLimit());
        Payload payload = new Payload(record);
        for (int idx=0; idx<listeners.size(); idx++) {
            ((PayloadListener) listeners.elementAt(idx)).onSample(payload);
        }
    }

    private void notifyStalled() {
        // Sent through onEmpty to each listener.
        if (stallNotified) return;  // only notify once
        stallNotified = true;
        for (int idx=0; idx<listeners.size(); idx++) {
            ((PayloadListener) listeners.elementAt(idx)).onEmpty();
        }
    }

    public void addListener(PayloadListener listener) {
        // Listeners added while running are seen from the next notification on.
        listeners.add(listener);
    }

}
