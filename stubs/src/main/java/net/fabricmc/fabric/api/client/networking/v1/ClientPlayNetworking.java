// Stand-in for Fabric API's ClientPlayNetworking, which no registry serves: receivers of the client,
// and send() to the host's server player through the payload's codec.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server receiver runs inside this call here, unlike Fabric API, where the payload crosses the
 * connection and its handler runs later.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
                                                                      PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        class_8710 read = PayloadTypeRegistry.playC2S().transfer(payload);
        for (class_3222 player : client.method_1576().method_30002().method_18456()) {
            if (player.method_5667().equals(client.field_1724.method_5667())) {
                ServerPlayNetworking.receive(player, read);
            }
        }
    }

    /** The stand-in's client end of the connection: hands a payload from the server to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().id());
        class_310 client = class_310.method_1551();
        // This context has no responseSender(), which Fabric API's Context provides.
        if (handler != null) handler.receive(payload, new Context() {
            public class_310 client() {
                return client;
            }

            public class_746 player() {
                return client.field_1724;
            }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();
    }
}
