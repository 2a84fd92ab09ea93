// Replaces the function type (kotlin Function0) that a menu view holds as its item-selected listener,
// under the renamed name widget.Task; callers only hold it and cast it to its implementation.
package widget;

public interface Task {
}
