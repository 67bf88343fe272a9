package zenvera.x_x.util;

/**
 * Mesh cache of the smooth sky path, invalidated when the sky or the Smooth setting changes. The sky
 * renderer that would build and read the meshes is not in this commit, so the cache holds nothing
 * yet.
 */
public final class SmoothSkyMeshCache {
    private SmoothSkyMeshCache() {}

    /** Safe before any mesh exists. */
    public static void invalidate() {
    }
}
