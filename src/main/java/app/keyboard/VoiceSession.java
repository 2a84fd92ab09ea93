/*
 * State of one voice-input session: the editor generation and selection it started from, whether
 * results stream into the editor, and mutable text fields and flags. equals, hashCode and toString
 * cover all seven fields, including the mutable ones. A session's hash therefore changes whenever
 * text or a flag changes, so it must not sit in a hashed collection while it is being updated.
 */
package app.keyboard;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceSession {
    public final long editorGeneration;
    /**
     * May be null; equals and hashCode both allow for that.
     */
    public final String originalSelection;
    public final boolean streamToEditor;
    /**
     * finalizedText and text start as empty strings. equals calls finalizedText.equals directly,
     * so finalizedText must never be set to null.
     */
    public String finalizedText;
    public String text;
    public boolean composingApplied;
    public boolean cancelled;

    public VoiceSession(long editorGeneration, String originalSelection, boolean streamToEditor) {
        this.editorGeneration = editorGeneration;
        this.originalSelection = originalSelection;
        this.streamToEditor = streamToEditor;
        this.finalizedText = "";
        this.text = "";
        this.composingApplied = false;
        this.cancelled = false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VoiceSession) || editorGeneration != ((VoiceSession) other).editorGeneration) return false;
        if (!Intrinsics.areEqual(originalSelection, ((VoiceSession) other).originalSelection)) return false;
        if (streamToEditor != ((VoiceSession) other).streamToEditor) return false;
        if (!finalizedText.equals(((VoiceSession) other).finalizedText)) return false;
        if (!Intrinsics.areEqual(text, ((VoiceSession) other).text)) return false;
        if (composingApplied != ((VoiceSession) other).composingApplied) return false;
        return cancelled == ((VoiceSession) other).cancelled;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(editorGeneration) * 31;
        // A null originalSelection contributes 0 before the next multiply by 31.
        result = (result + (originalSelection == null ? 0 : originalSelection.hashCode())) * 31;
        result = B0.b.c(B0.b.c((Boolean.hashCode(streamToEditor) + result) * 31, 31, finalizedText), 31, text);
        result = (Boolean.hashCode(composingApplied) + result) * 31;
        return Boolean.hashCode(cancelled) + result;
    }

    @Override
    public final String toString() {
        long editorGeneration = this.editorGeneration;
        String originalSelection = this.originalSelection;
        boolean streamToEditor = this.streamToEditor;
        String finalizedText = this.finalizedText;
        String text = this.text;
        boolean composingApplied = this.composingApplied;
        boolean cancelled = this.cancelled;
        StringBuilder sb = new StringBuilder("VoiceSession(editorGeneration=");
        sb.append(editorGeneration);
        sb.append(", originalSelection=");
        sb.append(originalSelection);
        sb.append(", streamToEditor=");
        sb.append(streamToEditor);
        sb.append(", finalizedText=");
        sb.append(finalizedText);
        sb.append(", text=");
        sb.append(text);
        sb.append(", composingApplied=");
        sb.append(composingApplied);
        sb.append(", cancelled=");
        sb.append(cancelled);
        sb.append(")");
        return sb.toString();
    }
}
