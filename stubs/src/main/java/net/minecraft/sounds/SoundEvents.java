// Stand-in of Minecraft/Forge for running Selrorio: the sounds the mod plays (named by their field).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Each sound is named after its own field, not by Minecraft's sound id, and no sound is put in a
 * registry.
 */
public class SoundEvents {
    public static final SoundEvent f_11669_ = new SoundEvent("f_11669_");
    public static final SoundEvent f_11671_ = new SoundEvent("f_11671_");
    public static final SoundEvent f_11699_ = new SoundEvent("f_11699_");
    public static final SoundEvent f_11705_ = new SoundEvent("f_11705_");
    public static final SoundEvent f_11736_ = new SoundEvent("f_11736_");
    public static final SoundEvent f_11737_ = new SoundEvent("f_11737_");
    public static final SoundEvent f_11738_ = new SoundEvent("f_11738_");
    public static final SoundEvent f_11852_ = new SoundEvent("f_11852_");
    public static final SoundEvent f_11860_ = new SoundEvent("f_11860_");
    public static final SoundEvent f_11862_ = new SoundEvent("f_11862_");
    public static final SoundEvent f_11871_ = new SoundEvent("f_11871_");
    public static final SoundEvent f_11894_ = new SoundEvent("f_11894_");
    public static final SoundEvent f_11913_ = new SoundEvent("f_11913_");
    public static final SoundEvent f_11937_ = new SoundEvent("f_11937_");
    public static final SoundEvent f_12057_ = new SoundEvent("f_12057_");
    public static final SoundEvent f_12089_ = new SoundEvent("f_12089_");
    public static final SoundEvent f_12090_ = new SoundEvent("f_12090_");
    public static final Holder.Reference<SoundEvent> f_12169_ = new Holder.Reference<>(new SoundEvent("f_12169_"));
    public static final Holder.Reference<SoundEvent> f_12209_ = new Holder.Reference<>(new SoundEvent("f_12209_"));
    public static final Holder.Reference<SoundEvent> f_12216_ = new Holder.Reference<>(new SoundEvent("f_12216_"));
    public static final SoundEvent f_12273_ = new SoundEvent("f_12273_");
    public static final SoundEvent f_12275_ = new SoundEvent("f_12275_");
    public static final SoundEvent f_12346_ = new SoundEvent("f_12346_");
    public static final SoundEvent f_12404_ = new SoundEvent("f_12404_");
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(new SoundEvent("f_12490_"));
    public static final SoundEvent f_12496_ = new SoundEvent("f_12496_");
    public static final SoundEvent f_12499_ = new SoundEvent("f_12499_");
    public static final SoundEvent f_12501_ = new SoundEvent("f_12501_");
    public static final SoundEvent f_12502_ = new SoundEvent("f_12502_");
    public static final SoundEvent f_12513_ = new SoundEvent("f_12513_");
    public static final SoundEvent f_12563_ = new SoundEvent("f_12563_");
}
