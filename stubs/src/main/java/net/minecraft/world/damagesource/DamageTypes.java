// Stand-in of Minecraft/Forge for running Selrorio: the keys of the vanilla damage types.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

/**
 * Keys here aren't interned or tied to a registry, as Minecraft's are; only these instances
 * compare equal.
 */
public class DamageTypes {
    public static final ResourceKey<DamageType> f_268468_ = ResourceKey.create("in_fire");
    public static final ResourceKey<DamageType> f_268631_ = ResourceKey.create("on_fire");
    public static final ResourceKey<DamageType> f_268450_ = ResourceKey.create("lightning_bolt");
    public static final ResourceKey<DamageType> f_268515_ = ResourceKey.create("magic");
    public static final ResourceKey<DamageType> f_268530_ = ResourceKey.create("indirect_magic");
    public static final ResourceKey<DamageType> f_268444_ = ResourceKey.create("freeze");
    public static final ResourceKey<DamageType> f_268612_ = ResourceKey.create("in_wall");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = ResourceKey.create("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = ResourceKey.create("mob_attack");
    public static final ResourceKey<DamageType> GENERIC = ResourceKey.create("generic");
}
