package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

/**
 * Emoji in message text. They are drawn by the system's emoji font; this kit ships no emoji
 * images of its own.
 */
public class AndroidEmoji {

    /**
     * Returns the text ready to show. The system font already draws every emoji, so the text is
     * returned as it is, and a null text stays null.
     */
    public static CharSequence ensure(String input) {
        return input;
    }

    /**
     * Replaces each emoji with the placeholder, for example ("好😀", "[表情]") gives "好[表情]".
     * An emoji written as several code points (a skin tone, a variation selector, a keycap, a
     * flag's pair of letters, a sequence joined by U+200D) counts as one emoji. Symbols that are
     * plain text unless U+FE0F follows them, such as "®" or "★", are kept. A null text gives null.
     */
    public static String replaceEmoji(String input, String placeholder) {
        if (input == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(input.length());
        int i = 0;
        while (i < input.length()) {
            int codePoint = input.codePointAt(i);
            if (isEmojiAt(input, i)) {
                i = skipEmoji(input, i);
                result.append(placeholder);
            } else {
                result.appendCodePoint(codePoint);
                i += Character.charCount(codePoint);
            }
        }
        return result.toString();
    }

    /**
     * Returns the index just after the emoji that starts at start.
     */
    private static int skipEmoji(String input, int start) {
        int first = input.codePointAt(start);
        int i = start + Character.charCount(first);
        // A flag is two regional indicator letters.
        if (isRegionalIndicator(first) && i < input.length() && isRegionalIndicator(input.codePointAt(i))) {
            i += Character.charCount(input.codePointAt(i));
        }
        while (i < input.length()) {
            int next = input.codePointAt(i);
            if (isModifier(next)) {
                i += Character.charCount(next);
            } else if (next == 0x200D && i + 1 < input.length() && isEmojiAt(input, i + 1)) {
                i += 1;
                i += Character.charCount(input.codePointAt(i));
            } else {
                break;
            }
        }
        return i;
    }

    /**
     * An emoji starts at index when its code point is shown as emoji by default, or when U+FE0F
     * (or the keycap mark U+20E3) asks for the emoji form of the character before it.
     */
    private static boolean isEmojiAt(String input, int index) {
        int codePoint = input.codePointAt(index);
        if (isDefaultEmoji(codePoint)) {
            return true;
        }
        int next = index + Character.charCount(codePoint);
        return next < input.length() && (input.charAt(next) == 0xFE0F || input.charAt(next) == 0x20E3);
    }

    private static boolean isRegionalIndicator(int codePoint) {
        return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
    }

    /**
     * Variation selectors, the keycap mark, skin tones and tag characters: they change the emoji
     * before them and are never shown alone.
     */
    private static boolean isModifier(int codePoint) {
        return codePoint == 0xFE0F || codePoint == 0xFE0E || codePoint == 0x20E3
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF)
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F);
    }

    /**
     * The pictograph blocks, and the older symbols that are shown as emoji without U+FE0F.
     */
    private static boolean isDefaultEmoji(int codePoint) {
        if (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) {
            return true;
        }
        switch (codePoint) {
            case 0x231A: case 0x231B: case 0x23E9: case 0x23EA: case 0x23EB: case 0x23EC:
            case 0x23F0: case 0x23F3: case 0x25FD: case 0x25FE: case 0x2614: case 0x2615:
            case 0x267F: case 0x2693: case 0x26A1: case 0x26AA: case 0x26AB: case 0x26BD:
            case 0x26BE: case 0x26C4: case 0x26C5: case 0x26CE: case 0x26D4: case 0x26EA:
            case 0x26F2: case 0x26F3: case 0x26F5: case 0x26FA: case 0x26FD: case 0x2705:
            case 0x270A: case 0x270B: case 0x2728: case 0x274C: case 0x274E: case 0x2753:
            case 0x2754: case 0x2755: case 0x2757: case 0x2795: case 0x2796: case 0x2797:
            case 0x27B0: case 0x27BF: case 0x2B1B: case 0x2B1C: case 0x2B50: case 0x2B55:
                return true;
            default:
                // The twelve zodiac signs.
                return codePoint >= 0x2648 && codePoint <= 0x2653;
        }
    }
}
