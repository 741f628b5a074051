package bgc.odr;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of the {@code odr} protocol: {@code odr:<url>} opens the URL that follows the
 * scheme, such as {@code odr:file:/tmp/x} or {@code odr:jar:file:/lib.jar!/name}.
 */
public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return new URL(url.getFile()).openConnection();
    }
}
