package com.calvolin.logger;

public final class R {
    private R() {
    }
}
