// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraft.entity;

import java.util.UUID;

public interface IEntityOwnable {
    UUID func_184753_b(); // getOwnerId
}
