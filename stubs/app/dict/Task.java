// Replaces androidx.lifecycle.ViewModelProvider.Factory under a shrunk, kind-switched name (the
// FACTORY that app.state.StateViewModel, androidx's loader view model, holds): create makes the view
// model of its kind; 6 = app.state.StateViewModel.
package app.dict;

public final class Task {
    public final int kind;

    public Task(int kind) {
        this.kind = kind;
    }

    public androidx.lifecycle.E_2 create(Class<?> modelClass) {
        switch (this.kind) {
            case 6:
                return new app.state.StateViewModel();
            default:
                throw new IllegalArgumentException("No view model of kind " + this.kind + " for " + modelClass);
        }
    }
}
