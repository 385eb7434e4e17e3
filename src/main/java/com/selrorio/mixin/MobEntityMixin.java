/*
 * Adds level scaling to every Mob. Two synced values hold the scaled level (starting at 1) and a
 * modded flag, which is true when m_6095_().m_20675_() does not start with "entity.minecraft.".
 * These values, plus a private scaled-once flag, are written to and read from NBT. On spawn, a mob
 * not yet scaled takes the average level of players in a box around it, plus a random offset, and
 * its max health and attack attributes grow with that level. The XP reward is replaced by a value
 * derived from the level and the modded flag.
 */
package com.selrorio.mixin;

import com.selrorio.Selrorio;
import com.selrorio.stats.PlayerStats;
import com.selrorio.util.IMobScaledEntity;

import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobEntityMixin extends LivingEntity implements IMobScaledEntity {

    /**
     * Both accessors are created against Mob.class, so every Mob subclass carries them and they
     * are defined before any read.
     */
    @Unique private static final EntityDataAccessor<Integer> SCALED_LEVEL =
            SynchedEntityData.m_135353_(Mob.class, EntityDataSerializers.f_135028_);

    @Unique private static final EntityDataAccessor<Boolean> IS_MODDED_MOB =
            SynchedEntityData.m_135353_(Mob.class, EntityDataSerializers.f_135035_);

    protected MobEntityMixin(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void selrorio_initDataTracker(CallbackInfo ci) {
        this.f_19804_.m_135372_(SCALED_LEVEL, 1);
        this.f_19804_.m_135372_(IS_MODDED_MOB, !this.m_6095_().m_20675_().startsWith("entity.minecraft."));
    }

    @Override
    public int selrorio_getScaledLevel() {
        return this.f_19804_.m_135370_(SCALED_LEVEL);
    }

    // Whether scaling has already been applied to this mob
    @Unique private boolean selrorio_hasScaled = false;

    /**
     * All three values are saved under fixed keys that the renderer's NBT fallback and
     * selrorio_readLevel both depend on.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void selrorio_writeLevel(CompoundTag nbt, CallbackInfo ci) {
        nbt.m_128405_("SelrorioScaledLevel", this.f_19804_.m_135370_(SCALED_LEVEL));
        nbt.m_128379_("SelrorioHasScaled", this.selrorio_hasScaled);
        nbt.m_128379_("SelrorioIsModded", this.f_19804_.m_135370_(IS_MODDED_MOB));
    }

    /**
     * Each key is read only if present; a tag lacking a key leaves the current value in place.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void selrorio_readLevel(CompoundTag nbt, CallbackInfo ci) {
        if (nbt.m_128441_("SelrorioScaledLevel")) {
            this.f_19804_.m_135381_(SCALED_LEVEL, nbt.m_128451_("SelrorioScaledLevel"));
        }
        if (nbt.m_128441_("SelrorioHasScaled")) {
            this.selrorio_hasScaled = nbt.m_128471_("SelrorioHasScaled");
        }
        if (nbt.m_128441_("SelrorioIsModded")) {
            this.f_19804_.m_135381_(IS_MODDED_MOB, nbt.m_128471_("SelrorioIsModded"));
        }
    }

    @Inject(method = "finalizeSpawn", at = @At("TAIL"))
    private void selrorio_scaleOnInitialize(ServerLevelAccessor serverLevel, DifficultyInstance difficulty,
                                               MobSpawnType spawnType, SpawnGroupData spawnData, CompoundTag entityNbt,
                                               CallbackInfoReturnable<SpawnGroupData> cir) {
        // Returns without scaling when m_5776_() is true; scaling itself runs only here.
        if (this.m_9236_().m_5776_()) return;

        // Apply scaling once on spawn, regardless of spawn type
        if (!this.selrorio_hasScaled) {
            selrorio_applyScalingFromNearbyPlayers();
        }
    }

    /**
     * The original XP value is discarded. Level 7 gives 35, or 14 when m_6162_() is true; a modded
     * mob gets 52 or 21, the fraction being truncated.
     */
    @Inject(method = "getExperienceReward", at = @At("HEAD"), cancellable = true)
    private void selrorio_scaleXP(CallbackInfoReturnable<Integer> cir) {
        int level = selrorio_getScaledLevel();
        int baseXP = this.m_6162_() ? (level * 2) : (level * 5);

        // Bonus XP for modded mobs
        if (this.f_19804_.m_135370_(IS_MODDED_MOB)) {
            baseXP = (int)(baseXP * 1.5);
        }

        cir.setReturnValue(baseXP);
    }

    @Unique
    private void selrorio_applyScalingFromNearbyPlayers() {
        Level level = this.m_9236_();
        if (level == null || level.m_5776_()) return;

        // Find players in a 128-block box centred on the mob
        List<Player> nearbyPlayers = level.m_6443_(Player.class,
                AABB.m_165882_(this.m_20182_(), 128, 128, 128),
                player -> true);

        // With no player in the box, the level becomes 1 and the health and damage attributes are
        // left as they were.
        if (nearbyPlayers.isEmpty()) {
            // No players nearby: default to level 1
            this.f_19804_.m_135381_(SCALED_LEVEL, 1);
            this.selrorio_hasScaled = true;
            return;
        }

        // Calculate average level of nearby players
        int totalLevel = 0;
        // A player without stats counts as level 1 toward the average.
        for (Player player : nearbyPlayers) {
            PlayerStats stats = Selrorio.getPlayerStats(player);
            if (stats != null) {
                totalLevel += stats.getLevel();
            } else {
                // Default to level 1 for players without stats
                totalLevel += 1;
            }
        }
        // Example: players at levels 10 and 5 give an average of 7.5.
        double avgLevel = (double) totalLevel / nearbyPlayers.size();

        // Random offset from average level
        Random random = new Random();
        int levelOffset = random.nextInt(7) - 3; // -3 to +3
        // Continuing the example, an offset of -3 gives round(4.5) = 5. An average of 1 with an
        // offset of -3 gives -2, which is raised to the floor of 1.
        int scaledLevel = (int) Math.max(1, Math.round(avgLevel + levelOffset));

        // Set scaled level
        this.f_19804_.m_135381_(SCALED_LEVEL, scaledLevel);

        // Apply health and damage scaling
        double healthMultiplier = 1.0 + (scaledLevel * 0.15); // 15% per level
        // Even level 1 raises the attributes (×1.15 health, ×1.10 damage); level 5 gives ×1.75 and
        // ×1.5.
        double damageMultiplier = 1.0 + (scaledLevel * 0.10); // 10% per level

        AttributeInstance healthAttr = this.m_21051_(Attributes.f_22276_);
        if (healthAttr != null) {
            // The base value is multiplied, so a base of 20 at level 5 becomes 35.
            double newMax = healthAttr.m_22115_() * healthMultiplier;
            healthAttr.m_22100_(newMax);
            this.m_21153_((float) newMax); // Heal to full
        }

        AttributeInstance damageAttr = this.m_21051_(Attributes.f_22281_);
        if (damageAttr != null) {
            damageAttr.m_22100_(damageAttr.m_22115_() * damageMultiplier);
        }

        // Set last, so a later finalizeSpawn on this mob, or one loaded with SelrorioHasScaled
        // true, is not scaled again.
        this.selrorio_hasScaled = true;
    }
}
