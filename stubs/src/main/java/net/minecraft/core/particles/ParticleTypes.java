// Stand-in of Minecraft/Forge for running Selrorio: the particle kinds the mod spawns (named by their field).
package net.minecraft.core.particles;

/**
 * These are bare named objects with no registry entry, unlike Minecraft's registered particle
 * types, and each prints as its own field name.
 */
public class ParticleTypes {
    public static final ParticleOptions f_123745_ = new ParticleOptions("f_123745_");
    public static final ParticleOptions f_123746_ = new ParticleOptions("f_123746_");
    public static final ParticleOptions f_123747_ = new ParticleOptions("f_123747_");
    public static final ParticleOptions f_123749_ = new ParticleOptions("f_123749_");
    public static final ParticleOptions f_123750_ = new ParticleOptions("f_123750_");
    public static final ParticleOptions f_123760_ = new ParticleOptions("f_123760_");
    public static final ParticleOptions f_123762_ = new ParticleOptions("f_123762_");
    public static final ParticleOptions f_123767_ = new ParticleOptions("f_123767_");
    public static final ParticleOptions f_123771_ = new ParticleOptions("f_123771_");
    public static final ParticleOptions f_123792_ = new ParticleOptions("f_123792_");
    public static final ParticleOptions f_123797_ = new ParticleOptions("f_123797_");
    public static final ParticleOptions f_123799_ = new ParticleOptions("f_123799_");
    public static final ParticleOptions f_123809_ = new ParticleOptions("f_123809_");
    public static final ParticleOptions f_123810_ = new ParticleOptions("f_123810_");
    public static final ParticleOptions f_123813_ = new ParticleOptions("f_123813_");
    public static final ParticleOptions f_123815_ = new ParticleOptions("f_123815_");
    public static final ParticleOptions f_175830_ = new ParticleOptions("f_175830_");
    public static final ParticleOptions f_235898_ = new ParticleOptions("f_235898_");
}
