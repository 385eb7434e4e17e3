// Stand-in of Minecraft/Forge for running Selrorio: a player: name, inventory, messages, melee attack with enchantment after-effects.
package net.minecraft.world.entity.player;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder m_36340_() {
        // Luck is left out, which Minecraft adds too.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_);
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** A player moves as its client moves it; the server's physics give it no gravity. */
    @Override
    protected double gravity() {
        return 0;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    /** Hits the target with the main hand: attack damage, then the weapon's enchantments act on the target. */
    public void m_5706_(Entity target) {
        // No cooldown, crit, sweep, knockback or enchantment damage bonus, unlike Minecraft's
        // attack.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) {
            for (Map.Entry<Enchantment, Integer> entry : m_21205_().getAllEnchantments().entrySet()) {
                entry.getKey().m_7677_(this, target, entry.getValue());
            }
        }
    }
}
