// Stand-in of Minecraft/Forge for running Selrorio: a sword, the item kind weapon enchantments apply to.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties.m_41487_(1));
    }
}
