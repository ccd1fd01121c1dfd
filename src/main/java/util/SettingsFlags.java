package util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import app.util.DownloadListener;
import app.util.FileUtil;
import app.util.LoaderProvider;
import app.util.PageLoader;

/**
 * The program's download cache and its settings. Each cached file is named by the hex time it
 * was made (StartupManager purges old ones by it), then a key of the URL, then the URL's own file
 * name: "18f3a2b4c00.1c2d3e4f.page.htm".
 */
public class SettingsFlags implements UrlResolver, LoaderProvider {

  private final String cacheDir;
  private final TempoClock connections = new TempoClock();
  private final Vector listeners = new Vector();
  private final Vector loaders = new Vector();
  private boolean cacheVersionCheck = true;
  private boolean slowInternet = false;
  private boolean traceCache = false;
  private boolean async = true;

  /** The folder path ends in a separator. */
  public SettingsFlags(String cacheDir) {
    this.cacheDir = cacheDir;
  }

  /** When on, a cached copy is used only after the server says the file has not changed. */
  public void setCacheVersionCheck(boolean check) {
    cacheVersionCheck = check;
  }

  public boolean isCacheVersionCheck() {
    return cacheVersionCheck;
  }

  /** A testing aid: downloads are slowed down as on a slow connection. */
  public void setSlowInternet(boolean slow) {
    slowInternet = slow;
  }

  public boolean isSlowInternet() {
    return slowInternet;
  }

  /** A testing aid: every use of the cache is written to the console. */
  public void setTraceCache(boolean trace) {
    traceCache = trace;
  }

  public void trace(String text) {
    if (traceCache) System.out.println("Cache: " + text);
  }

  public void setProxyProperties(String[] settings) {
    connections.setProxyProperties(settings);
  }

  public URLConnection openConnection(URL url) throws IOException {
    return connections.openConnection(url);
  }

  /** Adds a listener that hears every loader that is not quiet. */
  public void addListener(DownloadListener listener) {
    listeners.addElement(listener);
  }

  public DownloadListener[] getListeners() {
    // This is a copy, so listeners added later do not change the returned array.
    DownloadListener[] result = new DownloadListener[listeners.size()];
    listeners.copyInto(result);
    return result;
  }

  public PageLoader createPageLoader(boolean async) {
    PageLoader loader = new PageLoader(this, async);
    loaders.addElement(loader);
    return loader;
  }

  public void release() {
    // Stops every loader made so far, then forgets them, so loaders made later are tracked anew.
    for (int i = 0; i < loaders.size(); i++) {
      ((PageLoader) loaders.elementAt(i)).stop();
    }
    loaders.removeAllElements();
  }

  /** Sets whether download loads on its own thread. */
  public SettingsFlags setAsync(boolean async) {
    this.async = async;
    return this;
  }

  /** Loads the URL into the cache, reporting to the listener. */
  public PageLoader download(DownloadListener listener, URL url) {
    // Takes the setAsync value in force at the call, and setAsync returns this so the two can be
    // chained.
    PageLoader loader = createPageLoader(async);
    loader.load(listener, url);
    return loader;
  }

  public boolean isDownloaded(URL url) {
    return url != null && findCachedFile(url) != null;
  }

  /** The path of the local copy: a file: URL's own file, else the cached copy (null if none). */
  public String toLocalPath(URL url) {
    if (url.getProtocol().equals("file")) {
      try {
        // toURI fails on unescaped characters such as spaces, and then the raw path is used with
        // its escapes as they are.
        return new File(url.toURI()).getPath();
      } catch (Exception ex) {
        return new File(url.getPath()).getPath();
      }
    }
    File cached = findCachedFile(url);
    return cached == null ? null : cached.getPath();
  }

  /**
   * The URL's path below the program's folder for a file: URL there, otherwise its path on the
   * server, without a leading '/'.
   */
  public String getRelativePath(URL url) {
    String path = url.getPath();
    if (url.getProtocol().equals("file")) {
      String root = FileUtil.normalizePath(new File(FileUtil.getDefaultRoot()).getAbsolutePath(), true)
          .replace(File.separatorChar, '/');
      // Both paths use '/' so the prefix test also works on systems with a backslash separator.
      String local = new File(toLocalPath(url)).getAbsolutePath().replace(File.separatorChar, '/');
      if (local.startsWith(root)) return local.substring(root.length());
    }
    return path.startsWith("/") ? path.substring(1) : path;
  }

  public boolean isRedirected(URL url) {
    // file: URLs are never redirected, even when a cached copy exists.
    return !url.getProtocol().equals("file") && findCachedFile(url) != null;
  }

  /** The file: URL of the cached copy, or the URL itself if it has none. */
  public URL resolve(URL url) {
    File cached = findCachedFile(url);
    if (cached == null) return url;
    try {
      return cached.toURI().toURL();
    } catch (MalformedURLException ex) {
      return url;
    }
  }

  /** The newest cached copy of the URL, or null. */
  public File findCachedFile(URL url) {
    String suffix = "." + keyOf(url);
    String[] names = FileUtil.listFileNames(cacheDir);
    File found = null;
    for (int i = 0; i < names.length; i++) {
      // The first '.' must start the suffix, so only a single hex time may come before it. In
      // "18f3a2b4c00.1c2d3e4f.page.htm" the first '.' is at 11, which is 29 - 18.
      if (names[i].endsWith(suffix) && names[i].indexOf('.') == names[i].length() - suffix.length()) {
        File f = new File(cacheDir, names[i]);
        // String order matches time order while the hex times have the same number of digits, so
        // the greatest name is the newest.
        if (found == null || names[i].compareTo(found.getName()) > 0) found = f;
      }
    }
    return found;
  }

  /** A new file in the cache for a copy of the URL. */
  public File newCacheFile(URL url) {
    // Makes the folder on first use; the file itself is only named here, not created.
    new File(cacheDir).mkdirs();
    return new File(cacheDir, Long.toHexString(System.currentTimeMillis()) + "." + keyOf(url));
  }

  private static String keyOf(URL url) {
    String name = FileUtil.getFileName(url.getPath());
    // An empty file name is keyed as index.htm.
    if (name.length() == 0) name = "index.htm";
    // The hash covers the whole URL, query included, so URLs that share a file name still get
    // different keys.
    return Integer.toHexString(url.toExternalForm().hashCode()) + "." + FileUtil.sanitizeName(name);
  }
}
