/*
 * Part of the backend replacement (see StubServer): orders. Placing one checks and takes the
 * shop's stock and the promo code; an online order waits for its payment signature; deleting or
 * cancelling one gives the stock back.
 */
package gtctserver;

import static gtctserver.Store.dbl;
import static gtctserver.Store.num;
import static gtctserver.Store.str;
import static gtctserver.StubServer.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class Orders {
    static final String CASH = "CASH";

    private Orders() {
    }

    /** Keys of the order JSON are read whatever their case. */
    private static JsonElement get(JsonObject order, String key) {
        for (String name : order.keySet()) {
            if (name.equalsIgnoreCase(key)) {
                return order.get(name);
            }
        }
        return JsonNull.INSTANCE;
    }

    private static JsonObject stockOf(Store db, int shopId, int itemId) {
        return db.first("shopItems", r -> num(r, "shopId") == shopId && num(r, "itemId") == itemId);
    }

    /** The promo code as the user may use it in that shop at that date, or a row holding "error". */
    static JsonObject promo(Store db, String name, int userId, int shopId, Date at) {
        JsonObject promo = db.first("promoCodes", r -> str(r, "promoCodeName").equalsIgnoreCase(String.valueOf(name).trim()));
        if (promo == null) {
            return null;
        }
        JsonObject error = new JsonObject();
        if (!Catalogue.active(promo.getAsJsonObject("valid"), at)) {
            error.addProperty("error", "Promo code expired");
            error.addProperty("code", 1);
        } else if (num(promo, "shopId") != 0 && num(promo, "shopId") != shopId) {
            error.addProperty("error", "Promo code is not for this shop");
            error.addProperty("code", 2);
        } else if (db.first("orders", o -> num(o, "userId") == userId && num(o, "promoCodeId") == num(promo, "promoCodeId")
                && !"CANCELLED".equals(str(o, "status"))) != null) {
            error.addProperty("error", "Promo code already used");
            error.addProperty("code", 3);
        } else {
            return promo;
        }
        return error;
    }

    static JsonObject insert(StubServer server, JsonObject order) {
        Store db = server.store;
        int shopId = get(order, "locationId").getAsInt();
        JsonArray lines = get(order, "orderDetails").getAsJsonArray();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            JsonObject stock = stockOf(db, shopId, get(line, "itemId").getAsInt());
            if (stock == null || dbl(stock, "stock") < get(line, "qty").getAsDouble()) {
                return wrap(404, "OUT OF STOCK", JsonNull.INSTANCE);
            }
        }
        int userId = get(order, "customerId").getAsInt();
        int promoCodeId = get(order, "promoCodeId").isJsonNull() ? 0 : get(order, "promoCodeId").getAsInt();
        if (promoCodeId > 0) {
            JsonObject known = db.byId("promoCodes", "promoCodeId", promoCodeId);
            JsonObject promo = known == null ? null : promo(db, str(known, "promoCodeName"), userId, shopId,
                    Api.date(get(order, "orderDate").getAsString()));
            if (promo == null || promo.has("error")) {
                return wrap(promo == null ? 4 : num(promo, "code"), promo == null ? "Promo code not found" : str(promo, "error"), JsonNull.INSTANCE);
            }
        }
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            JsonObject stock = stockOf(db, shopId, get(line, "itemId").getAsInt());
            stock.addProperty("stock", Math.round((dbl(stock, "stock") - get(line, "qty").getAsDouble()) * 1000) / 1000.0);
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"orderNo", "customerName", "address", "deliveryContactNo", "deliveryAddressData", "remarks",
                "mobileNo", "paymentType", "orderDate", "deliveryType"}) {
            row.add(key, get(order, key));
        }
        for (String key : new String[]{"orderAmount", "shippingCharge", "discount", "grandTotal", "latitude", "longitude"}) {
            row.add(key, get(order, key));
        }
        row.addProperty("userId", userId);
        row.addProperty("shopId", shopId);
        row.addProperty("subLocationId", get(order, "subLocationId").getAsInt());
        row.addProperty("promoCodeId", promoCodeId);
        row.add("lines", lines);
        boolean cash = CASH.equalsIgnoreCase(get(order, "paymentType").getAsString());
        row.addProperty("status", cash ? "OPEN" : "PAYMENT PENDING");
        if (!cash) {
            // Razorpay itself hands out an order id, "order_" and 14 letters and digits, from its
            // orders API; this stub makes one locally from 14 random digits, the first never 0,
            // and makes no call to Razorpay.
            row.addProperty("razorOrderId", "order_" + server.randomDigits(14));
        }
        db.insert("orders", "orderId", row);
        return wrap(200, "SUCCESS", cash ? JsonNull.INSTANCE : new JsonPrimitive(str(row, "razorOrderId")));
    }

    /** The payment is good when its signature is the HMAC-SHA256 of "orderId|paymentId". */
    static JsonObject validatePayment(StubServer server, String razorOrderId, String paymentId, String signature) {
        JsonObject order = server.store.first("orders", r -> razorOrderId != null && razorOrderId.equals(str(r, "razorOrderId")));
        if (order == null || signature == null || !server.hmac(razorOrderId + "|" + paymentId).equals(signature)) {
            return wrap(404, "Payment not verified", JsonNull.INSTANCE);
        }
        order.addProperty("status", "OPEN");
        order.addProperty("paymentId", paymentId);
        return wrap(200, "SUCCESS", new JsonPrimitive("SUCCESS"));
    }

    private static void restock(Store db, JsonObject order) {
        for (JsonElement element : order.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject stock = stockOf(db, num(order, "shopId"), get(line, "itemId").getAsInt());
            if (stock != null) {
                stock.addProperty("stock", Math.round((dbl(stock, "stock") + get(line, "qty").getAsDouble()) * 1000) / 1000.0);
            }
        }
    }

    /** Deletes an order that was not paid, giving its stock back. */
    static JsonObject delete(Store db, Predicate<JsonObject> which) {
        JsonObject order = db.first("orders", which);
        if (order == null || "OPEN".equals(str(order, "status")) && !CASH.equalsIgnoreCase(str(order, "paymentType")) && order.has("paymentId")) {
            return wrap(404, "No such unpaid order", JsonNull.INSTANCE);
        }
        restock(db, order);
        db.remove("orders", r -> r == order);
        return wrap(200, "SUCCESS", new JsonPrimitive("SUCCESS"));
    }

    /** An open order is cancelled and restocked; a paid one is marked refunded. */
    static JsonObject cancel(Store db, int orderId) {
        JsonObject order = db.byId("orders", "orderId", orderId);
        if (order == null || !"OPEN".equals(str(order, "status"))) {
            return wrap(404, "This order can't be cancelled", JsonNull.INSTANCE);
        }
        order.addProperty("status", "CANCELLED");
        order.addProperty("refunded", order.has("paymentId"));
        restock(db, order);
        return wrap(200, "SUCCESS", new JsonPrimitive("SUCCESS"));
    }

    static JsonArray ofUser(Store db, int userId) {
        JsonArray out = new JsonArray();
        List<JsonObject> orders = db.all("orders", r -> num(r, "userId") == userId && !"PAYMENT PENDING".equals(str(r, "status")));
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            JsonObject shop = db.byId("shops", "shopId", num(order, "shopId"));
            JsonObject region = db.byId("regions", "RegionID", num(db.byId("users", "id", userId), "countryId"));
            JsonObject row = new JsonObject();
            row.addProperty("OrderID", num(order, "orderId"));
            row.addProperty("GrossAmount", dbl(order, "orderAmount"));
            row.addProperty("TotalDiscount", dbl(order, "discount"));
            row.addProperty("ShippingCharge", dbl(order, "shippingCharge"));
            row.addProperty("NetAmount", dbl(order, "grandTotal"));
            row.addProperty("Item_count", order.getAsJsonArray("lines").size());
            row.addProperty("OrderDate", str(order, "orderDate"));
            row.addProperty("OrderStatus", str(order, "status"));
            row.addProperty("PaymentType", str(order, "paymentType"));
            row.addProperty("DeliveryType", str(order, "deliveryType"));
            row.addProperty("SalesManName", str(shop, "salesmanName"));
            row.addProperty("Contact", str(shop, "salesmanContact"));
            row.addProperty("Currency", region == null ? null : str(region, "Currency"));
            String separator = region == null ? null : str(region, "CurrencySeparator");
            row.addProperty("Separate", "nil".equals(separator) ? "" : separator);
            row.addProperty("ShopName", str(shop, "name"));
            row.addProperty("CustomerMobile", str(order, "mobileNo"));
            row.addProperty("DeliveryAddress", str(order, "address"));
            row.addProperty("DeliveryContactNo", str(order, "deliveryContactNo"));
            row.addProperty("DeliveryAddressData", str(order, "deliveryAddressData"));
            JsonArray items = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("lines")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject item = db.byId("items", "itemId", get(line, "itemId").getAsInt());
                JsonObject brand = db.byId("brands", "brandId", num(item, "brandId"));
                JsonObject detail = new JsonObject();
                detail.addProperty("itemId", num(item, "itemId"));
                detail.addProperty("itemName", str(item, "name"));
                detail.addProperty("regionalItemName", str(item, "regionalName"));
                detail.addProperty("itemBrand", brand == null ? null : str(brand, "brandName"));
                detail.addProperty("imagePath", str(item, "imagePath"));
                detail.addProperty("imageCreatedAt", str(item, "imageUpdatedAt"));
                detail.add("itemQty", get(line, "qty"));
                detail.add("unit", get(line, "unit"));
                detail.add("netPrice", get(line, "net"));
                detail.add("specialRequest", get(line, "specialRequest"));
                items.add(detail);
            }
            row.add("items", items);
            out.add(row);
        }
        return out;
    }

}
