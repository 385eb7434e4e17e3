// Stand-in of Minecraft/Forge for running Selrorio: the client event where mods add HUD overlays.
package net.minecraftforge.client.event;

import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ForgeGui.OVERLAYS.put(id, overlay);
    }
}
