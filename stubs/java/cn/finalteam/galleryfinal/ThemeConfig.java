/* Stand-in for the unserved GalleryFinal photo picker: the picker's colours, kept as set (the stand-in shows no screens); only
 * the members the app calls. */
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    private final int titleBarBgColor;
    private final int checkSelectedColor;
    private final int fabNornalColor;

    private ThemeConfig(Builder b) {
        titleBarBgColor = b.titleBarBgColor;
        checkSelectedColor = b.checkSelectedColor;
        fabNornalColor = b.fabNornalColor;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public int getCheckSelectedColor() {
        return checkSelectedColor;
    }

    public int getFabNornalColor() {
        return fabNornalColor;
    }

    public static class Builder {
        /**
         * An unset colour stays 0, fully transparent, in this stub, unlike GalleryFinal, whose
         * builder starts each colour from a default.
         */
        private int titleBarBgColor;
        private int checkSelectedColor;
        private int fabNornalColor;

        public Builder() {
        }

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            checkSelectedColor = color;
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
