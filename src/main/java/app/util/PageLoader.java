package app.util;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import util.SettingsFlags;

/**
 * Loads one URL (file: or http:) at a time into the program's cache and reports to its listener
 * how it goes: CODE_A1 when it starts, CODE_A2 once connected, progress while the file arrives,
 * CODE_A3 and CODE_A6 when the cached copy is complete. A failure reports CODE_B4 (not found),
 * CODE_B5 (server not found) or CODE_B6 (transfer failed); if an older cached copy exists, the
 * failure carries the flag and CODE_A6 follows, so the old copy is used.
 * <p>
 * A cached copy is used as it is when the provider's cache version check is off or this loader
 * is not enabled; otherwise the server is asked whether the file changed.
 */
public class PageLoader {

  private static final int CHUNK = 8192;
  private static final long PROGRESS_INTERVAL = 100;

  private final SettingsFlags provider;
  private final boolean async;
  private boolean quiet = false;
  private boolean enabled = true;
  private DownloadListener listener;

  /** Each load gets a new generation; an older load that still runs changes nothing. */
  private int generation = 0;
  private URL url;
  private File cacheFile;
  /**
   * volatile lets getRatio and hasFlag read what the loading thread writes without taking the
   * lock.
   */
  private volatile long total = -1;
  private volatile long count = 0;
  private volatile boolean ready = false;
  private volatile boolean finished = true;

  /** Made by SettingsFlags.createPageLoader. */
  public PageLoader(SettingsFlags provider, boolean async) {
    this.provider = provider;
    this.async = async;
  }

  /** Starts loading the URL, stopping any load that still runs. */
  public void load(DownloadListener listener, final URL url) {
    final int gen;
    synchronized (this) {
      // Raising generation first makes an earlier fetch stale, so its later updates and events are
      // dropped.
      gen = ++generation;
      this.listener = listener;
      this.url = url;
      cacheFile = null;
      total = -1;
      count = 0;
      ready = false;
      finished = false;
    }
    if (async) {
      Thread thread = new Thread(new Runnable() {
        public void run() {
          fetch(gen, url);
        }
      }, "PageLoader");
      // A daemon thread keeps a running load from holding the program open.
      thread.setDaemon(true);
      thread.start();
    } else {
      // Without async, fetch runs on the caller's thread and returns when the load is over. Its
      // events still arrive later through invokeLater.
      fetch(gen, url);
    }
  }

  /** Stops the running load; it reports nothing more. */
  public synchronized void stop() {
    // The fetch thread keeps going until its next isCurrent check, then deletes its partial file.
    generation++;
    finished = true;
    notifyAll();
  }

  public synchronized void setListener(DownloadListener listener) {
    this.listener = listener;
  }

  /** A quiet loader does not report to the listeners of its provider. */
  public void setQuiet(boolean quiet) {
    this.quiet = quiet;
  }

  /** A loader that is not enabled uses a cached copy without asking the server for a newer one. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public LoaderProvider getProvider() {
    return provider;
  }

  public synchronized URL getUrl() {
    return url;
  }

  /** The file: URL of the cached copy, or null while there is none. */
  public synchronized URL getSecondaryUrl() {
    return cacheFile == null ? null : toUrl(cacheFile);
  }

  /** True when the cached copy is complete and ready to use. */
  public boolean hasFlag() {
    return ready;
  }

  /** The part of the file that has arrived, from 0 to 1. */
  public float getRatio() {
    if (ready) return 1f;
    return total > 0 ? Math.min(1f, count / (float) total) : 0f;
  }

  /** The part of the file that has arrived, in percent. */
  public float getProgress() {
    return getRatio() * 100f;
  }

  /** The URL of the cached copy of the page, or the page itself if it is not in the cache. */
  public URL getCachedUrl(URL page) {
    return provider.resolve(page);
  }

