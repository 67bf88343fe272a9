// Stand-in for Minecraft's class_287 (host stub, not the game): only what x_x calls.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Accepts vertices and draws nothing. */
public class class_287 implements class_4588 {
    /** Vertices started so far; the stand-in keeps only this count. */
    public int vertexCount;
    /** The last texture u given, kept by the stand-in. */
    public float lastU;

    /**
     * Ignores mode and format, where the game's builder throws IllegalStateException if begun
     * while already building.
     */
    public void method_1328(class_293.class_5596 mode, class_293 format) {
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertexCount++;
        return this;
    }

    @Override
    public class_4588 method_22915(float r, float g, float b, float a) {
        return this;
    }

    @Override
    public class_4588 method_1336(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        lastU = u;
        return this;
    }

    @Override
    public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
        return this;
    }

    @Override
    public void method_1344() {
    }
}
