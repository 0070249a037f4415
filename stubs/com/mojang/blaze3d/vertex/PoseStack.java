// Stand-in for Minecraft's PoseStack: one pose, the identity unless the host changes it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public final class PoseStack {
    private final Pose pose = new Pose();

    public Pose last() { return pose; }

    public static final class Pose {
        private final Matrix4f matrix = new Matrix4f();

        public Matrix4f pose() { return matrix; }
    }
}
