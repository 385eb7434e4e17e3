// Stand-in of Minecraft/Forge for running Selrorio: a channel of registered messages; each message is encoded to bytes,
// decoded on the other side of the integrated game and handed to its handler with a context.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private final List<MessageBuilder<?>> messages = new ArrayList<>();

    /**
     * The id is ignored here; Forge uses it as the message's discriminator on the wire.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, direction);
    }

    /** The message types registered on this channel. */
    public List<Class<?>> getMessageTypes() {
        return messages.stream().<Class<?>>map(message -> message.type).toList();
    }

    /** Sends to the client of the target player, when that client is the one connected. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Delivery is a direct in-process call, not a network send as in Forge.
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null || !client.f_91074_.m_20148_().equals(target.player.m_20148_())) return;
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    /** Sends from the connected client to its player on the server. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(Minecraft.m_91087_().f_91074_.m_20148_());
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        for (MessageBuilder<?> registered : messages) {
            if (registered.type != message.getClass()) continue;
            if (registered.direction != direction) throw new IllegalStateException(message.getClass() + " cannot be sent " + direction);
            MessageBuilder<M> builder = (MessageBuilder<M>) registered;
            FriendlyByteBuf out = new FriendlyByteBuf();
            builder.encoder.accept(message, out);
            M received = builder.decoder.apply(new FriendlyByteBuf(out.toByteArray()));
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            // The handler runs at once on the sending thread; Forge's consumerMainThread queues it
            // on the receiving side's main thread.
            builder.consumer.accept(received, () -> context);
            return;
        }
        throw new IllegalArgumentException("Unregistered message " + message.getClass());
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, NetworkDirection direction) {
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            messages.add(this);
        }
    }
}
