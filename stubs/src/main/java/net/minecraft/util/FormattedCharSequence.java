// Stand-in of Minecraft/Forge for running Selrorio: a line of text ready to draw.
package net.minecraft.util;

public interface FormattedCharSequence {
    String getString();
}
