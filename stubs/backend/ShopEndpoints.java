// Stand-in for the app's own server (not available): the endpoints of products, orders and payment.
package backend;

class ShopEndpoints {

    static void register(StandInBackend backend) {
    }
}
