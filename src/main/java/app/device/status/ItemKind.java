package app.device.status;

/**
 * Declaration order fixes each ordinal(); reordering changes stored or compared ordinals.
 */
public enum ItemKind {
    UNKNOWN,   // 未知/默认
    AREA,      // 区域
    SCENE,     // 场景
    OFFLINE    // 离线
}
