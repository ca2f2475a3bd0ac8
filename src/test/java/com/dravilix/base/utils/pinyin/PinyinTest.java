/*
 * Checks pinyin conversion. The full spelling comes out in lower case with Latin letters kept, and
 * the first letter is taken from Chinese or Latin text, with UNKONW_CHAR for text starting with a
 * digit. Numbered tone syllables become marked vowels, and full-width characters fold to half
 * width while Chinese stays as is.
 */
package com.dravilix.base.utils.pinyin;

import static org.junit.Assert.assertEquals;

import com.dravilix.base.utils.pinyin.eclair.HanziToPinyin;
import com.dravilix.base.utils.pinyin.eclair.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinTest {

    @Test
    public void pinyinAndInitials() {
        assertEquals("zhongguobtc", Pinyin.getPinYin("中国BTC"));
        assertEquals('b', Pinyin.getPinYinHeadOneChar("北京"));
        assertEquals('a', Pinyin.getPinYinHeadOneChar("Apple"));
        // The text starts with '1', neither Chinese nor Latin, so the unknown marker is expected.
        assertEquals(Pinyin.UNKONW_CHAR, Pinyin.getPinYinHeadOneChar("1元"));
        assertEquals("zgbtc", HanziToPinyin.getFristHeadPingyin("中国btc"));
        assertEquals("hǎo", Utils.abc2py("hao3"));
    }

    @Test
    public void sbcChangeTurnsFullWidthIntoHalfWidth() {
        assertEquals("AB1a~中", Utils.SBCchange("ＡＢ１ａ～中"));
    }
}
