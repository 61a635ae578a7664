// Stand-in for the native game engine (engine.c): what the engine was told, for a reader that
// can't see its output.
package engine;

public class EngineLog
{
	// The engine's calls since the last take, one line each, e.g. "onLoginCallback"
	public static native String take();
}
