package app.util;

/**
 * Makes the PageLoaders that share one cache.
 */
public interface LoaderProvider {

  /** Returns a new loader; an asynchronous one loads on its own thread. */
  PageLoader createPageLoader(boolean async);

  /** Stops every loader this provider made that is still loading. */
  void release();
}
