package stubserver;

/** The backend stand-in's endpoints for one side of the API. */
class AssetSide {
    static void register(StubServer server) {
    }
}
