package util;

import java.net.URL;

/**
 * Tells where a URL is served from: a URL is redirected when a local copy stands for it.
 */
public interface UrlResolver {

  /**
   * True when resolve returns a local copy rather than the URL itself.
   */
  boolean isRedirected(URL url);

  /** Returns the URL to use in place of the given one. */
  URL resolve(URL url);
}
