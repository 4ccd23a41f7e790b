/*
 * Checks AppUtils.lighten on one colour with factor 0.5.
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void lightenRaisesEachChannelCappedAt255KeepingAlpha() {
        // Each channel gains half its value: 100 becomes 150, 200 would reach 300 but stops at
        // 255, 0 stays 0, and alpha 128 is kept.
        assertEquals(Color.argb(128, 150, 255, 0), AppUtils.lighten(Color.argb(128, 100, 200, 0), 0.5));
    }
}