  /**
   * Reads the cached copy while it is still arriving: at its end the stream waits for more
   * until the load is over.
   */
  public InputStream getInputStream() throws IOException {
    final int gen;
    final File file;
    synchronized (this) {
      while (cacheFile == null && !finished) {
        // Wakes on notifyAll when fetch names a cache file or ends, or after at most 50 ms.
        waitBriefly();
      }
      // No file once finished means the load failed with no older copy, or was stopped before a
      // file was chosen.
      if (cacheFile == null) throw new FileNotFoundException("Not loaded: " + url);
      gen = generation;
      file = cacheFile;
    }
    return new FileInputStream(file) {
      public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
      }

      public int read(byte[] b, int off, int len) throws IOException {
        while (true) {
          // isOver is read before the read, so bytes written just before the load ended are still
          // read once before -1 is returned.
          boolean over = isOver(gen);
          int n = super.read(b, off, len);
          if (n != -1 || over) return n;
          synchronized (PageLoader.this) {
            PageLoader.this.waitBriefly();
          }
        }
      }
    };
  }

  private synchronized boolean isOver(int gen) {
    return finished || gen != generation;
  }

  private void waitBriefly() {
    try {
      wait(50);
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
    }
  }

  private synchronized boolean isCurrent(int gen) {
    return gen == generation;
  }

  private void fetch(int gen, URL source) {
    File cached = provider.findCachedFile(source);
    File target = null;
    status(gen, ControlEvent.CODE_A1);
    try {
      // The cached copy is used at once unless this loader is enabled and the provider checks
      // versions.
      if (cached != null && !(enabled && provider.isCacheVersionCheck())) {
        provider.trace("using cached copy " + cached.getName() + " of " + source);
        useCopy(gen, cached);
        return;
      }
      URLConnection connection = provider.openConnection(source);
      // This lets an HTTP server answer 304 instead of sending the file again.
      if (cached != null) connection.setIfModifiedSince(cached.lastModified());
      InputStream in = connection.getInputStream();
      status(gen, ControlEvent.CODE_A2);
      long modified = connection.getLastModified();
      boolean notModified = connection instanceof HttpURLConnection
          && ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED;
      // A Last-Modified no newer than the cached file also counts as current. Setting the cached
      // file's time on save keeps the two comparable.
      if (cached != null && (notModified || (modified > 0 && modified <= cached.lastModified()))) {
        in.close();
        provider.trace("cached copy " + cached.getName() + " of " + source + " is current");
        useCopy(gen, cached);
        return;
      }
      target = provider.newCacheFile(source);
      synchronized (this) {
        // Checked under the lock before cacheFile is set, so a stopped load never exposes its file
        // to getInputStream.
        if (gen != generation) {
          in.close();
          return;
        }
        // -1 when the length is unknown; getRatio then stays at 0 until the copy is ready.
        total = connection.getContentLengthLong();
        cacheFile = target;
        notifyAll();
      }
      if (!copy(gen, in, target)) {
        target.delete();
        return;
      }
      if (modified > 0) target.setLastModified(modified);
      // The older copy is deleted only after the new one is complete.
      if (cached != null) cached.delete();
      provider.trace("cached " + source + " as " + target.getName());
      status(gen, ControlEvent.CODE_A3);
      useCopy(gen, target);
    } catch (IOException ex) {
      if (target != null) target.delete();
      int code = ex instanceof UnknownHostException ? ControlEvent.CODE_B5
          : ex instanceof FileNotFoundException ? ControlEvent.CODE_B4 : ControlEvent.CODE_B6;
      synchronized (this) {
        if (gen != generation) return;
        // On failure an older copy, if there is one, is offered as the result.
        cacheFile = cached;
        ready = cached != null;
        finished = true;
        notifyAll();
      }
      provider.trace("failed to load " + source + ": " + ex);
      // String.valueOf gives "null" for an exception with no message.
      report(gen, ControlEvent.fromIndexedString(this, code, String.valueOf(ex.getMessage())), 2);
      if (cached != null) status(gen, ControlEvent.CODE_A6);
    }
  }

  /** Copies the stream into the file; returns false if the load was stopped. */
  private boolean copy(int gen, InputStream in, File target) throws IOException {
    OutputStream out = new FileOutputStream(target);
    try {
      byte[] buffer = new byte[CHUNK];
      long lastReport = 0;
      int n;
      while ((n = in.read(buffer)) != -1) {
        if (!isCurrent(gen)) return false;
        out.write(buffer, 0, n);
        // Flushing every chunk lets readers from getInputStream see bytes as they arrive.
        out.flush();
        count += n;
        long now = System.currentTimeMillis();
        // Progress goes out at most every 100 ms, plus one final report after the last chunk.
        if (now - lastReport >= PROGRESS_INTERVAL) {
          lastReport = now;
          report(gen, ControlEvent.fromSource(this), 1);
        }
        if (provider.isSlowInternet()) pause();
      }
      report(gen, ControlEvent.fromSource(this), 1);
      return true;
    } finally {
      out.close();
      in.close();
    }
  }

  private void useCopy(int gen, File file) {
    synchronized (this) {
      if (gen != generation) return;
      cacheFile = file;
      ready = true;
      finished = true;
      notifyAll();
    }
    status(gen, ControlEvent.CODE_A6);
  }

  private void status(int gen, int code) {
    report(gen, ControlEvent.fromInt(this, code), 0);
  }

  /** Hands the event to the listeners on the event dispatch thread: 0 status, 1 progress, 2 error. */
  private void report(final int gen, final ControlEvent event, final int kind) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        DownloadListener own;
        synchronized (PageLoader.this) {
          // Events queued before a stop or a newer load are dropped here, on the dispatch thread.
          if (gen != generation) return;
          own = listener;
        }
        deliver(own, event, kind);
        if (!quiet) {
          DownloadListener[] others = provider.getListeners();
          for (int i = 0; i < others.length; i++) {
            deliver(others[i], event, kind);
          }
        }
      }
    });
  }

  private static void deliver(DownloadListener target, ControlEvent event, int kind) {
    if (target == null) return;
    if (kind == 0) target.downloadStatus(event);
    else if (kind == 1) target.downloadProgress(event);
    else target.downloadError(event);
  }

  private static void pause() {
    try {
      Thread.sleep(200);
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
    }
  }

  private static URL toUrl(File file) {
    try {
      return file.toURI().toURL();
    } catch (MalformedURLException ex) {
      return null;
    }
  }
}
