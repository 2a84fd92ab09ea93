// Replaces androidx.lifecycle.ViewModelProvider.Factory under a shrunk, kind-switched name (the
// FACTORY that app.state.StateViewModel, androidx's loader view model, holds; kind 6).
package app.dict;

public final class Task {
    public final int kind;

    public Task(int kind) {
        this.kind = kind;
    }
}
