package app.skin;

/** Outcome of parsing a skin file: ParseSuccess or ParseFailure. */
public abstract class ParseResult {
}
