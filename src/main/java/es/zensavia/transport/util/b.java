package es.zensavia.transport.util;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Certificate rules of the key holder: how a certificate is written out as text and
 * which of a token's aliases is the one to use.
 */
public class b {

    private static final int LINE_LENGTH = 64;

    private b() {
    }

    /**
     * Returns the certificate's DER encoding as Base64 text in lines of 64 characters,
     * joined by the separator.
     */
    public static String a(X509Certificate certificate, String separator) {
        String encoded;
        try {
            encoded = Base64.getEncoder().encodeToString(certificate.getEncoded());
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder text = new StringBuilder();
        for (int start = 0; start < encoded.length(); start += LINE_LENGTH) {
            if (start > 0) {
                text.append(separator);
            }
            text.append(encoded, start, Math.min(encoded.length(), start + LINE_LENGTH));
        }
        return text.toString();
    }

    /**
     * Keeps, in their order, the aliases whose certificate (same index) is present and
     * is no CA certificate.
     */
    public static String[] b(String[] aliases, X509Certificate[] certificates) {
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < aliases.length; i++) {
            if (certificates[i] != null && certificates[i].getBasicConstraints() == -1) {
                kept.add(aliases[i]);
            }
        }
        return kept.toArray(new String[0]);
    }

    /**
     * Returns the first alias whose certificate (same index) is valid now, or null when
     * none is.
     */
    public static String a(String[] aliases, X509Certificate[] certificates) {
        for (int i = 0; i < aliases.length; i++) {
            try {
                certificates[i].checkValidity();
                return aliases[i];
            } catch (CertificateException e) {
                // expired or not yet valid: try the next one
            }
        }
        return null;
    }
}
