package app.dict;

import app.auth.ResultCallback;

/**
 * Finds the reply style a key names. A key that names no built-in style is taken as the user's own
 * short instruction; an empty key gives the default style.
 */
public final class DictLookup {
    private static final ResultCallback[] STYLES = {
        new ResultCallback("natural", "自然", "像朋友之间正常聊天一样回复，语气自然、友好。"),
        new ResultCallback("formal", "正式", "用礼貌、得体、简洁的书面语气回复，适合工作和长辈。"),
        new ResultCallback("humor", "幽默", "轻松幽默地回复，可以俏皮一点，但不要冒犯对方。"),
        new ResultCallback("warm", "暖心", "体贴、关心对方的感受，语气温柔。"),
    };

    public static ResultCallback resolve(String key) {
        String trimmed = key == null ? "" : key.trim();
        if (trimmed.isEmpty()) {
            return STYLES[0];
        }
        for (ResultCallback style : STYLES) {
            if (style.key.equals(trimmed)) {
                return style;
            }
        }
        return new ResultCallback(trimmed, "自定义", "按这个要求回复：" + trimmed);
    }
}
