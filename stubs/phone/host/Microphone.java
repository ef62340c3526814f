/*
 * Stand-in for the phone's microphone under Robolectric: the recorder writes an AMR-NB file of
 * silent frames (one per 20 ms held) to its output file when stopped.
 * Registered in robolectric.properties.
 */
package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private static final byte NO_DATA_FRAME = 0x7C;
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            for (long t = startedAt; t < SystemClock.uptimeMillis(); t += 20) out.write(NO_DATA_FRAME);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
