/*
 * An empty final class that declares no members and holds no state.
 */
package com.brivania.metronome;

public final class MyApplication_ComponentTreeDeps {
}
