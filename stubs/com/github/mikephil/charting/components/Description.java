// Renderer stand-in for MPAndroidChart v3 (which is not served on Maven Central),
// holding only the members the app calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
