/*
 * Stand-in for the shop server that the app calls (the real one can't be had here). It keeps
 * accounts, products, carts, orders and contact messages in memory and answers the app's requests
 * by path, for any host name, in the JSON shapes the app reads. The app reaches it through the
 * JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 *
 * Start by hand: java stubs/ShopServer.java [port]    (default port 8080)
 * Mail is not sent: a new password and each contact message are printed on the console.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopServer {

    static class Account {
        int id;
        String name, email, password;
        boolean approved;
        Map<Integer, String> phones = new LinkedHashMap<>();
        Map<Integer, Map<String, String>> addresses = new LinkedHashMap<>();
        Map<Integer, Integer> cart = new LinkedHashMap<>(); // product id -> quantity
    }

    static class Product {
        int id, cat, price, priceId;
        String name, quantity, quantityType;
    }

    static class Order {
        int id, uid, deliveryCharge, total;
        String orderDate, deliveryDate;
        Map<String, String> address;
        List<String> details = new ArrayList<>();
    }

    final HttpServer server;
    final List<Account> accounts = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextId = 1;

    public ShopServer(int port) throws IOException {
        Account asha = addAccount("Asha Patel", "asha@example.com", "9876543210", "secret123", true);
        addAddress(asha, "12 Lake View", "Near City Mall", "Prahladnagar", "Ahmedabad", "Gujarat", "380015");
        addAccount("Ravi Shah", "ravi@example.com", "9123456780", "ravi1234", true);
        addProduct(1, "Tomato", 40, "1", "kg");
        addProduct(1, "Potato", 30, "1", "kg");
        addProduct(1, "Onion", 35, "1", "kg");
        addProduct(1, "Cabbage", 25, "1", "piece");
        addProduct(1, "Carrot", 30, "500", "g");
        addProduct(2, "Apple", 120, "1", "kg");
        addProduct(2, "Banana", 60, "12", "piece");
        addProduct(2, "Mango", 150, "1", "kg");
        addProduct(2, "Orange", 80, "1", "kg");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in on 127.0.0.1:" + shop.port()
                + "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + shop.port());
    }

    Account addAccount(String name, String email, String mobile, String password, boolean approved) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.email = email;
        a.password = password;
        a.approved = approved;
        a.phones.put(nextId++, mobile);
        accounts.add(a);
        return a;
    }

    void addAddress(Account a, String street, String landmark, String areas, String city, String states, String zipcode) {
        Map<String, String> address = new LinkedHashMap<>();
        int id = nextId++;
        address.put("id", String.valueOf(id));
        address.put("street", street);
        address.put("landmark", landmark);
        address.put("areas", areas);
        address.put("city", city);
        address.put("states", states);
        address.put("zipcode", zipcode);
        a.addresses.put(id, address);
    }

    void addProduct(int cat, String name, int price, String quantity, String quantityType) {
        Product p = new Product();
        p.id = nextId++;
        p.priceId = nextId++;
        p.cat = cat;
        p.name = name;
        p.price = price;
        p.quantity = quantity;
        p.quantityType = quantityType;
        products.add(p);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        if (path.startsWith("/images/")) {
            send(ex, 200, "image/png", png(path.hashCode()));
            return;
        }
        Map<String, String> q = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
        String body;
        try {
            body = answer(path, q, "http://" + ex.getRequestHeaders().getFirst("Host"));
        } catch (RuntimeException e) {
            body = status("0", "Bad request: " + e);
        }
        if (body == null) {
            send(ex, 404, "application/json", status("0", "Not found").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    String answer(String path, Map<String, String> q, String host) {
        switch (path) {
        case "/sign_up/cFormUserSignup": {
            if (byEmail(q.get("email")) != null) {
                return status("0", "This email is already registered");
            }
            addAccount(q.get("name"), q.get("email"), q.get("mobile"), q.get("password"), false);
            return status("1", "Thank you for registering. You can log in once the admin has approved your account.");
        }
        case "/sign-in/cFrmUserLogin": {
            Account a = byEmail(q.get("email"));
            if (a == null || !a.password.equals(q.get("password"))) {
                return status("0", "Invalid email or password");
            }
            if (!a.approved) {
                return status("0", "Your account has not been approved by admin yet");
            }
            return "{\"status\":\"1\",\"msg\":\"Login successful\",\"uid\":\"" + a.id + "\",\"uname\":" + quote(a.name) + "}";
        }
        case "/sign_in/cFrmUserForgetPassword": {
            Account a = byEmail(q.get("email"));
            if (a == null) {
                return status("0", "No account has this email");
            }
            a.password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
            System.out.println("[mail to " + a.email + "] Your new Fix My Mart password: " + a.password);
            return status("1", "A new password has been sent to your email");
        }
        case "/helper/account/cFormUpdatePassword": {
            Account a = byId(q.get("user_id"));
            if (a == null || !a.password.equals(q.get("old"))) {
                return status("0", "Old password is not correct");
            }
            a.password = q.get("password");
            return status("1", "Your password has been changed. Please login again.");
        }
        case "/helper/product/cProductListMobile": {
            int cat = Integer.parseInt(q.get("cat"));
            String find = q.getOrDefault("q", "").toLowerCase();
            List<Product> found = new ArrayList<>();
            for (Product p : products) {
                if (p.cat == cat && p.name.toLowerCase().contains(find)) {
                    found.add(p);
                }
            }
            Comparator<Product> byName = Comparator.comparing(p -> p.name);
            found.sort("desc".equals(q.get("order")) ? byName.reversed() : byName);
            int page = Integer.parseInt(q.getOrDefault("p", "1")), size = Integer.parseInt(q.getOrDefault("l", "10"));
            List<String> items = new ArrayList<>();
            for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
                Product p = found.get(i);
                items.add(json(p, host, ""));
            }
            return "[" + String.join(",", items) + "]";
        }
        case "/helper/cart/cUpdateMyCart": {
            Account a = byId(q.get("u"));
            Product p = product(Integer.parseInt(q.get("p")));
            if (a == null || p == null) {
                return status("0", "Unknown user or product");
            }
            int quantity = q.get("q").isEmpty() ? 0 : Integer.parseInt(q.get("q"));
            if (quantity > 0) {
                a.cart.put(p.id, quantity);
            } else {
                a.cart.remove(p.id);
            }
            return status("1", "Cart updated");
        }
        case "/helper/cart/cViewMyCart": {
            Account a = byId(q.get("u"));
            List<String> items = new ArrayList<>();
            if (a != null) {
                for (Map.Entry<Integer, Integer> line : a.cart.entrySet()) {
                    Product p = product(line.getKey());
                    items.add(json(p, host, ",\"total_quantity\":\"" + line.getValue() + "\",\"total_price\":\"" + p.price * line.getValue()
                            + "\",\"product_id\":\"" + p.id + "\",\"price_id\":\"" + p.priceId + "\""));
                }
            }
            return "[" + String.join(",", items) + "]";
        }
        case "/helper/cart/cClearCart": {
            Account a = byId(q.get("uid"));
            if (a != null) {
                a.cart.clear();
            }
            return status("1", "Cart cleared");
        }
        case "/helper/account/cGetProfileDetails": {
            Account a = byId(q.get("u"));
            if (a == null) {
                return "[]";
            }
            List<String> phones = new ArrayList<>();
            for (Map.Entry<Integer, String> phone : a.phones.entrySet()) {
                phones.add("{\"id\":\"" + phone.getKey() + "\",\"phone\":" + quote(phone.getValue()) + "}");
            }
            List<String> addresses = new ArrayList<>();
            for (Map<String, String> address : a.addresses.values()) {
                addresses.add(object(address));
            }
            return "[{\"name\":" + quote(a.name) + ",\"email\":" + quote(a.email) + ",\"phone\":[" + String.join(",", phones)
                    + "],\"address\":[" + String.join(",", addresses) + "]}]";
        }
        case "/helper/account/cAddPhoneNumber": {
            Account a = byId(q.get("uid"));
            if (a == null) {
                return status("0", "Unknown user");
            }
            Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(q.get("phone"));
            while (m.find()) {
                a.phones.put(nextId++, m.group(1));
            }
            return done(a, "Phone number added");
        }
        case "/helper/account/cUpdatePhoneNumber": {
            int id = Integer.parseInt(q.get("id"));
            for (Account a : accounts) {
                if (a.phones.containsKey(id)) {
                    a.phones.put(id, q.get("phone"));
                    return done(a, "Phone number updated");
                }
            }
            return status("0", "Unknown phone number");
        }
        case "/helper/account/cAddNewAddress":
        case "/helper/account/cUpdateAddress": {
            Account a = byId(q.get("uid"));
            if (a == null) {
                return status("0", "Unknown user");
            }
            if (q.containsKey("aid")) {
                Map<String, String> address = a.addresses.get(Integer.parseInt(q.get("aid")));
                if (address == null) {
                    return status("0", "Unknown address");
                }
                address.put("street", q.get("street"));
                address.put("landmark", q.get("landmark"));
                address.put("areas", q.get("area"));
                address.put("city", q.get("city"));
                address.put("states", q.get("state"));
                address.put("zipcode", q.get("zip"));
                return done(a, "Address updated");
            }
            addAddress(a, q.get("street"), q.get("landmark"), q.get("area"), q.get("city"), q.get("state"), q.get("zip"));
            return done(a, "Address added");
        }
        case "/helper/cart/cConfirmOrder": {
            Account a = byId(q.get("uid"));
            if (a == null) {
                return status("0", "Please login to place an order");
            }
            Map<String, String> address = a.addresses.get(Integer.parseInt(q.get("sid")));
            if (address == null) {
                return status("0", "Please choose one of your delivery addresses");
            }
            Order o = new Order();
            Matcher m = Pattern.compile("\"pid\"\\s*:\\s*\"?(\\d+)").matcher(q.getOrDefault("details", ""));
            while (m.find()) {
                Integer quantity = a.cart.get(Integer.parseInt(m.group(1)));
                if (quantity != null) {
                    Product p = product(Integer.parseInt(m.group(1)));
                    o.total += p.price * quantity;
                    o.details.add("{\"product_name\":" + quote(p.name) + ",\"quantity\":" + quote(p.quantity) + ",\"quantity_type\":" + quote(p.quantityType)
                            + ",\"price\":\"" + p.price + "\",\"total_quantity\":\"" + quantity + "\",\"total_price\":\"" + p.price * quantity + "\"}");
                }
            }
            if (o.details.isEmpty()) {
                return status("0", "Your cart is empty");
            }
            o.id = nextId++;
            o.uid = a.id;
            o.deliveryCharge = (int) Float.parseFloat(q.getOrDefault("delivery_charge", "0"));
            o.total += o.deliveryCharge;
            o.orderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            o.deliveryDate = q.get("delivery_date");
            o.address = new LinkedHashMap<>(address);
            orders.add(o);
            a.cart.clear();
            return done(a, "Your order has been placed");
        }
        case "/helper/client/cGetClientCart": {
            List<String> items = new ArrayList<>();
            for (Order o : orders) {
                if (String.valueOf(o.uid).equals(q.get("id"))) {
                    items.add("{\"id\":\"" + o.id + "\",\"order_date\":" + quote(o.orderDate) + ",\"delivery_date\":" + quote(o.deliveryDate)
                            + ",\"total_price\":\"" + o.total + "\"}");
                }
            }
            return "[{\"orders\":[" + String.join(",", items) + "]}]";
        }
        case "/helper/cart/mInvoice": {
            for (Order o : orders) {
                if (String.valueOf(o.id).equals(q.get("id"))) {
                    return "[{\"order_date\":" + quote(o.orderDate) + ",\"delivery_date\":" + quote(o.deliveryDate) + ",\"address\":" + object(o.address)
                            + ",\"total_price\":\"" + o.total + "\",\"delivery_charge\":\"" + o.deliveryCharge + "\",\"details\":[" + String.join(",", o.details) + "]}]";
                }
            }
            return "[]";
        }
        case "/contact/cSendContactUs": {
            String message = q.get("name") + " <" + q.get("email") + ", " + q.get("subject") + ">: " + q.get("msg");
            messages.add(message);
            System.out.println("[contact message] " + message);
            return status("1", "Thank you for contacting us. We will get back to you soon.");
        }
        default:
            return null;
        }
    }

    Account byEmail(String email) {
        for (Account a : accounts) {
            if (a.email.equalsIgnoreCase(String.valueOf(email))) {
                return a;
            }
        }
        return null;
    }

    Account byId(String id) {
        for (Account a : accounts) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    Product product(int id) {
        for (Product p : products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    // A product as the lists show it; more adds fields to its price
    static String json(Product p, String host, String more) {
        return "{\"id\":\"" + p.id + "\",\"name\":" + quote(p.name) + ",\"thumbnails\":" + quote(host + "/images/" + p.id + ".png")
                + ",\"price\":{\"price\":\"" + p.price + "\",\"quantity\":" + quote(p.quantity) + ",\"quantity_type\":" + quote(p.quantityType) + more + "}}";
    }

    static String status(String status, String msg) {
        return "{\"status\":\"" + status + "\",\"msg\":" + quote(msg) + "}";
    }

    static String done(Account a, String msg) {
        return "{\"status\":\"1\",\"msg\":" + quote(msg) + ",\"uid\":\"" + a.id + "\"}";
    }

    static String object(Map<String, String> fields) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            parts.add(quote(f.getKey()) + ":" + quote(f.getValue()));
        }
        return "{" + String.join(",", parts) + "}";
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(s).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // A small solid square, its colour taken from the image's path
    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x40 + (seed & 0x7f), 0x80 + ((seed >> 8) & 0x7f), 0x40 + ((seed >> 16) & 0x7f)));
        g.fillRect(0, 0, 32, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
