// Stand-in for the JSR-135 RecordControl interface, which MicroEmulator 2.0.4 lacks; only the members the code calls.
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {
    void setRecordStream(OutputStream stream);

    String getContentType();

    void startRecord();

    void stopRecord();

    void commit() throws IOException;

    void reset() throws IOException;
}
