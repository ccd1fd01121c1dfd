/*
 * Plays media either through AudioPlayer, for URLs ending in OGG, or through a JMF Player. open
 * picks the path and sets useOgg, and every later call branches on that flag. On the JMF path,
 * open starts an asynchronous realize. PlayerEventListener clears realizing when it finishes and
 * pauses at end of media, and start is refused until then. started and the wall-clock fields feed
 * the media time reported on macOS.
 */
package app.config;

import app.domain.AudioPlayer;

import app.util.FileUtil;
import app.util.WindowUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;

/**
 * JMF media player wrapper that simplifies the JMF classes functionality.
 */

public class MediaPlayer
{
	private transient Player player = null;
	private ControllerListener listener = null;
	/**
	 * Package-visible so PlayerEventListener can clear it when realization completes.
	 */
	boolean realizing = false;
	private boolean ready = false;
	private boolean started = false;
	/**
	 * Wall-clock time of the last JMF start, used with mediaTimeNanos to compute the macOS media
	 * time.
	 */
	private long startTimeMillis = 0;	
	private long mediaTimeNanos = 0;	
	private boolean useOgg = false;
	private final AudioPlayer oggPlayer = new AudioPlayer();
	private String mediaUrl = null;
	
	public MediaPlayer()
	{
		listener = new PlayerEventListener(this);
	}

	
	/**
	 * Stops and frees resources for this player. 
	 * The MediaPlayer can still be used for other media, after it is closed.
	 */
	public void close()
	{
		if (player == null) 
		   return;

		Player closingPlayer = player;

		release();
		
		closingPlayer.close();
		
		closingPlayer.removeControllerListener(listener);
		
		player = null;
	}

	
	/**
	 * Finalize to cleanup.
	 */
	@Override
	public void finalize() throws Throwable
	{
       this.close();
       
       this.oggPlayer.reset();
       this.mediaUrl = null;
       
       super.finalize();
	}


	/**
	 * Get the media ready to be played.
	 * return 0 if open is OK, returns 1 if no url, returns 2 if url not found, 
	 * returns 3 if player cannot be created
	 */
	public int open(String urlString)
	{
		// useOgg is reset on every open, so later calls follow whichever kind of media was opened
		// last.
		this.useOgg = FileUtil.hasExtension(urlString, "OGG");
		
		if (useOgg)
		{
           if (urlString == "" | urlString == null)
           {
   		       this.mediaUrl = null;
		       return 1;
           }

           try
           {

        	   this.oggPlayer.prepareUrl(urlString);
        	   this.mediaUrl = urlString;
               return 0;
           } 
           catch (MalformedURLException e)
           {
		      this.mediaUrl = null;
              return 2;
           }
		}
		else
		{
			// JMF path: closes any previous player, then checks the URL in steps that map to the
			// documented return codes.
			InputStream inStream = null;

			ready = false;
			realizing = false;

			if (player != null)
			{
				close();
			}

			// validate the url
			URL url = null;

			if (urlString == "")
			{
				this.mediaUrl = null;
				return 1;
			}

			try
			{
				// Opens and immediately closes a stream only to confirm the URL is reachable; any
				// IOException gives code 2.
				url = new URL(urlString);
				inStream = url.openStream();
				inStream.close();
			}
			catch (IOException e)
			{
				this.mediaUrl = null;
				return 2;
			}

			// get the player from the url
			MediaLocator locator = null;
			try
			{
				locator = new MediaLocator(urlString);
			}
			catch (Exception e)
			{
				this.mediaUrl = null;
				return 2;
			}
			try
			{
				player = Manager.createPlayer(locator);
			}
			catch (IOException io)
			{
				this.mediaUrl = null;
				return 2;
			}
			catch (NoPlayerException e)
			{
				this.mediaUrl = null;
				return 3;
			}

			// add the listener because realizing will take a while..
			player.addControllerListener(listener);

			realizing = true;
			player.realize();

			// ready is true as soon as realize has been called, even though start still waits for
			// realizing to be cleared.
			ready = true;

			this.mediaUrl = urlString;
			
			return 0;
		}
	}


	/**
	 * Disassociate the player from the media.
	 */
	public void release()
	{
		if (useOgg)
		{
           this.mediaUrl = null;
		}
		else
		{
			if (player != null)
			{
				// stop it in case it's in use
				pause();

				player.deallocate();

				player = null;
				this.mediaUrl = null;
			}

			ready = false;
		}
	}
	

	/**
	 * Set the media time.
	 */
	public void setMediaTime(Time t)
	{
		if (useOgg)
		{
			this.oggPlayer.seekSeconds(t.getSeconds());
		}
		else
		{
		   if (player != null)
		   {
		      player.setMediaTime(t);
		   }
		   
		   // Stored for the macOS clock calculation, which does not ask the player for its time.
		   mediaTimeNanos = t.getNanoseconds();
		}
	}

	
	/**
	 * On macOS the time is elapsed wall-clock time since start plus the last set media time. For
	 * example, 2000 ms after start with a media time of 5 s, this gives 2000*1000000 + 5e9 ns,
	 * which is 7 s.
	 */
	private Time currentMediaTime() 
	{
		if (useOgg)
		{
			return new Time(oggPlayer.getPosition());
		}
		else
		{
		   if (WindowUtils.isMac())
		   {
		      long nanos = (System.currentTimeMillis() - startTimeMillis)*1000000 + mediaTimeNanos;
		      return new Time(nanos);
		   }
		   else
		   {
		       if (player != null) 
		          return player.getMediaTime(); 
		       else
		          return null;
		   }
		}
	}

	
	/**
	 * The JMF path reports 0 until start has run and again after pause clears started.
	 */
	public Time getMediaTime() 
	{
		if (useOgg)
		{
			return new Time(oggPlayer.getPosition());
		}
		else
		{
		   if (player != null && started) 
		   {
			   return currentMediaTime(); 
		   } 
		
		   else  
		   {
			   return new Time(0);
		   }
		}
	}

	
	public void start()
	{
		if (useOgg)
		{
			oggPlayer.play();
		}
		else
		{
		   // Ignored while realize is still running, or when already started.
		   if (player != null && !started && !realizing) 
		   {
		      startTimeMillis = System.currentTimeMillis();
			  player.start();
			  started = true;
	       }
		}
	}

	
	public void pause()
	{
		if (useOgg)
		{
			oggPlayer.stop();
		}
		else
		{
		   if (player != null && started)
		   {
 		      started = false;
			  player.stop();
		   }
		}
	}
	
	
	/**
	 * For JMF this is the started flag, which also turns false when the listener pauses at end of
	 * media.
	 */
	public boolean isPlaying()
	{
	  if (useOgg)
	  {
	     return oggPlayer.isActive();
	  } 
	  else
	  {
		 return started;
	  }
	}

	
	public boolean isReady()
	{
       if (useOgg)
       {
          return true;
       }
       else
       {
	     return ready;
       }
	}
	
}
