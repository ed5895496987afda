/*
 * Strips emoji from text as it is typed. filter walks the inserted range one code point at a time,
 * so surrogate pairs stay whole, and asks isEmoji about each one.
 */
package com.android.culture.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入时去掉表情符号。
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                removed = true;
            } else {
                kept.append(source, i, i + count);
            }
            i += count;
        }
        // Returning null tells the caller to accept the source unchanged, so a copy is returned
        // only when something was dropped; a letter, an emoji and a letter come back as the two
        // letters.
        return removed ? kept : null;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 表情、符号与图形
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头与几何图形
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }
}
