/*
 * Load phases; EngineLoader.init moves NOT_READY to LOADING.
 */
package app.dict2;

public enum LoadState {
    NOT_READY, LOADING, READY
}
