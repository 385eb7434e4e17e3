// Stand-in of Minecraft/Forge for running Selrorio: a player's inventory of 36 slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>();

    public boolean m_36054_(ItemStack stack) {
        for (ItemStack held : f_35974_) {
            if (stack.m_41619_()) break;
            if (held.m_41720_() == stack.m_41720_()) {
                int moved = Math.min(stack.m_41613_(), held.m_41720_().m_41459_() - held.m_41613_());
                held.m_41764_(held.m_41613_() + moved);
                stack.m_41764_(stack.m_41613_() - moved);
            }
        }
        while (!stack.m_41619_() && f_35974_.size() < 36) {
            int moved = Math.min(stack.m_41613_(), stack.m_41720_().m_41459_());
            // Copies only item and count, so enchantments are dropped; Minecraft's copy keeps
            // them.
            f_35974_.add(new ItemStack(stack.m_41720_(), moved));
            stack.m_41764_(stack.m_41613_() - moved);
        }
        return stack.m_41619_();
    }
}
