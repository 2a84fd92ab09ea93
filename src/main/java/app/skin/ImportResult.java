package app.skin;

/** Outcome of a skin import: ImportSuccess or ImportFailure. */
public abstract class ImportResult {
}
