package R;

import app.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** 
 * A Wave Sync player that is totally unaware of the GUI
 */
public class WaveSyncPlayer implements Runnable {
    public static int DEFAULT_LENGTH  = 280;

    private static int BUFFER_SIZE = 1028;

    public static int STATE_OPENING=1;
    public static int STATE_PLAYING=2;
    public static int STATE_STOPPED=3;
    public static int STATE_FINISHED=4;

    private int state=STATE_STOPPED;        // current state
    private Thread thread;

    private String fileName=null;           // filename to operate on   
    private AudioInputStream audioStream;   // stream object for the file
    private SourceDataLine line;            // audio line the data is played on
    private byte[] buffer;                  // current buffer of the data at hand
    
    
    /** list of event receivers */
    private Vector listeners=new Vector();  

   
    
                        /** in-mem data bit map with a bit set for each frame that has an event */
                        private BitSet triggerBits=null;
                        /** samples per millisecond */
                        private double samplesPerMs;
                        /** time we started playing */
                        private long startTime=0;
                        
    /** number of sync events triggered */
    private int eventCount=0;
    
                        /** index of the last frame that we counted an event on */
                        private int countedUpTo=0;  
                        /** index of the last frame that we fired values for */
                        private int playedUpTo=0;
    
    
                        /** index of next value to be read from the values array */
                        private int valueIndex=0;
                        /** in-mem data bit map with a bit set for each frame that has a value */
                        private BitSet valueBits=null;
                        /** byte[] of non debounced values to be played */
                        private byte[] values;

                        private void setState(int newState) {
                            state = newState;
                            fireState(newState);
                        }


                        /** check wether the player has been opened, if the stream is null, the player is closed */
                        private boolean isOpen() {
                            return audioStream==null ? false : true;
                        }

                        private void scanSamples() throws IOException {
                            int read=0;
                            long frame=0;
                            long length=audioStream.getFrameLength();
                            triggerBits = new BitSet(new Long(length).intValue());
                            valueBits = new BitSet(new Long(length).intValue());

                            Vector myValues = new Vector();

                            /* here we don't need a playing timer, because we don't want to synchronize the sound
                                        with the events, we rather want an event for each "on" bit and a value for the rest */ 
                            while ((read = audioStream.read(buffer, 0, buffer.length)) != -1) {

                                // the second byte of each frame carries the sync data: 1 marks an event,
                                // greater values are added to the values array.
                                for(int i=1;i<read;i=i+2) {
                                    if (buffer[i]==1) {
                                        triggerBits.set(new Long(frame).intValue(), true);
                                    } else if ((buffer[i] & 0xFF) > 1) {
                                        valueBits.set(new Long(frame).intValue(), true);
                                        myValues.add(new Byte(buffer[i]));
                                    }
                                    frame++;
                                }
                            }	
                            // convert values from Vector to array
                            values = new byte[myValues.size()];
                            for(int i=0;i<values.length;i++) {
	                            values[i] = ((Byte)myValues.elementAt(i)).byteValue();
                            }
                        }

                        /** 
                         * open a file, get all important meta data and return the format object
                         * @param aFileName
                         * @return
                         */
                        private AudioFormat openFile(String aFileName) {
                            AudioFormat format;
                            try {
	                            File file = new File(aFileName);
	                            audioStream = AudioSystem.getAudioInputStream(file);
	
	                            // now do some format checking

	                            // can't handle big files
	                            if (audioStream.getFrameLength() > Integer.MAX_VALUE) {
		                            throw new Exception("The Wave Sync file is too big for the WaveSyncPlayer to handle."); //$NON-NLS-1$
	                            }
	
	                            format = audioStream.getFormat();
	                            if (format.getChannels() != 2 | format.getSampleSizeInBits()!=8) {
		                            throw new Exception("The Wave Sync file is not in the correct format (8 bit, 2 channel)."); //$NON-NLS-1$
	                            }
	                            samplesPerMs = format.getSampleRate()/1000.0;
		
	                            // save off the values and events
	                            this.scanSamples();	
	
	                            // the file had to be seen completely, now reopen it
                                audioStream.close();
                                audioStream = AudioSystem.getAudioInputStream(file);

                            } catch (Throwable t) {
                            	// rethrown unchecked, the caller reports it to the listeners
                            	throw rethrowUnchecked(t);
                            }
                            return format;	
                        }

                        /** opens the audio line  */
                        private void openLine() throws LineUnavailableException {
                            if (isOpen()) return;

                            buffer = new byte[BUFFER_SIZE];

                            AudioFormat format = this.openFile(this.fileName);

                            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
                            line = (SourceDataLine)AudioSystem.getLine(info);
                            line.open(format);

                            line.start();			
                        }	    

                        /** closes the currently open audio line */
                        private void closeAll() {
                            if (!isOpen()) return;

                            try {
                                audioStream.close();
                            } catch (IOException e) { 
                                fireError(e.getMessage()); 
                            }
                            audioStream=null;

                            if (line!=null) {
                                line.close();
                                line=null;
                            }
                        }

                        private int toFrames(double aMs) {
                            return new Double(aMs * samplesPerMs).intValue();
                        }        
                        private long toMillis(int aFrames) {
                            return new Double(aFrames / samplesPerMs).longValue();
                        }        


