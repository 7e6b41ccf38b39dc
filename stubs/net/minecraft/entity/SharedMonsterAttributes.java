// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity;

import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.RangedAttribute;

/**
 * Unlike Minecraft, attributes here are unnamed; armor and knockback resistance are absent.
 */
public class SharedMonsterAttributes {
    public static final IAttribute field_111267_a = new RangedAttribute(20.0D, 0.0D, 1024.0D); // maxHealth
    public static final IAttribute field_111265_b = new RangedAttribute(32.0D, 0.0D, 2048.0D); // followRange
    public static final IAttribute FOLLOW_RANGE = field_111265_b;
    public static final IAttribute field_111263_d = new RangedAttribute(0.7D, 0.0D, 1024.0D); // movementSpeed
    public static final IAttribute MOVEMENT_SPEED = field_111263_d;
    public static final IAttribute field_111264_e = new RangedAttribute(2.0D, 0.0D, 2048.0D); // attackDamage
}
