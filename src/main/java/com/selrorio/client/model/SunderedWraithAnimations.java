/*
 * Defines five keyframe clips for one model as static constants: idle, fly, fly2player,
 * summonSoulFireOnPlayer and attack. Each is built by a chain on AnimationDefinition.Builder. The
 * chain starts from the static m_232275_ call with a clip length in seconds, adds one
 * AnimationChannel per named model part through m_232279_, and ends with m_232282_, which yields
 * the finished AnimationDefinition stored in the field. Every keyframe takes a time, a three-value
 * vector and the interpolation constant f_232229_, which all keyframes here share. The first three
 * clips add a no-argument m_232274_ call right after the length; summonSoulFireOnPlayer and attack
 * do not.
 */
package com.selrorio.client.model;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Holds only static final fields and no methods, so each clip is built once when the class is
 * initialized and the same object is handed to every reader. Channels are keyed by part-name
 * strings such as "root", "cape", "left_arm" and "back", so a part renamed in the model must be
 * renamed here too for its motion to be applied. Two kinds of channel appear. One is f_232252_,
 * fed with m_253004_ vectors whose values sit near 1.0. The other is f_232251_, fed with m_253186_
 * vectors holding values such as 22.5 or -120. In most clips the last keyframe time of each
 * channel equals the length given to m_232275_.
 */
