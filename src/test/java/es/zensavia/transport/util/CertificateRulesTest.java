/*
 * Reads three certificates once per class from a PEM resource, in file order. It then asserts the
 * results of the alias pruning, alias picking and Base64 line-breaking helpers of util.b on mixed
 * inputs.
 */
package es.zensavia.transport.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/** The certificate rules of util.b, on certificates.pem: a CA, an end-entity and an expired one. */
public class CertificateRulesTest {

    private static X509Certificate ca;
    private static X509Certificate user;
    private static X509Certificate expired;

    @BeforeClass
    public static void readCertificates() throws Exception {
        try (InputStream in = CertificateRulesTest.class.getResourceAsStream("/certificates.pem")) {
            X509Certificate[] read = CertificateFactory.getInstance("X.509")
                    .generateCertificates(in).toArray(new X509Certificate[0]);
            // The roles rest on the resource holding the CA, end-entity and expired certificates
            // in exactly this order.
            ca = read[0];
            user = read[1];
            expired = read[2];
        }
    }

    @Test
    public void pruningKeepsOrderAndDropsCaAndMissingCertificates() {
        String[] kept = b.b(new String[]{"expired", "ca", "missing", "user"},
                new X509Certificate[]{expired, ca, null, user});
        // expired stays because pruning checks only presence and basic constraints, not validity.
        // ca has a non-negative path length, and missing has no certificate.
        assertArrayEquals(new String[]{"expired", "user"}, kept);
    }

    @Test
    public void pickingSkipsExpiredAndGivesNullWhenNothingIsValid() {
        assertEquals("user", b.a(new String[]{"expired", "user"}, new X509Certificate[]{expired, user}));
        assertNull(b.a(new String[]{"expired"}, new X509Certificate[]{expired}));
    }

    @Test
    public void encodingBreaksLinesAt64AndRoundTrips() throws Exception {
        String[] lines = b.a(user, "\n").split("\n");
        // The last line may be shorter than 64 characters, so the loop leaves it out.
        for (int i = 0; i < lines.length - 1; i++) {
            assertEquals(64, lines[i].length());
        }
        String joined = String.join("", lines);
        // An empty separator must give the unbroken Base64 text, which must decode back to the DER
        // bytes.
        assertEquals(joined, b.a(user, ""));
        assertArrayEquals(user.getEncoded(), Base64.getDecoder().decode(joined));
    }
}
