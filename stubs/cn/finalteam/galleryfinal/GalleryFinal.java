package cn.finalteam.galleryfinal;

/**
 * Stand-in for GalleryFinal (not served): holds the configuration that the app sets at start.
 */
public class GalleryFinal {

    private static CoreConfig coreConfig;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }
}
