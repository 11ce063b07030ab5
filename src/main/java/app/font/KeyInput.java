/*
 * Tracks key input. handleKey turns a key event into a one-byte code, then updates a packed
 * key-state int, the last pressed code, a list of up to four held codes and a short history of
 * recent presses. The other methods only read that shared static state; matchSequence looks for a
 * code sequence in the history, such as a combo typed in quick succession. Event type 1 is a
 * press, 2 a release and 3 a reset.
 */
package app.font;

public final class KeyInput
{

    /**
     * Code of the most recent press; only reset clears it, not release.
     */
    public static int lastKey;
    /**
     * Packed state bits; reset restores this same starting value.
     */
    private static int keyState = -1065336832;
    /**
     * In milliseconds; a press that comes later than this after the previous one starts the
     * history over.
     */
    private static short repeatDelay = 500;
    private static long lastTime = 0L;
    /**
     * Recent press codes in order; only the first historyCount entries are valid.
     */
    private static byte[] history = new byte[10];
    public static byte historyCount = 0;
    public static byte pressCount = 0;
    /**
     * Codes of held keys, oldest first; a fifth key held at the same time is not recorded.
     */
    private static byte[] pressed = new byte[4];
    
    public static final void handleKey(int keyCode, int gameCode, int eventType)
    {
        // Key codes with no case below leave the code at 0.
        int code = 0;
        
        switch (keyCode)
        {
            case 49: // '1'
            case 106: // 'j'
            case 131:
                code = -127;
                break;
                
            case 50: // '2'
                code = -62;
                break;
                
            case 51: // '3'
                code = -126;
                break;
                
            case 52: // '4'
                code = -60;
                break;
                
            case 53: // '5'
                code = -56;
                break;
                
            case 54: // '6'
                code = -48;
                break;
                
            case 48: // '0'
                code = -63;
                break;
                
            case 56: // '8'
                code = -32;
                break;
                
            case 57: // '9'
                code = -120;
                break;
                
            case 42: // '*'
                code = -112;
                break;
                
            case 35: // '#'
                code = -96;
                break;
                
            case 55: // '7'
                code = -124;
                break;
                
            case -6:
            case -21:
                code = 32;
                break;
                
            case -7:
            case -22:
                code = 80;
                break;
        }
        // A matching game action code replaces the code chosen from keyCode.
        switch (gameCode)
        {
            case 50: // '2'
            case -1:
                code = 1;
                break;
                
            case 56: // '8'
            case -2:
                code = 2;
                break;
                
            case 52: // '4'
            case -3:
                code = 4;
                break;
                
            case 54: // '6'
            case -4:
                code = 8;
                break;
                
            case 53: // '5'
            case -5:
                code = 16;
                break;
        }
        
        switch (eventType)
        {
            case 1: // press
                // The low byte of the code is shifted left by 8 times its top two bits, so the
                // code's value picks one byte of keyState. Example: code 80 has top bits 01 and
                // sets 80 << 8, while code 1 sets bit 0.
                keyState |= (code & 255) << ((code & 255) >>> 6 << 3);
                lastKey = code;
                
                if (pressCount!= 4)
                    pressed[pressCount++] = (byte)code;
                
                // A press within repeatDelay ms of the previous one extends the history; a slower
                // one restarts it.
                if (System.currentTimeMillis() - lastTime > repeatDelay)
                    historyCount = 0;
                
                // A full history restarts from the first slot instead of shifting, so the next
                // code becomes history[0].
                if (historyCount == 10)
                    historyCount = 0;
                
                history[historyCount++] = (byte)code;
                lastTime = System.currentTimeMillis();
                break;
                
            case 2: // release
                // Removes the first matching held code and shifts the later ones down, keeping
                // their order.
                for (int i = 0; i < pressCount; i++)
                {
                    if (pressed[i] == code)
                    {
                        for (int j = i; j < pressCount - 1; j++)
                            pressed[j] = pressed[j + 1];
                        
                        pressCount--;
                        break;
                    }
                }
                
                // Clears the low six bits of the code at the same byte position that a press used.
                keyState &= ~((code & 63) << ((code & 255) >>> 6 << 3));
                break;
                
            case 3: // reset
                historyCount = 0;
                pressCount = 0;
                
                keyState = -1065336832;
                lastKey = 0;
                lastTime = System.currentTimeMillis();
                break;
        }
    }
    
    public static boolean matchSequence(byte[] sequence, boolean clearAfter)
    {
        // Tries each start position where the whole sequence fits in the history. An empty
        // sequence matches at once, and a sequence longer than historyCount never matches.
        for (int startIdx = 0; startIdx <= historyCount - sequence.length; startIdx++)
        {
            int i;
            
            for (i = 0; i < sequence.length && history[startIdx + i] == sequence[i]; i++)
                ;
            
            if (i == sequence.length)
            {
                // Clearing the history keeps the same presses from matching again on the next
                // check.
                if (clearAfter)
                    historyCount = 0;
                
                return true;
            }
        }
        
        return false;
    }
    
    public static boolean isLastPressed(int key)
    {
        // True only if key is the most recently pressed key that is still held.
        if (pressCount == 0 || key != pressed[pressCount - 1])
            return false;
        else
            return true;
    }
    
    public static boolean isKey(int key)
    {
        if (lastKey == key)
            return true;
        else
            return false;
    }
    
    public static boolean isAnyKey()
    {
        if (lastKey != 0)
            return true;
        else
            return false;
    }
}
