// Stand-in of Minecraft/Forge for running Selrorio: a loading event whose queued work runs on the main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Runs now; Forge queues.
        return CompletableFuture.runAsync(work, Runnable::run);
    }
}
