package com.zalvifen.colombia;

/**
 * Build configuration class.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
