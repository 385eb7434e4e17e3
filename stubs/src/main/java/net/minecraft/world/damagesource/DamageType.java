// Stand-in of Minecraft/Forge for running Selrorio: a kind of damage (its registry key is what sources are compared by).
package net.minecraft.world.damagesource;

public class DamageType {
}
