// Stand-in of Minecraft/Forge for running Selrorio: the kinds of input a key mapping can be bound to.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        /**
         * Only KEYSYM here; the game's Type also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
