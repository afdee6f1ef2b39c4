/*
 * Declares the one method that injects dependencies into a MyApplication.
 */
package com.brivania.metronome;

public interface MyApplication_GeneratedInjector {
    void injectMyApplication(MyApplication myApplication);
}
