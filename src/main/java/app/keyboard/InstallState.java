/*
 * Install states that InstallCallback.onStateChanged reports for a model.
 */
package app.keyboard;

/** 模型安装状态。 */
public enum InstallState {
    BUILT_IN, MISSING, DOWNLOADING, IMPORTING, INSTALLED, BROKEN;
}
