package com.brideno.kids.song;

/**
 * Wrapper class for the AndroidManifest.xml
 *
 * NOTE: Not all Manifest elements have a nested class declaration here.  Add more when needed.
 *
 * Example usage:
 *
 *     import com.brideno.kids.song.Manifest;
 *
 *     %permission android:name="<%=Manifest.permission.C2D_MESSAGE%>"
 *
 */
public final class Manifest {

    /**
     * Permission name prefixed with the app package so it is unique to this app.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brideno.kids.song.permission.C2D_MESSAGE";
    }

}
