// Stand-in for the SDL audio manager: only the device type test.
package org.libsdl.app;

import android.media.AudioDeviceInfo;

public class SDLAudioManager {

    public static boolean isDeviceOfType(int type, AudioDeviceInfo info) {
        return info != null && info.getType() == type;
    }
}
