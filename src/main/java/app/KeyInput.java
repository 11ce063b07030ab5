/*
 * Translates device key events into one-byte internal codes and keeps four pieces of shared static
 * state: a packed 32-bit mask of held keys, the last pressed code, an ordered list of up to four
 * held keys, and a ten-entry buffer of recent presses. handleKey is the only writer of that state.
 * matchSequence, isLatestKey, isLastKey and hasLastKey only read it, so their answers reflect
 * whatever events were fed in before them.
 */
package app;

/**
 * 按键输入管理器 -- 键码映射、输入缓冲、序列检测
 */
public final class KeyInput {
    public static int lastKey;
    /**
     * Each byte of the mask is a lane, chosen by the top two bits of a code. Those two bits are
     * preset here (lane 1 holds 0x40, lane 2 0x80, lane 3 0xC0), so a press and its release only
     * change the low six bits of their lane.
     */
    private static int keyState = 0xC0804000;
    private static short keyTimeout = 500;       // 按键连击判定超时 (ms)
    private static long lastKeyTime = 0;        // 上次按键时间戳
    /**
     * Recent presses in order. It is cleared when a press comes more than keyTimeout ms after the
     * previous one, or when all ten slots are full.
     */
    private static byte[] keyBuffer = new byte[10];
    public static byte keyBufferLength = 0;
    public static byte heldKeyCount = 0;
    /**
     * Keys currently down in press order, newest last; presses beyond the fourth are not recorded
     * here.
     */
    private static byte[] heldKeys = new byte[4];

    public KeyInput() {
    }
    // 键码映射表 (J2ME 实际键码 -> 内部编码)
    //J2ME 按键映射
    public static final void handleKey(int keyCode, int gameCode, int eventType) {
        // Stays 0 for any key that no case below maps, and such a press is still appended to the
        // buffer.
        byte code = 0;
        if (keyCode >= 0) {
            switch (keyCode) {
                case 35:
                    code = -96;
                    break;
                case 42:
                    code = -112;
                    break;
                case 48:
                    code = -63;
                    break;
                case 49:
                    code = -127;
                    break;
                case 50:
                    code = -62;
                    break;
                case 51:
                    code = -126;
                    break;
                case 52:
                    code = -60;
                    break;
                case 53:
                    code = -56;
                    break;
                case 54:
                    code = -48;
                    break;
                case 55:
                    code = -124;
                    break;
                case 56:
                    code = -32;
                    break;
                case 57:
                    code = -120;
                    break;
                case 106:
                    code = -127;
                    break;
                case 131:
                    code = -127;
                    break;
            }
        } else {
            switch (keyCode) {
                case -6:
                    code = 32;
                    break;
                case -7:
                    code = 80;
                    break;
            }
        }
        // gameCode is checked after keyCode and overrides it whenever it matches.
        switch (gameCode) {
            case -5:
            case 53:
                code = 16;
                break;
            case -4:
            case 54:
                code = 8;
                break;
            case -3:
            case 52:
                code = 4;
                break;
            case -2:
            case 56:
                code = 2;
                break;
            case -1:
            case 50:
                code = 1;
                break;
        }
        switch (eventType) {
            case 1: {   // 按下
                // The shift is the code's top two bits times eight: -127 is 0x81, so 0x81 >>> 6 =
                // 2, the shift is 16, and 0x81 is ORed into bits 16-23.
                keyState |= (code & 0xFF) << (((code & 0xFF) >>> 6) << 3);
                lastKey = code;
                if (heldKeyCount != 4)
                    heldKeys[heldKeyCount++] = code;
                // Comparing against the previous press time starts a fresh sequence after a pause.
                if (System.currentTimeMillis() - lastKeyTime > keyTimeout)
                    keyBufferLength = 0;
                if (keyBufferLength == 10)
                    keyBufferLength = 0;
                keyBuffer[keyBufferLength++] = code;
                lastKeyTime = System.currentTimeMillis();
            }
            break;
            case 2: {   // 释放
                for (int i = 0; i < heldKeyCount; i++)
                    if (heldKeys[i] == code) {
                        for (int j = i; j < heldKeyCount - 1; j++)
                            heldKeys[j] = heldKeys[j + 1];
                        heldKeyCount--;
                        break;
                    }
                // Only the low six bits are cleared, so the lane marker bits stay in place; for
                // 0x81 this clears 0x01 << 16.
                keyState &= ~((code & 0x3F) << (((code & 0xFF) >>> 6) << 3));
            }
            break;
            case 3:     // 清除
                keyBufferLength = 0;
                heldKeyCount = 0;
                keyState = 0xC0804000;
                lastKey = 0;
                lastKeyTime = System.currentTimeMillis();
                break;
        }
    }   // 序列检测 -- 检查 keyBuffer 中是否存在匹配的按键序列

    public static boolean matchSequence(byte[] pattern, boolean consume) {
        // Tries every start offset. With fewer buffered keys than pattern entries the loop does
        // not run, and an empty pattern matches at offset 0.
        for (int offset = 0; offset <= keyBufferLength - pattern.length; offset++) {
            int matched = 0;
            while (matched < pattern.length && keyBuffer[offset + matched] == pattern[matched])
                matched++;
            if (matched == pattern.length) {
                // Consuming empties the whole buffer, not only the matched keys.
                if (consume)
                    keyBufferLength = 0;
                return true;
            }
        }
        return false;
    }

    // 检查最新按下的键
    public static boolean isLatestKey(int key) {
        if (heldKeyCount != 0)
            if (key == heldKeys[heldKeyCount - 1])
                return true;
        return false;
    }

    // 检查上次按键
    public static boolean isLastKey(int key) {
        if (lastKey == key)
            return true;
        return false;
    }

    // 是否有上次按键
    public static boolean hasLastKey() {
        if (lastKey != 0)
            return true;
        return false;
    }
}
