/*
 * Callback interface for a change action and a play-or-pause action.
 */
package com.lannezo.robot.sdk.phone.ui.cartoonbook;

public interface KeyActionListener {
    void onChange();
    void onPlayOrPause();
}
