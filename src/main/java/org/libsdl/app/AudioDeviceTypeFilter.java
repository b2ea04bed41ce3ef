/*
 * Matches audio devices of one fixed type by passing that type and each tested device to
 * SDLAudioManager.isDeviceOfType; the combinators simply forward to Predicate's defaults.
 */
package org.libsdl.app;

import android.media.AudioDeviceInfo;

import java.util.function.Predicate;

public final class AudioDeviceTypeFilter implements Predicate {
    public final int deviceType;

    public AudioDeviceTypeFilter(int type) {
        this.deviceType = type;
    }

    /**
     * These delegate to Predicate's default methods.
     */
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object audioDeviceInfo) {
        // The raw Predicate makes test take Object, so any element that is not an AudioDeviceInfo
        // throws ClassCastException here.
        return SDLAudioManager.isDeviceOfType(this.deviceType, (AudioDeviceInfo) audioDeviceInfo);
    }
}
