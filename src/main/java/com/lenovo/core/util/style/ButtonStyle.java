/*
 * Provides one eagerly created shared instance through getInstance, while initialize and release
 * do nothing.
 */
package com.lenovo.core.util.style;

public final class ButtonStyle {
    private static final ButtonStyle instance = new ButtonStyle();
    
    public static void initialize() {
    }
    
    public static void release() {
    }
    
    public static ButtonStyle getInstance() {
        return instance;
    }
    
}
