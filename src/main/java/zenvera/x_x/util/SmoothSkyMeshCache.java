/*
 * Builds sky meshes as flat float arrays of quads: BOX once when the class loads, and the
 * sphere-like mesh lazily on request. getSmooth caches that mesh in a volatile field, and
 * invalidate clears it so the next call rebuilds it. Both meshes come from build, which rotates
 * one subdivided bottom face into all six faces.
 */
package zenvera.x_x.util;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Meshes of the OptiFine sky box: the plain box of six quads, and the smooth mesh of the Smooth setting,
 * whose faces are cut into a grid pushed out onto a sphere, so every point is as far from the camera and
 * fog shows no box edges or corners. The smooth mesh is built on first use and dropped when the sky or the
 * Smooth setting changes.
 */
public final class SmoothSkyMeshCache {
    /** Grid cells per face edge of the smooth mesh. */
    private static final int SMOOTH_SEGMENTS = 16;
    /**
     * The half edge of the box: the bottom face sits at y = -100 and spans -100..100 in x and z,
     * and smooth-mesh points are pushed out to this distance from the origin.
     */
    private static final float RADIUS = 100.0F;
    /**
     * One cell per face: 6 faces x 4 vertices x 5 floats = 120 floats.
     */
    public static final float[] BOX = build(1, false);

    private static volatile float[] smooth;

    private SmoothSkyMeshCache() {}

    /** The smooth mesh, rebuilt on the first call after invalidate(). */
    public static float[] getSmooth() {
        float[] mesh = smooth;
        // Concurrent first calls may each build an equal mesh, and the field ends up holding one
        // of them.
        if (mesh == null) smooth = mesh = build(SMOOTH_SEGMENTS, true);
        return mesh;
    }

    /** Safe before any mesh exists. */
    public static void invalidate() {
        smooth = null;
    }

    /**
     * Quads, five floats a vertex: x, y, z, u, v. Face f shows cell (f % 3, f / 3) of the texture's 3x2 grid:
     * cell 4 is the bottom, cell 2 the top, the others the sides, each a turn of the bottom about x or z.
     */
    private static float[] build(int segments, boolean sphere) {
        float quarter = (float) Math.PI / 2;
        Quaternionf[] faces = {new Quaternionf().rotationX(-quarter), new Quaternionf().rotationX(quarter),
                new Quaternionf().rotationZ(2 * quarter), new Quaternionf().rotationZ(3 * quarter),
                new Quaternionf(), new Quaternionf().rotationZ(quarter)};
        // For the smooth mesh this is 6 faces x 16 x 16 cells x 4 vertices x 5 floats = 30,720
        // floats.
        float[] mesh = new float[6 * segments * segments * 4 * 5];
        int i = 0;
        for (int f = 0; f < 6; f++) {
            for (int a = 0; a < segments; a++) {
                for (int b = 0; b < segments; b++) {
                    // Counter-clockwise seen from inside: (-x, -z), (-x, +z), (+x, +z), (+x, -z) on the bottom.
                    for (int[] corner : new int[][]{{a, b}, {a, b + 1}, {a + 1, b + 1}, {a + 1, b}}) {
                        float s = (float) corner[0] / segments;
                        float t = (float) corner[1] / segments;
                        // Example: s = 0.5 and t = 0.5 give the bottom centre (0, -100, 0), which
                        // the face's rotation then carries onto its own side.
                        Vector3f p = faces[f].transform(new Vector3f(RADIUS * (2 * s - 1), -RADIUS, RADIUS * (2 * t - 1)));
                        // normalize(RADIUS) pushes every grid point onto the 100-unit sphere; the
                        // corner (100, -100, 100) becomes about (57.7, -57.7, 57.7).
                        if (sphere) p.normalize(RADIUS);
                        mesh[i++] = p.x;
                        mesh[i++] = p.y;
                        mesh[i++] = p.z;
                        // Example: for face 5, u runs (2+s)/3, i.e. 2/3..1, and v runs (1+t)/2,
                        // i.e. 0.5..1, which is the right-hand cell of the second row.
                        mesh[i++] = (f % 3 + s) / 3.0F;
                        mesh[i++] = (f / 3 + t) / 2.0F;
                    }
                }
            }
        }
        return mesh;
    }
}
