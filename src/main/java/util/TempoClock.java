package util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the program's network connections, through the proxy that the preferences name.
 */
public class TempoClock {

  private static final int CONNECT_TIMEOUT = 15000;
  private static final int READ_TIMEOUT = 30000;

  private Proxy proxy = Proxy.NO_PROXY;

  /**
   * Takes the Preferences/Proxy setting: a host and a port, as "host", "port" or as "host:port";
   * an empty setting means a direct connection.
   */
  public void setProxyProperties(String[] settings) {
    // Reset first, so a blank or bad setting never leaves the old proxy in place.
    proxy = Proxy.NO_PROXY;
    if (settings == null || settings.length == 0 || settings[0].trim().length() == 0) return;
    String host = settings[0].trim();
    String port = settings.length > 1 ? settings[1].trim() : "80";
    int colon = host.lastIndexOf(':');
    // A port inside the host wins, so {"proxy:8080", "3128"} uses 8080, and a host given alone
    // uses 80.
    if (colon > 0) {
      port = host.substring(colon + 1);
      host = host.substring(0, colon);
    }
    try {
      proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, Integer.parseInt(port)));
    } catch (IllegalArgumentException ex) {
      proxy = Proxy.NO_PROXY;
    }
  }

  /** Opens a connection to the URL; network URLs go through the proxy. */
  public URLConnection openConnection(URL url) throws IOException {
    String protocol = url.getProtocol();
    boolean network = protocol.equals("http") || protocol.equals("https") || protocol.equals("ftp");
    // Only network protocols take the proxy, and both timeouts apply to every connection.
    URLConnection connection = network ? url.openConnection(proxy) : url.openConnection();
    connection.setConnectTimeout(CONNECT_TIMEOUT);
    connection.setReadTimeout(READ_TIMEOUT);
    return connection;
  }
}
