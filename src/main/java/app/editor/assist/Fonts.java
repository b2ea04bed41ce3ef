/*
 * Holds a fixed table of three editor fonts that maps display names to asset paths, with a lookup
 * from name to path.
 */
package app.editor.assist;

public abstract class Fonts {

    public static final FontEntry[] FONTS = {
            new FontEntry("RobotoMono", "fonts/RobotoMono-Regular.ttf"),
            new FontEntry("JetBrainsMono", "fonts/JetBrainsMono-Regular.ttf"),
            new FontEntry("SourceCodePro", "fonts/SourceCodePro-Regular.ttf")
    };
    public static FontEntry defaultFont = FONTS[0];

    /**
     * Linear, case-sensitive match on name; an unknown or null name returns null, so callers need
     * a fallback such as defaultFont.path.
     */
    public static String getFontPath(String fontName) {
        for (FontEntry fontEntry : FONTS) {
            if (fontEntry.name.equals(fontName)) {
                return fontEntry.path;
            }
        }
        return null;  // 如果没有找到对应的字体，返回 null
    }

    public static class FontEntry {
        public String name;
        public String path;

        public FontEntry(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }
}
