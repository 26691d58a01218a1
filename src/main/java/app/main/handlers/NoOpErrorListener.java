/*
 * Stateless error listener that ignores every Volley error; the private constructor makes INSTANCE
 * the only instance, and ReportUserListener shares it.
 */
package app.main.handlers;

public final class NoOpErrorListener implements com.android.volley.Response.ErrorListener {

    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    private NoOpErrorListener() {}

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {}

}
