/*
 * Draws a filled and outlined highlight of a block shape, limited to the faces and edges the
 * camera can see. renderVisibleFaces moves the camera into block-local space once, then makes two
 * passes over the shape's boxes: every fill quad goes to one buffer through quad, then every edge
 * goes to a line buffer through line. Visibility is tested against each box's own planes, so in a
 * multi-box shape each box picks its faces independently and faces between boxes can still show.
 */
package zenvera.x_x.util;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class BlockOverlayRender {
    private BlockOverlayRender() {
    }

    /**
     * Fills the faces of each box of the shape that face the camera, and draws every box edge
     * next to at least one such face. The matrices are already translated to the block, so the
     * block-local boxes are drawn as they are; pos and cameraPos decide which faces show. The
     * stack is not pushed or popped here.
     */
    public static void renderVisibleFaces(class_4587 matrices, class_4597 vertexConsumers, class_638 world, class_2338 pos,
                                          class_2680 state, class_265 shape, class_243 cameraPos,
                                          float fillR, float fillG, float fillB, float fillA,
                                          float outlineR, float outlineG, float outlineB, float outlineA) {
        Matrix4f position = matrices.method_23760().method_23761();
        Matrix3f normal = matrices.method_23760().method_23762();
        // The camera in block-local coordinates.
        double camX = cameraPos.field_1352 - pos.method_10263();
        double camY = cameraPos.field_1351 - pos.method_10264();
        double camZ = cameraPos.field_1350 - pos.method_10260();
        class_4588 fill = vertexConsumers.getBuffer(class_1921.method_49042());
        for (class_238 box : shape.method_1090()) {
            float x1 = (float) box.field_1323, y1 = (float) box.field_1322, z1 = (float) box.field_1321;
            float x2 = (float) box.field_1320, y2 = (float) box.field_1325, z2 = (float) box.field_1324;
            // A face shows when the camera is on its outer side.
            boolean west = camX < x1, east = camX > x2;
            boolean down = camY < y1, up = camY > y2;
            boolean north = camZ < z1, south = camZ > z2;
            // At most one face per axis shows, since x1 <= x2 makes camX < x1 and camX > x2
            // exclusive; a camera exactly on a plane shows neither face there. Example: a full
            // block (0 to 1 on each axis) seen from (2, 1.5, 0.5) shows east and up only, as 0.5
            // lies inside z.
            if (west) quad(fill, position, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, fillR, fillG, fillB, fillA);
            if (east) quad(fill, position, x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2, fillR, fillG, fillB, fillA);
            if (down) quad(fill, position, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, fillR, fillG, fillB, fillA);
            if (up) quad(fill, position, x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1, fillR, fillG, fillB, fillA);
            if (north) quad(fill, position, x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1, fillR, fillG, fillB, fillA);
            if (south) quad(fill, position, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, fillR, fillG, fillB, fillA);
        }
        class_4588 lines = vertexConsumers.getBuffer(class_1921.method_23594());
        for (class_238 box : shape.method_1090()) {
            float x1 = (float) box.field_1323, y1 = (float) box.field_1322, z1 = (float) box.field_1321;
            float x2 = (float) box.field_1320, y2 = (float) box.field_1325, z2 = (float) box.field_1324;
            // Index 0 is the min-side face and index 1 the max-side face on each axis, matching
            // the order of xs, ys and zs.
            boolean[] xFace = {camX < x1, camX > x2};
            boolean[] yFace = {camY < y1, camY > y2};
            boolean[] zFace = {camZ < z1, camZ > z2};
            float[] xs = {x1, x2}, ys = {y1, y2}, zs = {z1, z2};
            // Each edge borders two faces, one on each of the other two axes.
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    // Example with only east and up visible: both x-long edges at y2 are drawn,
                    // the y-long edges at x2 border east and are drawn, and the z-long edge at
                    // (x1, y1) borders only west and down, so it is skipped.
                    if (yFace[a] || zFace[b]) line(lines, position, normal, x1, ys[a], zs[b], x2, ys[a], zs[b], outlineR, outlineG, outlineB, outlineA);
                    if (xFace[a] || zFace[b]) line(lines, position, normal, xs[a], y1, zs[b], xs[a], y2, zs[b], outlineR, outlineG, outlineB, outlineA);
                    if (xFace[a] || yFace[b]) line(lines, position, normal, xs[a], ys[b], z1, xs[a], ys[b], z2, outlineR, outlineG, outlineB, outlineA);
                }
            }
        }
    }

    /**
     * Writes the four corners in the order given, each transformed by the position matrix and
     * given the same colour; fill vertices carry no normal.
     */
    private static void quad(class_4588 buffer, Matrix4f matrix,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float r, float g, float b, float a) {
        buffer.method_22918(matrix, ax, ay, az).method_22915(r, g, b, a).method_1344();
        buffer.method_22918(matrix, bx, by, bz).method_22915(r, g, b, a).method_1344();
        buffer.method_22918(matrix, cx, cy, cz).method_22915(r, g, b, a).method_1344();
        buffer.method_22918(matrix, dx, dy, dz).method_22915(r, g, b, a).method_1344();
    }

    private static void line(class_4588 buffer, Matrix4f matrix, Matrix3f normal,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float r, float g, float b, float a) {
        // Line vertices carry the edge direction as their normal.
        float nx = x2 - x1, ny = y2 - y1, nz = z2 - z1;
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length edge from a flat box is skipped, since dividing by its length would give
        // NaN normals.
        if (length <= 0.0f) return;
        // Example: the edge (0,0,0) to (0,1,0) has length 1 and normal (0,1,0); every edge passed
        // here runs along one axis from min to max, so the normal is a positive unit axis vector.
        nx /= length;
        ny /= length;
        nz /= length;
        buffer.method_22918(matrix, x1, y1, z1).method_22915(r, g, b, a).method_23763(normal, nx, ny, nz).method_1344();
        buffer.method_22918(matrix, x2, y2, z2).method_22915(r, g, b, a).method_23763(normal, nx, ny, nz).method_1344();
    }
}
