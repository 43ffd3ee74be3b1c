package stubserver;

/**
 * The special-offer hotel list (Rst0112, read by app/xml/HotelListHandler into OffersActivity's
 * list): the hotels found with the same filters, order and paging as the hotel search (Rst0107).
 * The offer's own keys (token, sr_*) pick no other hotels here: the data set holds no offers.
 */
final class SearchOffers {

    private SearchOffers() {
    }

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/rs/rsp0100/Rst0112Action.do", r -> Hotels.search(data, r));
    }
}
