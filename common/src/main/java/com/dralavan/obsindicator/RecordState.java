/*
 * The three OBS record states; the indicator shows in every state but IDLE.
 */
package com.dralavan.obsindicator;

public enum RecordState {
    IDLE,
    RECORDING,
    PAUSED;

    public boolean isIndicatorVisible() {
        return this != IDLE;
    }
}
