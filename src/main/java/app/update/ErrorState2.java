/*
 * Update state carrying an error code and a detail text.
 */
package app.update;

public final class ErrorState2 implements State
{
    public final String code;
    public final String detail;
    
    public ErrorState2(final String code, final String detail) {
        this.code = code;
        this.detail = detail;
    }
}
