package app.keyboard;

import org.json.JSONException;

/** 安装进度回调。 */
public interface InstallCallback {
    /** 状态变更。 */
    void onStateChanged(String modelId, InstallState state, String detail);

    /** 下载进度。 */
    void onProgress(long downloaded, long total, String modelId) throws JSONException;

    /** 失败原因。 */
    void onFailure(String modelId, String reason);
}
