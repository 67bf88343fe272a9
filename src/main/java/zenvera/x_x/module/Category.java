/*
 * Each module picks one of these in its Module super constructor call.
 */
package zenvera.x_x.module;

/**
 * The group a module is listed under in the click GUI.
 */
public enum Category {
    HUD,
    ITEMS,
    MISC,
    PLAYER
}
