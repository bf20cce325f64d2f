// Part of the backend stand-in (see StandInServer): the list of endpoint groups the server answers.
package standin;

final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(StandInServer server) {
        SessionEndpoints.register(server);
    }
}
