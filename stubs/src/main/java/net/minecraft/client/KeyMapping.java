// Stand-in of Minecraft/Forge for running Selrorio: a key binding that queues its presses until consumed.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /**
     * The name, type and category are dropped here; the game's mapping keeps them.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** consumeClick: true once for each queued press */
    public boolean m_90859_() {
        synchronized (ALL) {
            if (clickCount == 0) return false;
            clickCount--;
            return true;
        }
    }

    /** Stand-in input: the player presses the key with this GLFW code once (every mapping bound to it sees it) */
    public static void click(int keyCode) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.keyCode == keyCode) mapping.clickCount++;
            }
        }
    }
}
