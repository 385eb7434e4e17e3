// Stand-in of Minecraft/Forge for running Selrorio: an entity in a level: position, box, motion, synched data, NBT, capabilities.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private final EntityType<?> type;
    private Level level;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData(this);
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public boolean f_19794_;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean noGravity;
    private boolean onGround;
    private boolean sprinting;
    private boolean removed;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
        this.gatherCapabilities(this);
    }

    protected abstract void m_8097_();

    /** Called on the client's copy for each synched value the server changed. */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    protected abstract void m_7380_(CompoundTag tag);

    protected abstract void m_7378_(CompoundTag tag);

    public void m_8119_() {
        f_19797_++;
        if (remainingFireTicks > 0) {
            // Fire counts down one per tick with no water check; in the game, water puts the fire
            // out.
            if (remainingFireTicks % 20 == 0 && !m_5825_()) m_6469_(m_269291_().m_269549_(), 1.0F);
            remainingFireTicks--;
        }
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public Component m_7755_() {
        return Component.m_237113_(type.m_20675_());
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public float m_20205_() {
        return type.m_20678_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /**
     * Eyes sit at 0.85 of the height for every type here, while the game lets types differ, such
     * as a player's 1.62.
     */
    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20206_() * 0.85, z);
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
    }

    /** The fall speed gained each tick; none for an entity without gravity. */
    protected double gravity() {
        return noGravity ? 0 : 0.08;
    }

    /** Moves by the motion: gravity, resting on the first solid block below. */
    protected void move() {
        // Only the block under the new position is checked, and any non-air block counts as floor;
        // there is no wall or ceiling collision, while the game collides against block shapes.
        if (!onGround) deltaMovement = deltaMovement.m_82520_(0, -gravity(), 0);
        x += deltaMovement.f_82479_;
        z += deltaMovement.f_82481_;
        double nextY = y + deltaMovement.f_82480_;
        onGround = false;
        if (deltaMovement.f_82480_ <= 0 && !level.m_8055_(BlockPos.m_274561_(x, nextY - 0.001, z)).m_60795_()) {
            nextY = Math.floor(nextY - 0.001) + 1;
            onGround = true;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        }
        y = nextY;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * 0.91, deltaMovement.f_82480_ * 0.98, deltaMovement.f_82481_ * 0.91);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void m_20254_(int seconds) {
        if (!m_5825_()) remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public boolean m_5825_() {
        return type.m_20672_();
    }

    /**
     * Only removal makes an entity invulnerable here; the game also counts the invulnerable flag
     * and fire immunity against fire damage.
     */
    public boolean m_6673_(DamageSource source) {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        removed = true;
        invalidateCaps();
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public boolean m_142039_() {
        return false;
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    protected void m_7840_(double fallDistance, boolean onGround, BlockState state, BlockPos pos) {
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, x, y, z, sound, null, volume, pitch);
    }

    public void m_213846_(Component message) {
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes its own keys with float coordinates; the public class stores UUID as an int array
        // and Pos as doubles, plus motion and rotation.
        tag.m_128356_("UUIDMost", uuid.getMostSignificantBits());
        tag.m_128356_("UUIDLeast", uuid.getLeastSignificantBits());
        tag.m_128350_("X", (float) x);
        tag.m_128350_("Y", (float) y);
        tag.m_128350_("Z", (float) z);
        tag.m_128365_("ForgeCaps", serializeCaps());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        uuid = new UUID(tag.m_128454_("UUIDMost"), tag.m_128454_("UUIDLeast"));
        m_6034_(tag.m_128457_("X"), tag.m_128457_("Y"), tag.m_128457_("Z"));
        deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }
}
