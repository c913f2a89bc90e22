/*
 * Provides an X509TrustManager that hands both certificate checks to the platform's default trust
 * manager, and installs it into the default TLS socket factory for HttpsURLConnection. The
 * delegate is looked up on first use and then reused, and lookup failures surface as
 * CertificateException from the check methods. isClientTrusted and isServerTrusted turn those
 * checks into true or false. getAcceptedIssuers falls back to an empty array when no delegate can
 * be obtained.
 */
package com.pridatra.app.http;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

    /**
     * This is shared across calls to installTrustAllSsl, so repeated installs reuse one manager
     * instance and its cached delegate.
     */
    private static TrustManager[] trustManagers;
    private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};
    private X509TrustManager platformTrustManager;

    /**
     * Initializing the factory with a null KeyStore selects the platform's default trust anchors,
     * and the first X509TrustManager it returns is kept. synchronized stops concurrent first
     * callers from building it twice.
     */
    private synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapping in CertificateException lets the check methods report a setup failure
                // through the only checked exception they declare.
                throw new CertificateException(e);
            }
            if (platformTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return platformTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager().checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager().checkServerTrusted(x509Certificates, s);
    }

    public boolean isClientTrusted(X509Certificate[] cert) {
        if (cert == null || cert.length == 0) {
            return false;
        }
        try {
            // The first certificate's public key algorithm, such as RSA, serves as the auth type
            // handed to the delegate.
            checkClientTrusted(cert, cert[0].getPublicKey().getAlgorithm());
            return true;
        } catch (CertificateException e) {
            return false;
        } catch (RuntimeException e) {
            // Unchecked exceptions from the delegate also map to false instead of propagating to
            // the caller.
            return false;
        }
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        if (cert == null || cert.length == 0) {
            return false;
        }
        try {
            checkServerTrusted(cert, cert[0].getPublicKey().getAlgorithm());
            return true;
        } catch (CertificateException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // getAcceptedIssuers can't throw a checked exception, so a failed lookup returns the
            // shared empty array instead.
            return _AcceptedIssuers;
        }
    }

    public static void installTrustAllSsl() {
        // Create a trust manager that validates certificate chains against the platform trust store
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllManager()};
        }

        // Install the trust manager
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // This replaces the process-wide default factory, affecting HttpsURLConnection instances
        // created after this call; each call builds a fresh SSLContext around the same manager.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                .getSocketFactory());
    }

}
