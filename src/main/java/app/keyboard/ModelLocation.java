package app.keyboard;

/**
 * Where a model's files are read from: DefaultInstance for the app's assets, RootDirectory for a
 * folder on disk (DictSupport.resolvePath turns a manifest path into a path under either).
 */
public interface ModelLocation {
}
