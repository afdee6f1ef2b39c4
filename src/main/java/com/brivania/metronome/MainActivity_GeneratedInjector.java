/*
 * Declares the one method that injects dependencies into a MainActivity.
 */
package com.brivania.metronome;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
