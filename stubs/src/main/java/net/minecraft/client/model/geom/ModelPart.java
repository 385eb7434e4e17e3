// Stand-in of Minecraft/Forge for running Selrorio: a baked model part: its boxes, pose and named children.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.builders.PartPose;

import org.joml.Vector3f;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_; // x, y, z
    public float f_104203_, f_104204_, f_104205_; // xRot, yRot, zRot (radians)
    public float f_233553_ = 1.0F, f_233554_ = 1.0F, f_233555_ = 1.0F; // xScale, yScale, zScale
    private final List<float[]> cubes; // each {u, v, x, y, z, width, height, depth}
    private final Map<String, ModelPart> children;
    private final PartPose initialPose;

    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children, PartPose initialPose) {
        this.cubes = cubes;
        this.children = children;
        this.initialPose = initialPose;
        m_233569_();
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** resetPose: back to the pose the part was built with */
    public void m_233569_() {
        f_104200_ = initialPose.x();
        f_104201_ = initialPose.y();
        f_104202_ = initialPose.z();
        f_104203_ = initialPose.xRot();
        f_104204_ = initialPose.yRot();
        f_104205_ = initialPose.zRot();
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }

    public void offsetRotation(Vector3f offset) {
        f_104203_ += offset.x;
        f_104204_ += offset.y;
        f_104205_ += offset.z;
    }

    public void offsetScale(Vector3f offset) {
        f_233553_ += offset.x;
        f_233554_ += offset.y;
        f_233555_ += offset.z;
    }

    /** render: nothing is drawn; walks the tree as the real one does */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // The part's offset, rotation and scale are never applied to the pose stack here, unlike
        // Minecraft, which does so before the children.
        for (ModelPart child : children.values()) child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
