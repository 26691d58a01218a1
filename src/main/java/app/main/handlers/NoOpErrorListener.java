package app.main.handlers;

/**
 * Shared listener that ignores every error. Use INSTANCE, because the constructor is private.
 */
public final class NoOpErrorListener implements d.c.b.q.a_2 {

    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    private NoOpErrorListener() {}

    @Override
    public final void a(d.c.b.u error) {}

}
