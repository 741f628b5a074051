/*
 * Checks that an odr: URL built with Handler reads the bytes of the URL after the scheme. It also
 * checks that an inner part that is not a URL fails only when the stream is opened, not when the
 * URL is built.
 */
package bgc.odr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** odr: URLs as d.findResource makes them. */
public class HandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheInnerUrl() throws Exception {
        File file = folder.newFile("library.so");
        byte[] content = {1, 2, 3, 'o', 'd', 'r'};
        Files.write(file.toPath(), content);
        // Passing the handler directly lets the URL accept the odr scheme without any registered
        // handler for it.
        URL url = new URL(null, "odr:" + file.toURI().toURL(), new Handler());
        try (InputStream in = url.openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    @Test
    public void failsWhenTheInnerPartIsNoUrl() throws Exception {
        URL url = new URL(null, "odr:no-url", new Handler());
        assertThrows(MalformedURLException.class, url::openStream);
    }
}
