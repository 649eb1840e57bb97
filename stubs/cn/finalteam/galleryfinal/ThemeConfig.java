/*
 * Stores three colours with no getters, unlike GalleryFinal's ThemeConfig; a colour never set
 * stays 0.
 */
package cn.finalteam.galleryfinal;

/**
 * Part of the GalleryFinal stand-in: the gallery's colours.
 */
public class ThemeConfig {

    private final int checkSelectedColor;
    private final int titleBarBgColor;
    private final int fabNornalColor;

    private ThemeConfig(Builder builder) {
        checkSelectedColor = builder.checkSelectedColor;
        titleBarBgColor = builder.titleBarBgColor;
        fabNornalColor = builder.fabNornalColor;
    }

    public static class Builder {
        private int checkSelectedColor;
        private int titleBarBgColor;
        private int fabNornalColor;

        public Builder setCheckSelectedColor(int color) {
            checkSelectedColor = color;
            return this;
        }

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            fabNornalColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
