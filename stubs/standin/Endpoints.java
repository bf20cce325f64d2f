// Part of the backend stand-in (see StandInServer): the list of endpoint groups the server answers.
package standin;

final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(StandInServer server) {
        SessionEndpoints.register(server);
        HomeEndpoints.register(server);
        ListEndpoints.register(server);
        StoreEndpoints.register(server);
        NewsEndpoints.register(server);
        StaffEndpoints.register(server);
        RegistrationEndpoints.register(server);
        ProfileEndpoints.register(server);
        ShopEndpoints.register(server);
        ShopCartEndpoints.register(server);
    }
}
