package stubserver;

/** The backend stand-in's endpoints for one side of the API. */
class UserSide {
    static void register(StubServer server) {
    }
}
