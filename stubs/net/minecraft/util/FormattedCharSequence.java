// Stand-in for Minecraft's FormattedCharSequence: one line of text as the font laid it out.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
