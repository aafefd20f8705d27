package myapp.com.gallery.Model;

import java.util.ArrayList;

/**
 * One video folder: its bucket name and the paths of its videos.
 */
public class SubFolderVideo {
    String video_folder;
    /**
     * This is null until setVideoPath is called, and VideoListAdapter reads it without a check.
     */
    ArrayList<String> videoPath;

    public String getVideo_folder() {
        return video_folder;
    }

    public void setVideo_folder(String video_folder) {
        this.video_folder = video_folder;
    }

    public ArrayList<String> getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(ArrayList<String> videoPath) {
        this.videoPath = videoPath;
    }
}
