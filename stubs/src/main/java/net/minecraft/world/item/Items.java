// Stand-in of Minecraft/Forge for running Selrorio: the vanilla items of the starter kits, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Items here carry only a stack size, without Minecraft's durability, food values or the axe and
 * shield item types.
 */
public class Items {
    public static final Item f_42383_ = register("iron_sword", new SwordItem(new Item.Properties()));
    public static final Item f_42386_ = register("iron_axe", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties()));
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties()));
    public static final Item f_42437_ = register("enchanted_golden_apple", new Item(new Item.Properties()));
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_220224_ = register("echo_shard", new Item(new Item.Properties()));
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41487_(1)));

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
