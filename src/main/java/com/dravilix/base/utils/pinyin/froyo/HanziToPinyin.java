package com.dravilix.base.utils.pinyin.froyo;

/**
 * The same tokens as the ics converter, for SDK levels 8 to 13.
 */
public class HanziToPinyin extends com.dravilix.base.utils.pinyin.ics.HanziToPinyin {

    private HanziToPinyin() {
    }
}
