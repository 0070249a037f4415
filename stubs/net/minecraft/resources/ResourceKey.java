// Stand-in for Minecraft's ResourceKey: a typed key, such as a dimension's, with its location.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {}
