/*
 * Checks that TabType finds the same tab from a saved "tab" key and from a ViewPager position. It
 * also checks that an unknown key, a null key or a position outside the tabs throws
 * IllegalArgumentException instead of returning a value.
 */
package com.example.jaitsign.data.initSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** 탭 키(저장 데이터의 "tab" 값)와 ViewPager 위치로 탭을 찾는 규칙. */
public class TabTypeTest {

    @Test
    public void lookupsFindKnownTabsAndRejectUnknownOnes() {
        assertEquals(TabType.TEMP_SAVE, TabType.fromKey("4"));
        assertEquals(TabType.PATIENT, TabType.fromPosition(6));
        assertEquals(TabType.fromKey("3"), TabType.fromPosition(2));

        assertThrows(IllegalArgumentException.class, () -> TabType.fromKey("8"));
        assertThrows(IllegalArgumentException.class, () -> TabType.fromKey(null));
        assertThrows(IllegalArgumentException.class, () -> TabType.fromPosition(7));
        assertThrows(IllegalArgumentException.class, () -> TabType.fromPosition(-1));
    }
}
