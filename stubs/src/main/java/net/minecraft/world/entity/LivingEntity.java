// Stand-in of Minecraft/Forge for running Selrorio: a living entity: attributes, health, hurt and death, effects, hands, knockback.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float absorption;
    private boolean dead;
    private int invulnerableTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = (supplier != null ? supplier : m_21183_().m_22265_()).createInstances();
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.get(attribute).m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // Posts no heal event, unlike Forge, whose listeners may change or cancel the amount.
        if (m_21223_() > 0) m_21153_(m_21223_() + amount);
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        this.absorption = Math.max(0, amount);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !dead && health > 0;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Posts none of Forge's attack, hurt or damage events and skips armor, enchantments,
        // knockback and hurt sounds; only resistance and absorption lower the amount.
        if (m_6673_(source) || m_9236_().m_5776_() || !m_6084_()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float excess = amount - lastHurt;
            lastHurt = amount;
            amount = excess;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        MobEffectInstance resistance = activeEffects.get(MobEffects.f_19606_);
        if (resistance != null) amount *= Math.max(0, 1 - 0.2F * (resistance.m_19564_() + 1));
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        m_21153_(health - (amount - absorbed));
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
        }
        if (health <= 0) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (dead) return;
        dead = true;
        // A canceled death event is ignored, and the entity is removed at once without drops; the
        // game removes it after twenty ticks of dying and drops loot and experience.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        m_146870_();
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-4) return;
        Vec3 old = m_20184_();
        m_20334_(old.f_82479_ / 2 - x / length * strength, m_20096_() ? Math.min(0.4, old.f_82480_ / 2 + strength) : old.f_82480_,
                old.f_82481_ / 2 - z / length * strength);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        // Replaces the old instance instead of merging into it, so a weaker but longer effect is
        // not kept hidden for later, and no Forge effect events are posted.
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old != null && (old.m_19564_() > instance.m_19564_()
                || old.m_19564_() == instance.m_19564_() && old.m_19557_() >= instance.m_19557_())) return false;
        activeEffects.put(instance.m_19544_(), instance);
        instance.m_19544_().m_19478_(this, instance.m_19564_());
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    protected void m_21217_() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.m_19552_(this) && activeEffects.get(instance.m_19544_()) == instance) {
                activeEffects.remove(instance.m_19544_());
                instance.m_19544_().m_6385_(this);
            }
        }
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public ItemStack m_21206_() {
        return offHand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    /** The swing is an animation only, which the stand-in does not draw. */
    public void m_6674_(InteractionHand hand) {
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    /** Whether nothing but air lies between the two entities' eyes. */
    public boolean m_142582_(Entity other) {
        // Any non-air block blocks sight here, sampled every quarter block; the game ray-casts
        // against collision shapes, so blocks without collision let sight through.
        Vec3 from = m_146892_(), to = other.m_146892_();
        double distance = Math.sqrt(m_20280_(other));
        if (distance > 128) return false;
        for (double step = 0; step <= distance; step += 0.25) {
            double t = distance == 0 ? 0 : step / distance;
            if (!m_9236_().m_46859_(net.minecraft.core.BlockPos.m_274561_(from.f_82479_ + (to.f_82479_ - from.f_82479_) * t,
                    from.f_82480_ + (to.f_82480_ - from.f_82480_) * t, from.f_82481_ + (to.f_82481_ - from.f_82481_) * t))) return false;
        }
        return true;
    }

    public int m_213860_() {
        return 0;
    }

    public boolean m_6162_() {
        return false;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    protected float m_6121_() {
        return 1.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (invulnerableTime > 0) invulnerableTime--;
        m_21217_();
        m_8107_();
    }

    public void m_8107_() {
        if (!m_9236_().m_5776_()) m_6140_();
        move();
    }

    protected void m_6140_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Effects and attribute modifiers are not saved, unlike the public class, so they are lost
        // on reload.
        ListTag saved = new ListTag();
        attributes.forEach((attribute, instance) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Name", attribute.toString());
            entry.m_128347_("Base", instance.m_22115_());
            saved.add(entry);
        });
        tag.m_128365_("Attributes", saved);
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        for (Tag saved : tag.m_128437_("Attributes", 10)) {
            CompoundTag entry = (CompoundTag) saved;
            attributes.forEach((attribute, instance) -> {
                if (attribute.toString().equals(entry.m_128461_("Name"))) instance.m_22100_(entry.m_128459_("Base"));
            });
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        absorption = tag.m_128457_("AbsorptionAmount");
    }
}
