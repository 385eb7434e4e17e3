/*
 * Draws a "Level N" label above mobs at the start of LivingEntityRenderer's render. It runs only
 * when the entity's level has f_46443_ set, and only for Mob instances that are not players. The
 * level comes from IMobScaledEntity, or else from the "SelrorioScaledLevel" key in a freshly
 * written NBT tag. Nothing is drawn when no level is found or the level is 0 or less. The pose
 * stack is pushed and popped around the label's transforms so the rest of render sees an unchanged
 * stack.
 */
package com.selrorio.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.selrorio.util.IMobScaledEntity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {

    protected LivingEntityRendererMixin(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V", at = @At("HEAD"))
    private void selrorio_renderMobLevel(T livingEntity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci) {
        if (!livingEntity.m_9236_().f_46443_) return; // Client-side only

        // Only render level for mobs, not players
        if (!(livingEntity instanceof Mob) || livingEntity instanceof Player) return;

        Mob mob = (Mob) livingEntity;

        // Get scaled level from synced data
        int scaledLevel = 0;
        boolean hasScaledLevel = false;

        // MobEntityMixin adds IMobScaledEntity to Mob, so with it applied this branch is the one
        // that normally runs.
        if (livingEntity instanceof IMobScaledEntity) {
            scaledLevel = ((IMobScaledEntity) mob).selrorio_getScaledLevel();
            hasScaledLevel = true;
        } else {
            // Try NBT reading as fallback
            try {
                // Any exception here leaves hasScaledLevel false, and the label is skipped.
                CompoundTag nbt = mob.m_20240_(new CompoundTag());
                if (nbt.m_128441_("SelrorioScaledLevel")) {
                    scaledLevel = nbt.m_128451_("SelrorioScaledLevel");
                    hasScaledLevel = true;
                }
            } catch (Exception e) {
                // Ignore NBT errors
            }
        }

        // The synced level starts at 1, so a mob that has never been scaled still shows "Level 1".
        if (!hasScaledLevel || scaledLevel <= 0) return; // No scaling data

        // Create level text component
        Component levelText = Component.m_237113_("Level " + scaledLevel);

        // Push pose stack for rendering
        poseStack.m_85836_();

        // Position above the mob
        double yOffset = mob.m_20206_() + 0.5; // Slightly above normal nametag
        // Example: when m_20206_() returns 1.95, the label sits 2.45 above the mob's origin.
        poseStack.m_85837_(0.0D, yOffset, 0.0D);

        // Make text face camera
        poseStack.m_252781_(this.f_114476_.m_253208_());

        // Scale down text
        float scale = 0.025f;
        // Negating x and y mirrors both axes of the text's coordinate space, and 0.025 shrinks
        // font units to a small size in the world.
        poseStack.m_85841_(-scale, -scale, scale);

        Font font = this.m_114481_();
        // Shifting left by half the text width centres it: a width of 40 gives -20.
        float textX = -font.m_92852_(levelText) / 2;

        // Render the text with a translucent background
        font.m_272077_(
                levelText,
                textX,
                -font.f_92710_ - 1,
                0xFFFFFF,
                false,
                poseStack.m_85850_().m_252922_(),
                buffer,
                Font.DisplayMode.NORMAL,
                0x40000000, // Background color with transparency
                packedLight
        );

        // Pops the push made before the transforms; the two calls must stay paired or later
        // rendering inherits the offset.
        poseStack.m_85849_();
    }
}
