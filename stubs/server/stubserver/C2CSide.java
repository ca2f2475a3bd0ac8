package stubserver;

/** The backend stand-in's endpoints for one side of the API. */
class C2CSide {
    static void register(StubServer server) {
    }
}