                        /** plays the audio in the execution thread 
                         */
                        public void run() 
                        {
                            setState(STATE_OPENING);

                            int read=0;

                            try {
                            	byte[] b=null;
                            	this.openLine();
	
                            	this.eventCount = this.countedUpTo = this.playedUpTo = this.valueIndex = 0;

                            	this.startTime = System.currentTimeMillis();
                                setState(STATE_PLAYING);
	
                            	while (this.thread == Thread.currentThread()) {
                            		if ((read = audioStream.read(this.buffer, 0, this.buffer.length)) != -1) {
	                            		b=new byte[read];
                                        for(int i=0;i<read;i=i+2) {
	                            		    b[i]=this.buffer[i];
	                            		    b[i+1]=this.buffer[i]; //for a stereo effect 
                                        }
	                            		line.write(b, 0, b.length);
		
	                            		this.fireValues(); // this will debounce only events that have passed, we want this every run thru the loop
	                            	}
	                            	if (read == -1) {
	                            		line.drain();
	                            		synchronized (this) { if (this.thread == Thread.currentThread()) this.thread = null; }
	                            	}
                            	   }
                               } catch (Exception e) {
	                            fireError(e.getMessage());
                               }

                               if (read != -1 && line != null) {
                                    line.flush();
                               }
                            	  
                            	this.closeAll();
                            	   
                            	if(read == -1){
                            		setState(STATE_FINISHED); 
                            	}else{
                            		setState(STATE_STOPPED); 
                            	}
                           }


                           /** debounced analog values */
                           private void fireValues() {
                                if (this.values.length == 0) return;

                                // calc frame number we're at now
                                long frame = this.toFrames(System.currentTimeMillis() - this.startTime) + 1;

                                int toNumber=Math.min(new Long(frame).intValue(), valueBits.length());

                                Long time=null;
                                for(int i=this.playedUpTo;i<toNumber;i++) {
                                    if(valueBits.get(i)) {
    	                                time = new Long(this.toMillis(i));
    	                                this.fireValue(time.longValue(), this.values[this.valueIndex++]);
                                    }
                                }
                                this.playedUpTo = toNumber;
                            }


                           /** counts events up to the specified element */
                           private int countEvents(double aTime) {		 
                               long frame = this.toFrames(aTime) + 1;

                               int toNumber=Math.min(new Long(frame).intValue(), triggerBits.length());

                               for(int i=this.countedUpTo;i<toNumber;i++) {
                                   if(triggerBits.get(i)) {
                                       this.eventCount++;
                                   }
                               }
                               this.countedUpTo = toNumber;
                               return this.eventCount;
                           }

                           /** number of event currently played */
                           public long getEventCount()  {
                               return this.countEvents(System.currentTimeMillis() - this.startTime);
                           }


                           /** wether a file is currently played */
                           public boolean isPlaying() {
                                if (this.state==STATE_PLAYING && this.thread!=null) return true;
                                return false;
                            }


                            /** start playing */
                            public synchronized void start() {
                                if (this.thread!=null) this.stopThread();

                                this.thread = new Thread(this);
                                this.thread.setName("WaveSyncPlayer"); //$NON-NLS-1$
                                this.thread.start();
                            }

                            /** stops the player, could also be called at a later stop time */
                            public synchronized void stopThread() {
                                this.thread = null;
                             }

                            /** set the new file name for the file to be played */
                            public synchronized void setFileName(String fileName) {
                                if (fileName==null) {
	                                this.fileName=null;
	                                return;
                                }
                                if (!FileUtil.hasExtension(fileName, "wvs")){ //$NON-NLS-1$
	                                fileName=FileUtil.replaceExtension(fileName, "wvs"); //$NON-NLS-1$
                                }
                                this.fileName=fileName;
                            }

                            /** current filename */
                            public String getFileName() {
                                return this.fileName;
                            }

                            /** volume range is from 0 to 100 */
                            public void setVolume(int aVolume) {
                                SourceDataLine line1 = this.line;
                                if (line1==null) { return; } // sorry, not open
                                FloatControl control = (FloatControl)line1.getControl(FloatControl.Type.MASTER_GAIN);
                                if (control==null) { return; } // not available 
                                float myGain = (float)aVolume / 100;
                                control.setValue((float) (Math.log(myGain==0.0 ? 0.0001 : myGain) / Math.log(10.0) * 20.0)); 
                             }


                            private void fireError(String aMessage) {
                                WaveSyncEvent e = WaveSyncEvent.ofText(this, aMessage);
                            	   
                              for (int i=0;i<this.listeners.size();i++) {
                                  ((WaveSyncListener)listeners.elementAt(i)).onError(e);
                              }
                            }

                            private void fireState(int aType) {
                               WaveSyncEvent e = WaveSyncEvent.ofNumber(this, aType);
                               for (int i=0;i<this.listeners.size();i++) {
                                  ((WaveSyncListener)listeners.elementAt(i)).onState(e);
                                }
                            }
                            
                            private void fireValue(long aTime, byte aValue) {
                               WaveSyncEvent e = WaveSyncEvent.ofNumber(this, aValue & 0xFF);

                               for (int i=0;i<this.listeners.size();i++) {
                                   ((WaveSyncListener)listeners.elementAt(i)).onValue(e);
                               }
                            }

                            /** Add event receiver */
                            public synchronized void addListener(WaveSyncListener aListener) {
                                listeners.addElement(aListener);
                            }

                            /** throws the given throwable without declaring it */
                            @SuppressWarnings("unchecked")
                            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                                throw (T) thrown;
                            }

}
