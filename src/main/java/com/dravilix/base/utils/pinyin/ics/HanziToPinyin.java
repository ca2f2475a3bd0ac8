/*
 * Converts a string into a list of Token objects by scanning it one char at a time: get() keeps a
 * buffer for the current Latin or unknown run, and addToken flushes it as one token whenever the
 * kind changes, a space appears or a Hanzi with a reading comes. One shared instance holds the
 * pinyin4j output format set up in the constructor.
 */
package com.dravilix.base.utils.pinyin.ics;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits text into tokens: a run of Latin characters, one Hanzi with its pinyin (upper case,
 * no tone, "V" for ü), or a run of other characters. Spaces only separate tokens. The pinyin
 * comes from pinyin4j.
 */
public class HanziToPinyin {
    private static HanziToPinyin sInstance;
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    /**
     * Protected so the froyo class can extend it; the format chosen here makes every pinyin target
     * upper case, toneless and written with V.
     */
    protected HanziToPinyin() {
        mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(final String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder sb = new StringBuilder();
        int tokenType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            // A space flushes the run but keeps tokenType, so "ab cd" gives two LATIN tokens and
            // the space itself is dropped.
            if (c == ' ') {
                addToken(sb, tokens, tokenType);
            } else if (c < 256) {
                if (tokenType != Token.LATIN) {
                    addToken(sb, tokens, tokenType);
                }
                tokenType = Token.LATIN;
                sb.append(c);
            } else {
                String[] pinyins = null;
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
                if (pinyins != null && pinyins.length > 0) {
                    // Each Hanzi becomes a token of its own with only its first reading kept;
                    // tokenType is left as it was, so "a中b" gives LATIN a, PINYIN 中, LATIN b.
                    addToken(sb, tokens, tokenType);
                    tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyins[0]));
                } else {
                    if (tokenType != Token.UNKNOWN) {
                        addToken(sb, tokens, tokenType);
                    }
                    // A char above 255 with no reading joins the UNKNOWN run, so consecutive such
                    // chars form one UNKNOWN token.
                    tokenType = Token.UNKNOWN;
                    sb.append(c);
                }
            }
        }
        addToken(sb, tokens, tokenType);
        return tokens;
    }

    private void addToken(StringBuilder sb, ArrayList<Token> tokens, int tokenType) {
        if (sb.length() == 0) {
            return;
        }
        String str = sb.toString();
        tokens.add(new Token(tokenType, str, str));
        sb.setLength(0);
    }
}
