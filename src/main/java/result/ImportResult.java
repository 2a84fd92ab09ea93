package result;

/** Outcome of a keyboard font import: app.keyboard.ImportSuccess or app.keyboard.ImportFailure. */
public abstract class ImportResult {
}
