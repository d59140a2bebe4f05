// Renderer stand-in for MPAndroidChart v3 (which is not served on Maven Central),
// holding only the members the app calls.
package com.github.mikephil.charting.components;

public class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
