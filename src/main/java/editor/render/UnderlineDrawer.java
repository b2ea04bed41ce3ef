package editor.render;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface UnderlineDrawer {

    /**
     * Draws the underline for a text row at a specific position.
     *
     * @param canvas      The canvas on which the underline is to be drawn.
     * @param color       The color of the underline.
     * @param left        The start point of the underline.
     * @param right       The end point of the underline.
     * @param topOffset   The vertical offset of the underline.
     * @param lineHeight  The height of each line of text.
     * @param region      The underline region.
     */
    void draw(Canvas canvas, int color, float left, float right, int topOffset, int lineHeight, UnderlineRegion region);

    /**
     * Mutable holder for one underline span so a caller can reuse a single instance across rows
     * instead of allocating per draw.
     */
    class UnderlineRegion {
        /**
         * The bounds of the underline region represented as a rectangle.
         */
        public final RectF bounds = new RectF();

        /**
         * The style of the underline. Defaults to 0.
         */
        public int style = 0;

        /**
         * Sets the bounds and style of the underline region.
         *
         * @param left   The left coordinate of the underline.
         * @param top    The top coordinate of the underline.
         * @param right  The right coordinate of the underline.
         * @param bottom The bottom coordinate of the underline.
         * @param style  The style of the underline.
         */
        public void set(float left, float top, float right, float bottom, int style) {
            // Style is stored as a plain int, so callers must agree on its values; nothing here
            // ties it to UnderlineStyle.
            this.style = style;
            bounds.set(left, top, right, bottom);
        }

        /**
         * Clears the bounds and resets the style of the underline region.
         */
        public void clear() {
            // After clear the bounds are empty and style is back to 0, the same state as a new
            // instance.
            bounds.setEmpty();
            style = 0;
        }
    }
}
