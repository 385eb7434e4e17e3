// Stand-in of Minecraft/Forge for running Selrorio: the text renderer's metrics (6 px a character, 9 px a line).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class Font {
    /** Every text drawn in the world through drawInBatch (such as a mob's level label), in order */
    public static final List<String> BATCH_TEXT = Collections.synchronizedList(new ArrayList<>());

    public final int f_92710_ = 9;
    public final int f_92713_ = 9; // read by the mod as the line height too

    public Font() {
    }

    /**
     * Every character counts as 6 px; the game's Font measures each glyph.
     */
    public int m_92895_(String text) {
        return text.length() * 6;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** drawInBatch: records the text, returns the x after it */
    public int m_272077_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                         MultiBufferSource buffer, DisplayMode displayMode, int backgroundColor, int packedLight) {
        BATCH_TEXT.add(text.getString());
        return (int) x + m_92852_(text);
    }

    public enum DisplayMode {
        NORMAL
    }
}
