/*
 * Three named states used in model download handling.
 */
package app.keyboard;

public enum ModelDownloadState {
    DOWNLOAD,
    CONFIRM,
    NO_NETWORK;
}
