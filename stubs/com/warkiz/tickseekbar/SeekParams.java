// Stand-in for the tick seek bar library's change event.
package com.warkiz.tickseekbar;

public class SeekParams {
    public final TickSeekBar seekBar;
    /** The value in the bar's min..max range. */
    public int progress;
    public boolean fromUser;

    SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
