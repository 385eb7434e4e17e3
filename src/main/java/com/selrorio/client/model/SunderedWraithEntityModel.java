/*
 * Builds the Sundered Wraith's mesh on a 128 by 64 texture and poses it each frame from the
 * entity's state. createBodyLayer hangs a head, four robe panels, a cape and two arms under a part
 * named root, all near height -30. The constructor then looks up root and head by name, so those
 * names must match the ones in createBodyLayer. Each frame, m_6973_ aims the head from the look
 * angles. It then runs only the one animation state whose id equals getAnimationState, and applies
 * that state's keyframes.
 */
package com.selrorio.client.model;

import com.selrorio.entity.SunderedWraithEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.builders.PartPose;

/**
 * Model of the Sundered Wraith: a floating hooded body of robe panels, a cape and two arms,
 * animated by SunderedWraithAnimations according to the entity's animation state.
 */
public class SunderedWraithEntityModel extends HierarchicalModel<SunderedWraithEntity> {
    private final ModelPart root;
    private final ModelPart head;

    public SunderedWraithEntityModel(ModelPart root) {
        // The part passed in is the mesh's top part. The wraith's own root is its child named
        // "root", and head is looked up under that.
        this.root = root.m_171324_("root");
        this.head = this.root.m_171324_("head");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();

        // Root carries a y offset of 24 and every child is placed relative to it, so a child at y
        // -30 ends up at -6 overall.
        PartDefinition root = partDefinition.m_171599_("root", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // The head box runs from -8 to 0 above its pivot at -30, so it sits right on top of the
        // robe panels, which start at the same height and hang 24 units down.
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.m_171419_(0.0F, -30.0F, 0.0F));

        // Robe panels hanging from the shoulders
        root.m_171599_("back", CubeListBuilder.m_171558_().m_171514_(0, 16)
                .m_171481_(-6.0F, 0.0F, 0.0F, 12.0F, 24.0F, 1.0F), PartPose.m_171419_(0.0F, -30.0F, 3.0F));
        // Front and back sit 3 units either side of the centre and left and right sit 6 units out,
        // with each box reaching outward, so the four panels enclose a hollow body 12 wide and 6
        // deep.
        root.m_171599_("front", CubeListBuilder.m_171558_().m_171514_(26, 16)
                .m_171481_(-6.0F, 0.0F, -1.0F, 12.0F, 24.0F, 1.0F), PartPose.m_171419_(0.0F, -30.0F, -3.0F));
        root.m_171599_("left", CubeListBuilder.m_171558_().m_171514_(52, 16)
                .m_171481_(0.0F, 0.0F, -3.0F, 1.0F, 24.0F, 6.0F), PartPose.m_171419_(6.0F, -30.0F, 0.0F));
        root.m_171599_("right", CubeListBuilder.m_171558_().m_171514_(66, 16)
                .m_171481_(-1.0F, 0.0F, -3.0F, 1.0F, 24.0F, 6.0F), PartPose.m_171419_(-6.0F, -30.0F, 0.0F));
        // The cape is 2 units longer than the panels and starts at z 4, the back panel's outer
        // face.
        root.m_171599_("cape", CubeListBuilder.m_171558_().m_171514_(80, 0)
                .m_171481_(-6.0F, 0.0F, 0.0F, 12.0F, 26.0F, 1.0F), PartPose.m_171419_(0.0F, -30.0F, 4.0F));

        // The arm pivots sit at x ±7, one unit below the panel tops, and the boxes reach outward
        // and down from them, so each arm hangs from its pivot.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(80, 30)
                .m_171481_(0.0F, -1.0F, -1.5F, 3.0F, 16.0F, 3.0F), PartPose.m_171419_(7.0F, -29.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(92, 30)
                .m_171481_(-3.0F, -1.0F, -1.5F, 3.0F, 16.0F, 3.0F), PartPose.m_171419_(-7.0F, -29.0F, 0.0F));

        return LayerDefinition.m_171565_(meshDefinition, 128, 64);
    }

    @Override
    public void m_6973_(SunderedWraithEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        this.root.m_171331_().forEach(ModelPart::m_233569_);

        // Look where the wraith looks
        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        // Both angles arrive in degrees and are converted with pi / 180, so 90 becomes about
        // 1.571.
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180F);

        // Only the animation of the current state runs; it restarts whenever the state is entered
        int state = entity.getAnimationState();
        // Each state gets true only while the entity's animation id matches it, together with the
        // entity's tick count.
        entity.idleAnimationState.m_246184_(state == SunderedWraithEntity.ANIMATION_IDLE, entity.f_19797_);
        entity.attackAnimationState.m_246184_(state == SunderedWraithEntity.ANIMATION_ATTACK, entity.f_19797_);
        entity.soulFireAnimationState.m_246184_(state == SunderedWraithEntity.ANIMATION_SUMMON_SOUL_FIRE, entity.f_19797_);
        entity.flyToPlayerAnimationState.m_246184_(state == SunderedWraithEntity.ANIMATION_FLY_TO_PLAYER, entity.f_19797_);
        entity.flyAnimationState.m_246184_(state == SunderedWraithEntity.ANIMATION_FLY, entity.f_19797_);

        // Keyframes are applied only after all five states have been updated, with ageInTicks as
        // the time.
        this.m_233381_(entity.idleAnimationState, SunderedWraithAnimations.idle, ageInTicks);
        this.m_233381_(entity.attackAnimationState, SunderedWraithAnimations.attack, ageInTicks);
        this.m_233381_(entity.soulFireAnimationState, SunderedWraithAnimations.summonSoulFireOnPlayer, ageInTicks);
        this.m_233381_(entity.flyToPlayerAnimationState, SunderedWraithAnimations.fly2player, ageInTicks);
        this.m_233381_(entity.flyAnimationState, SunderedWraithAnimations.fly, ageInTicks);
    }

    @Override
    public ModelPart m_142109_() {
        return this.root;
    }
}
