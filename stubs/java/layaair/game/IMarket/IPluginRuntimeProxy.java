// Stand-in for the LayaAir engine's IPluginRuntimeProxy (layaair.game.IMarket): the app's side
// handed to the engine plugin. The engine stand-in calls nothing on it.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
