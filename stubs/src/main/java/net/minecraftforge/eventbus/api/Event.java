// Stand-in of Minecraft/Forge for running Selrorio: the base of every event posted on a bus.
package net.minecraftforge.eventbus.api;

public class Event {
}