public class SunderedWraithAnimations {
    /**
     * A 2.0 s clip in which every channel ends on the same vector it starts with, so the end of
     * the clip matches its start. Root uses f_232252_ with m_253004_: y goes from 1.0 at 0 s to
     * 1.10000002384185791015625 at 1 s and back to 1.0 at 2 s, while x and z stay at 1.0. That
     * long literal is the exact double value of the float nearest 1.1. The other parts pair up as
     * mirrors at 1 s: back reaches -5 and front +5 on the first value, and left +7.5 and right
     * -7.5 on the third. Cape reaches -7.5 on the first value.
     */
    public static final AnimationDefinition idle = AnimationDefinition.Builder.m_232275_(2.0F).m_232274_()
            .m_232279_("root",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232252_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253004_(1.0, 1.0, 1.0), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253004_(1.0, 1.10000002384185791015625, 1.0), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253004_(1.0, 1.0, 1.0), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("back",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(-5.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("front",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(5.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("left",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 7.5F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("right",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, -7.5F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("cape",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(-7.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232282_();

    /**
     * A 2.0 s clip. Root holds -22.5 on its first value at both ends and swings the other two:
     * (1.9113, 4.6211) at 0.625 s and (-1.9113, -4.6211) at 1.4583 s, with the first value at
     * -22.4229 at both middle keyframes. Those middle keyframes are not evenly placed: the first
     * comes 0.625 s after the start, the second 0.5417 s before the end. Head has a single
     * keyframe at 0 s, so its 22.5 holds for the whole clip; that value is the negation of root's
     * -22.5. The arms rise at 1 s and fall back, left from 15 to 80 and right from 45 to 77.5.
     * Cape dips to -17.5 at 1 s.
     */
    public static final AnimationDefinition fly = AnimationDefinition.Builder.m_232275_(2.0F).m_232274_()
            .m_232279_("root",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(-22.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.625F, KeyframeAnimations.m_253186_(-22.4229F, 1.9113F, 4.6211F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.4583F, KeyframeAnimations.m_253186_(-22.4229F, -1.9113F, -4.6211F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(-22.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("head",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(22.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("left_arm",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(15.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(80.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(15.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("right_arm",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(45.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(77.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(45.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("cape",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(-17.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232282_();

    /**
     * Shares its length and its root, head and cape channels with fly, copied value for value, so
     * an edit to those parts must be made in both clips to keep them alike. Only the arms differ,
     * and they move the opposite way. They start high and dip at 1 s: left goes from 132.5 to 37.5
     * and right from 112.5 to 57.5, spans of 95 and 55. In fly the arms start low and rise by 65
     * and 32.5. Both arms return to their starting value at 2.0 s.
     */
    public static final AnimationDefinition fly2player = AnimationDefinition.Builder.m_232275_(2.0F).m_232274_()
            .m_232279_("root",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(-22.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.625F, KeyframeAnimations.m_253186_(-22.4229F, 1.9113F, 4.6211F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.4583F, KeyframeAnimations.m_253186_(-22.4229F, -1.9113F, -4.6211F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(-22.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("head",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(22.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("left_arm",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(132.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(37.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(132.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("right_arm",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(112.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(57.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(112.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("cape",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0F, KeyframeAnimations.m_253186_(-17.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(2.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232282_();

    /**
     * A 1.2083 s clip built without the m_232274_ call. Root repeats idle's y pulse on the same
     * f_232252_ target, but it peaks at 0.5 s and returns to 1.0 at 1.2083 s. Cape has five
     * keyframes: -15 at 0.5 s, back to 0 at 0.9167 s, a sharp -120 at 1.0417 s, then 0 again at
     * 1.1667 s. That is 120 each way in 0.125 s, and the last cape keyframe comes 0.0416 s before
     * the clip length. Both arms hold high first values through the middle, then drop in the last
     * segment while their second and third values stay fixed. Left goes from 134.1 to 36.6 (97.5)
     * over 0.3333 s, and right from 137.09 to -2.91 (140) over 0.2916 s.
     */
    public static final AnimationDefinition summonSoulFireOnPlayer = AnimationDefinition.Builder.m_232275_(1.2083F)
            .m_232279_("root",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232252_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253004_(1.0, 1.0, 1.0), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.5F, KeyframeAnimations.m_253004_(1.0, 1.10000002384185791015625, 1.0), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.2083F, KeyframeAnimations.m_253004_(1.0, 1.0, 1.0), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("cape",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.5F, KeyframeAnimations.m_253186_(-15.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.9167F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.0417F, KeyframeAnimations.m_253186_(-120.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.1667F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("left_arm",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(132.25F, -17.05F, -14.91F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.4167F, KeyframeAnimations.m_253186_(141.17F, -34.39F, -35.05F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.875F, KeyframeAnimations.m_253186_(134.1F, -22.52F, -20.36F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.2083F, KeyframeAnimations.m_253186_(36.6F, -22.52F, -20.36F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("right_arm",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(136.36F, -5.25F, 24.48F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.5F, KeyframeAnimations.m_253186_(132.25F, -10.21F, 54.35F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.9167F, KeyframeAnimations.m_253186_(137.09F, -3.21F, 14.66F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(1.2083F, KeyframeAnimations.m_253186_(-2.91F, -3.21F, 14.66F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232282_();

    /**
     * A 0.5 s clip built without the m_232274_ call. Each of its five channels starts at zero,
     * peaks at 0.25 s and returns to zero at 0.5 s, so every part ends on the vector it began
     * with. On the first value, root reaches -15, head +15 and cape -17.5. The arms peak on all
     * three values at once: left at (63.31, 6.86, 13.37) and right at (75.98, -11.44, -9.77), with
     * their second and third values of opposite sign. The length is set on its own in m_232275_,
     * so if the clip is retimed, the length and the last keyframe time must be changed together.
     */
    public static final AnimationDefinition attack = AnimationDefinition.Builder.m_232275_(0.5F)
            .m_232279_("root",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(-15.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.5F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("cape",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(-17.5F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.5F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("head",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(15.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.5F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("left_arm",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(63.31F, 6.86F, 13.37F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.5F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232279_("right_arm",
                    new AnimationChannel(
                            AnimationChannel.Targets.f_232251_,
                            new Keyframe[]{
                                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(75.98F, -11.44F, -9.77F), AnimationChannel.Interpolations.f_232229_),
                                    new Keyframe(0.5F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)
                            }
                    )
            )
            .m_232282_();
}
