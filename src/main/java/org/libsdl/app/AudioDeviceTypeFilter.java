package org.libsdl.app;

import android.media.AudioDeviceInfo;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Raw Predicate matching AudioDeviceInfo entries whose type equals deviceType; the test is
 * delegated to SDLAudioManager.isDeviceOfType.
 */
public final class AudioDeviceTypeFilter implements Predicate {
    public final int deviceType;

    public AudioDeviceTypeFilter(int type) {
        this.deviceType = type;
    }

    /**
     * Default methods come from the j$ desugaring helper so this also works where
     * java.util.function defaults are unavailable.
     */
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object audioDeviceInfo) {
        return SDLAudioManager.isDeviceOfType(this.deviceType, (AudioDeviceInfo) audioDeviceInfo);
    }
}
