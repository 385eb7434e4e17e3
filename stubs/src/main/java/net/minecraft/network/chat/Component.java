// Stand-in of Minecraft/Forge for running Selrorio: a chat text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /**
     * Drops styles, which Minecraft's sequence keeps.
     */
    default FormattedCharSequence m_7532_() {
        String text = getString();
        return () -> text;
    }
}
