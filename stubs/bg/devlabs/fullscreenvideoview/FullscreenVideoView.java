// Small replacement for the full-screen video view library, which no registry serves:
// a VideoView that takes its file and its auto start as chained calls.
package bg.devlabs.fullscreenvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.File;

public class FullscreenVideoView extends VideoView {

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenVideoView videoFile(File file) {
        setVideoPath(file.getAbsolutePath());
        return this;
    }

    /** Playback starts as soon as the video is prepared. */
    public FullscreenVideoView enableAutoStart() {
        start();
        return this;
    }
}
