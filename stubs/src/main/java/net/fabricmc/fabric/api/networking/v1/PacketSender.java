// Stand-in for Fabric API's PacketSender, which no registry serves: handed to JOIN listeners.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
