// Stand-in for the /n software IP*Works! SSL Filemailers component (commercial, not served): the
// plain Filemailer stand-in (Jakarta Mail) over TLS. Port 465 speaks TLS from the start, other
// ports switch to it with STARTTLS when the server offers it. The server certificate passes when
// the JDK trusts it, when SSLAcceptServerCert is "*" or when it equals the certificate given
// there (PEM or Base64 DER); the SSLServerAuthentication event sees that verdict and may change it.
package ipworksssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.TooManyListenersException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import ipworks.Filemailer;
import ipworks.IPWorksException;
import jakarta.mail.MessagingException;

public class Filemailers extends Filemailer {
	private FilemailersEventListener listener;
	private String acceptServerCert;

	public void setSSLAcceptServerCert(String cert) {
		acceptServerCert = cert;
	}

	public void addFilemailersEventListener(FilemailersEventListener l) throws TooManyListenersException {
		if (listener != null) throw new TooManyListenersException();
		listener = l;
	}

	public void removeFilemailersEventListener(FilemailersEventListener l) {
		if (listener == l) listener = null;
	}

	public void interrupt() throws IPWorksSSLException {
		try {
			super.interrupt();
		} catch (IPWorksException e) {
			throw new IPWorksSSLException(e.getMessage(), e);
		}
	}

	protected String configure(Properties props) throws MessagingException {
		String protocol = getMailPort() == 465 ? "smtps" : "smtp";
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { trustManager() }, null);
			props.put("mail." + protocol + ".ssl.socketFactory", context.getSocketFactory());
		} catch (Exception e) {
			throw new MessagingException(e.getMessage(), e);
		}
		// The certificate verdict above is the whole check, as it was with the component.
		props.put("mail." + protocol + ".ssl.checkserveridentity", "false");
		props.put("mail.smtp.starttls.enable", "true");
		return protocol;
	}

	protected void onStart() {
		if (listener != null) listener.startTransfer(new FilemailersStartTransferEvent(this));
	}

	protected void onTransfer(long bytes) {
		if (listener == null) return;
		FilemailersTransferEvent e = new FilemailersTransferEvent(this);
		e.bytesTransferred = bytes;
		listener.transfer(e);
	}

	protected void onEnd() {
		if (listener != null) listener.endTransfer(new FilemailersEndTransferEvent(this));
	}

	private X509TrustManager trustManager() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
		return new X509TrustManager() {
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				FilemailersSSLServerAuthenticationEvent e = new FilemailersSSLServerAuthenticationEvent(Filemailers.this);
				e.status = "OK";
				try {
					system.checkServerTrusted(chain, authType);
					e.accept = true;
				} catch (CertificateException untrusted) {
					e.status = untrusted.getMessage();
					e.accept = accepted(chain[0]);
				}
				if (listener != null) listener.SSLServerAuthentication(e);
				if (!e.accept) throw new CertificateException(e.status);
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				system.checkClientTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers() {
				return system.getAcceptedIssuers();
			}
		};
	}

	private boolean accepted(X509Certificate cert) throws CertificateException {
		if (acceptServerCert == null || acceptServerCert.trim().isEmpty()) return false;
		if (acceptServerCert.trim().equals("*")) return true;
		String base64 = acceptServerCert.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		try {
			return Arrays.equals(cert.getEncoded(), Base64.getDecoder().decode(base64));
		} catch (IllegalArgumentException notBase64) {
			return false;
		}
	}
}
