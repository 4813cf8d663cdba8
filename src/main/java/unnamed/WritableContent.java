/*
 * Content metadata plus a file name and a way to stream its bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface WritableContent extends ContentInfo {

    void writeTo(OutputStream out) throws IOException;
    String getFileName();

}
