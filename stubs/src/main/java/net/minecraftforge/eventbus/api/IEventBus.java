// Stand-in of Minecraft/Forge for running Selrorio: an event bus (the Forge bus and each mod's bus).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    boolean post(Event event);
}
