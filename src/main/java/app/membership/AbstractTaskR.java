/*
 * Empty abstract base that adds nothing to DictSupport's inherited members.
 */
package app.membership;

import app.dict.DictSupport;

public abstract class AbstractTaskR extends DictSupport {
}
