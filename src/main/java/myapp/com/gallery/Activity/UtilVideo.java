package myapp.com.gallery.Activity;

import java.util.ArrayList;

/**
 * Holds the path list of the folder that VideoActivity shows, for FullVideoActivity to read.
 */
public class UtilVideo {
    /**
     * This list is static and shared, and FullVideoActivity's lookup throws while it is empty.
     */
    public static ArrayList<String> vList = new ArrayList<>();
}
