/*
 * Captures audio from a TargetDataLine on its own thread and hands each full buffer to listeners
 * as a message on the Swing event thread. Settings come from the config named at construction.
 * openLine must supply a line before anything is read, and until then the thread idles. A state
 * field drives the thread: start, stop, standby and stopWhenDrained change it from caller threads,
 * and the capture loop reads it. State changes, packets and config errors reach the listeners
 * vector through three notifier runnables.
 */
package audio.capture;

import app.audio.AudioPacket;
import app.audio.ControlSerializer;
import app.audio.PlaybackPosition;
import app.domain.InputLine;
import app.message.Message;
import app.message.MessageListener;
import app.util.ConfigReader;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;
import javax.swing.SwingUtilities;

/**
 * Description: Thread wrapper for reading data from the input source.
 *
 */

public class AudioCapture
   implements Runnable {


   /**
    * Only stopping, running, stopped, standby and resuming are stored in state; line opened and
    * line closed are only sent to listeners.
    */
   public static int stateStopping = 1;

   public static int stateRunning = 2;

   public static int stateStopped = 3;

   public static int stateStandby = 6;

   public static int stateResuming = 7;

   public static int stateLineOpened = 4;

   public static int stateLineClosed = 5;

   private int state = stateStopped;


   private TargetDataLine line = null;

   private javax.sound.sampled.AudioFormat format;

   private byte[] buffer;

   private java.lang.Thread thread;

   /**
    * Package-visible so the notifier runnables can iterate it on the event thread.
    */
   Vector listeners = new Vector();

   private String configName;

   private PlaybackPosition timeSource = null;

   private long standbyDelay = 0;

   private long startTime = 0;

   private InputLine lineProvider = null;

   private int bufferSize;

   private int sampleRate;

   private int sampleSize;

   private int channels;

   private javax.sound.sampled.AudioFormat.Encoding encoding;

   private boolean bigEndian;

   private int frameSize = 0;

   /**
    * captureChunk reuses packets waiting here before it allocates a new one.
    */
   private ControlSerializer pendingBuffers = new ControlSerializer(10);

   /**
    * Set by stopWhenDrained and cleared by start; while it is set, captureChunk ends capture once
    * the line holds less than a full buffer.
    */
   private boolean draining = false;


   public AudioCapture(String configName) {
      this.configName = configName;
      loadConfig();
   }


   private boolean loadConfig() {

      ConfigReader config;

      try {
         config = new ConfigReader(configName, null);
         bufferSize = config.getInt("AC_BufferSize");
         sampleRate = config.getInt("AC_SampleRate");
         sampleSize = config.getInt("AC_SampleSize");
         channels   = config.getInt("AC_Channels");
         bigEndian  = config.getBoolean("AC_BigEndian");

         String encodingString = config.getString("AC_Encoding");

         if (encodingString.startsWith("PCM_SIGNED")) {
            encoding = javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED;
         }

         if (encodingString.startsWith("PCM_UNSIGNED")) {
            encoding = javax.sound.sampled.AudioFormat.Encoding.PCM_UNSIGNED;
         }

         // Bytes per frame: for example, 16-bit samples on 2 channels give 16/8 * 2 = 4.
         frameSize = sampleSize/8 * channels;

         format = new javax.sound.sampled.AudioFormat(encoding,
                                                sampleRate,
                                                sampleSize,
                                                channels,
                                                frameSize,
                                                sampleRate,
                                                bigEndian);
         return true;
      }
      catch (Exception e) {
         reportError(e.getMessage());
         return false;
      }
   }


   private void setState(int state) {
      this.state = state;
      // Each transition made through here is printed and sent to listeners; assigning state
      // directly skips both.
      System.out.println("AudioCatcher state: " + getStateName());
      notifyState(state);
   }


   private synchronized void captureChunk() {

      // Checked under the lock, so no chunk is read once a synchronized stop has taken effect.
      if (state != stateRunning) {
         return;
      }

      int bufferLen = buffer.length;
      AudioPacket packet = null;

      // While draining, the stop completes once less than a full buffer is left on the line.
      if (draining && line.available() < bufferLen) {
         setState(stateStopping);
         return;
      }

      // TargetDataLine.read blocks until the buffer is full unless the line is stopped, flushed or
      // closed; a shorter read drops that partial data.
      if (line.read(buffer, 0, bufferLen) == bufferLen) {

         if (pendingBuffers != null && !pendingBuffers.isEmpty()) {
            packet = (AudioPacket) pendingBuffers.take();
            packet.setTiming(currentTime(), getRate());
         }

         if (packet == null) {
            packet = new AudioPacket(bufferSize,
                                     format,
                                     currentTime(),
                                     getRate());
         }

         packet.setBytes(buffer);
         deliver(packet);
      }
      else {
         System.out.println("data missed");
      }
   }


   private void startTimer() {
      if (timeSource == null) {
         // Without a time source, positions are wall-clock milliseconds counted from this moment
         // plus standbyDelay.
         startTime = System.currentTimeMillis() + standbyDelay;
      }
      else {
         timeSource.reset();
      }
   }


   public void run () {

      setState(stateRunning);
      do {
      try {
         // The loop continues while the capture is running, in standby or resuming; stopping or
         // stopped ends it and hands over to finishStop.
         while (isRunning() | (state == stateStandby) | (state == stateResuming)) {

            if (state == stateStandby) {
               try {
                  Thread.sleep(10);
               }
               catch (Exception e) {}
            }
            else {
               if (!isLineOpen()) {
                  try {
                     // Until openLine supplies an open line, the thread waits in 100 ms steps
                     // instead of reading.
                     Thread.sleep(100);
                  }
                  catch (Exception e) {}
               }
               else {
                  captureChunk();
               }
            }
         }
      }
      catch (Exception e) {
         // An exception ends the inner loop; if the state is still running, finishStop returns
         // false and the loop starts again.
         e.printStackTrace();
      }
      } while (!finishStop());
   }

   /**
    * Ends a stop unless start called it off meanwhile; then the thread carries on capturing.
    */
   private synchronized boolean finishStop() {
      if (state == stateRunning) {
         return false;
      }
      if (line != null) {
         line.flush();
      }
      setState(stateStopped);
      return true;
   }


   @Override
   protected void finalize() {
      thread = null;
      closeLine();
   }


   public synchronized void start() {
      // A pending stopWhenDrained is called off.
      draining = false;
      if (state == stateStandby) {
         resumeFromStandby();
      }
      else if (state == stateStopping) {
         // A stop not yet finished is called off; the running thread goes on capturing.
         setState(stateRunning);
      }
      else if (state == stateStopped) {
         draining = false;
         // A new capture thread is created only from the stopped state, and the timer is reset
         // before that thread starts.
         thread = new java.lang.Thread(this);
         thread.setName("AudioCatcher");
         startTimer();
         thread.start();
      }
   }


   public synchronized void stop() {
      // The capture thread sees the stopping state at its next loop check, and finishStop then
      // marks it stopped.
      if (isRunning()) {
         setState(stateStopping);
      }
   }


   public void standby() {
      // Requires an opened line. The state is set before the line stops, so the capture loop
      // switches to sleeping.
      setState(stateStandby);
      line.stop();
      line.flush();
   }


   public void resumeFromStandby() {
      if (state == stateStandby) {
         line.start();
         // Listeners are told resuming, then the field is set to running with no second notice, so
         // capture continues at once.
         setState(stateResuming);
         state = stateRunning;
      }
   }


   public synchronized void stopWhenDrained() {
      draining = true;
      // The line keeps running; the capture thread delivers the full buffers already waiting and
      // stops at the first check that finds less than one. With no open line there is nothing to
      // drain.
      if (isRunning() && !isLineOpen()) {
         setState(stateStopping);
      }
   }


   public void openLine(InputLine lineProvider) {

      this.lineProvider = lineProvider;

      if (!lineProvider.isOpen()) {
         lineProvider.open();
      }

      // Holds bufferSize frames: for example, 1024 frames of 4 bytes need 4096 bytes.
      buffer = new byte[bufferSize * frameSize];
      line = lineProvider.getLine();
      line.start();
      notifyState(stateLineOpened);
   }


   public void closeLine() {
      if (line != null) {
         line.stop();
         line.flush();
         // After this, isLineOpen reports false and a running thread falls back to waiting.
         line.close();
         line = null;
         notifyState(stateLineClosed);
      }
   }


   public boolean isLineOpen() {
      if (line == null) {
         return false;
      }
      return line.isOpen();
   }


   public boolean isRunning() {
      // Standby and resuming count as not running, so deliver drops packets in those states.
      if (state != stateRunning || thread == null) {
         return false;
      }
      return true;
   }


   private long currentTime() {
      if (timeSource != null) {
         return timeSource.getPosition();
      }
      return System.currentTimeMillis() - startTime;
   }


   private double getRate() {
      if (timeSource != null) {
         return timeSource.getRate();
      }
      return 1;
   }


   public void setTimeSource(PlaybackPosition timeSource) {
      this.timeSource = timeSource;
      timeSource.setSource(this);
   }


   public AudioFormat getFormat() {
      return format;
   }


   public double getBufferDurationMs() {
      int buffersPerMs = sampleRate / bufferSize;
      return 1000/buffersPerMs;
   }


   public String getStateName() {
      if (state == stateStopping) {
         return "STATE_STOPPING";
      }
      else if (state == stateRunning) {
         return "STATE_RUNNING";
      }
      else if (state == stateStopped) {
         return "STATE_STOPPED";
      }
      else if (state == stateStandby) {
         return "STATE_STANDBY";
      }
      else if (state == stateResuming) {
         return "STATE_RESUMING";
      }
      else if (state == stateLineOpened) {
         return "STATE_LINE_OPENED";
      }
      else if (state == stateLineClosed) {
         return "STATE_LINE_CLOSED";
      }
      return "?";
   }


   // ------------------------------------------------------------------
   // AudioCapture Event Notifications
   // ------------------------------------------------------------------


   private void deliver(AudioPacket packet) {

      // Packets read after a stop has begun are dropped rather than sent.
      if (!isRunning()) {
         return;
      }

      Message message = Message.ofAudio(this, packet);
      // Listeners are called later on the Swing event thread, not on the capture thread.
      SwingUtilities.invokeLater(new DataNotifier(this, message));
   }


   private void notifyState(int state) {
      Message message = Message.ofInt(this, state);
      SwingUtilities.invokeLater(new StateNotifier(this, message));
   }


   private void reportError(String error) {
      Message message = Message.ofString(this, error);
      SwingUtilities.invokeLater(new ErrorNotifier(this, message));
   }


   public void addListener(MessageListener l) {
      listeners.add(l);
   }


   public void removeListener(MessageListener l) {
      listeners.remove(l);
   }
}
