// Replaces androidx.appcompat.widget.ActionMenuView's item-click listener type under the renamed name
// widget.Task (no function type: nothing invokes it); callers only hold it and cast it to its
// implementation, SpeedTester.
package widget;

public interface Task {
}
