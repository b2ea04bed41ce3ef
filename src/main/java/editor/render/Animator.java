package editor.render;

/**
 * Animator for animating float values
 */
public interface Animator {

    /**
     * Get the progress of the animation
     *
     * @return Animation progress
     */
    float getProgress();

    /**
     * Reset the animation
     */
    void reset();

    /**
     * Update the animation values
     */
    void step();

    /**
     * Get the start value of the animation
     *
     * @return the start value
     */
    float getStartValue();

    /**
     * Get the end value of the animation
     *
     * @return the end value
     */
    float getEndValue();

    /**
     * Get the value of the animation in the current step
     *
     * @return current animation value
     */
    float getCurrentValue();

    /**
     * Cancel the animation at the current step
     */
    void cancel();

    /**
     * Return whether current animation is running
     *
     * @return true if animation is running
     */
    boolean isRunning();

    /**
     * Start the animator
     */
    void start();
}
