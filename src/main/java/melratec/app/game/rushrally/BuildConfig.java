package melratec.app.game.rushrally;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
