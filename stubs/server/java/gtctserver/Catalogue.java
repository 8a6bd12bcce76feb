/*
 * Part of the backend replacement (see StubServer): the catalogue of a shop, joined from items,
 * the shop's stock and prices, and its offers.
 */
package gtctserver;

import static gtctserver.Store.dbl;
import static gtctserver.Store.num;
import static gtctserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

final class Catalogue {
    private Catalogue() {
    }

    static List<JsonObject> stocked(Store db, int shopId) {
        return db.all("shopItems", r -> num(r, "shopId") == shopId);
    }

    static int categoryOf(Store db, JsonObject item) {
        return num(db.byId("subCategories", "id", num(item, "subCategoryId")), "categoryId");
    }

    static JsonArray categories(Store db, int shopId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject stock : stocked(db, shopId)) {
            ids.add(categoryOf(db, db.byId("items", "itemId", num(stock, "itemId"))));
        }
        JsonArray out = new JsonArray();
        db.all("categories", r -> ids.contains(num(r, "id"))).forEach(out::add);
        return out;
    }

    static JsonArray subCategories(Store db, int shopId, int categoryId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject stock : stocked(db, shopId)) {
            ids.add(num(db.byId("items", "itemId", num(stock, "itemId")), "subCategoryId"));
        }
        JsonArray out = new JsonArray();
        db.all("subCategories", r -> ids.contains(num(r, "id")) && num(r, "categoryId") == categoryId).forEach(out::add);
        return out;
    }

    static JsonArray brands(Store db, int shopId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject stock : stocked(db, shopId)) {
            ids.add(num(db.byId("items", "itemId", num(stock, "itemId")), "brandId"));
        }
        JsonArray out = new JsonArray();
        db.all("brands", r -> ids.contains(num(r, "brandId"))).forEach(out::add);
        return out;
    }

    private static JsonObject product(Store db, JsonObject item, JsonObject stock) {
        JsonObject subCategory = db.byId("subCategories", "id", num(item, "subCategoryId"));
        JsonObject brand = db.byId("brands", "brandId", num(item, "brandId"));
        JsonObject out = new JsonObject();
        out.addProperty("SubCategoryID", num(item, "subCategoryId"));
        out.addProperty("SubCategoryName", str(subCategory, "name"));
        out.addProperty("brand_id", num(item, "brandId"));
        out.addProperty("brand_Name", brand == null ? null : str(brand, "brandName"));
        out.addProperty("ItemID", num(item, "itemId"));
        out.addProperty("ItemName", str(item, "name"));
        out.addProperty("RegLanguage", str(item, "regionalName"));
        out.addProperty("ItemUnit", num(item, "unitId"));
        out.addProperty("UnitName", str(item, "unitName"));
        out.addProperty("ItemImagePath", str(item, "imagePath"));
        out.addProperty("img_updated_at", str(item, "imageUpdatedAt"));
        out.addProperty("Stock", dbl(stock, "stock"));
        out.addProperty("SRate", dbl(stock, "salesRate"));
        out.addProperty("Minimumreportingquantity", str(stock, "minQty"));
        out.addProperty("DummyPrice", dbl(stock, "dummyPrice"));
        out.addProperty("priority", num(stock, "priority"));
        return out;
    }

    static JsonArray products(Store db, int shopId, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonObject stock : stocked(db, shopId)) {
            JsonObject item = db.byId("items", "itemId", num(stock, "itemId"));
            if (item != null && filter.test(item)) {
                out.add(product(db, item, stock));
            }
        }
        return out;
    }

    static boolean active(JsonObject offer, Date at) {
        return !Api.date(str(offer, "from")).after(at) && !Api.date(str(offer, "to")).before(at);
    }

    static JsonArray offers(Store db, int shopId, Date at) {
        JsonArray out = new JsonArray();
        for (JsonObject offer : db.all("offers", r -> num(r, "shopId") == shopId && active(r, at))) {
            JsonObject stock = db.first("shopItems", r -> num(r, "shopId") == shopId && num(r, "itemId") == num(offer, "itemId"));
            JsonObject item = db.byId("items", "itemId", num(offer, "itemId"));
            if (stock == null || item == null) {
                continue;
            }
            JsonObject product = product(db, item, stock);
            double percent = dbl(offer, "discountPercentage");
            product.addProperty("offerItemID", num(offer, "offerItemId"));
            product.addProperty("OfferName", str(offer, "name"));
            product.addProperty("RegionalOfferName", str(offer, "regionalName"));
            product.addProperty("OfferDiscountPercentage", percent);
            product.addProperty("OfferAmount", Math.round(dbl(stock, "salesRate") * (100 - percent)) / 100.0);
            out.add(product);
        }
        return out;
    }

    static JsonArray searchItems(Store db, List<Integer> shopIds, String query, int limit) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT).trim();
        JsonArray out = new JsonArray();
        for (int shopId : shopIds) {
            JsonObject shop = db.byId("shops", "shopId", shopId);
            for (JsonObject stock : stocked(db, shopId)) {
                JsonObject item = db.byId("items", "itemId", num(stock, "itemId"));
                JsonObject brand = db.byId("brands", "brandId", num(item, "brandId"));
                String brandName = brand == null ? "" : str(brand, "brandName");
                String keys = str(item, "searchKey") == null ? "" : str(item, "searchKey");
                String text = (str(item, "name") + " " + str(item, "code") + " " + brandName + " " + keys).toLowerCase(Locale.ROOT);
                if (!text.contains(q) || (limit > 0 && out.size() >= limit)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", num(item, "itemId"));
                row.addProperty("productName", str(item, "name"));
                row.addProperty("regionalProductName", str(item, "regionalName"));
                row.addProperty("productCode", str(item, "code"));
                row.addProperty("itemImagePath", str(item, "imagePath"));
                row.addProperty("imageCreatedAt", str(item, "imageUpdatedAt"));
                row.addProperty("brandName", brandName);
                row.addProperty("salesRate", dbl(stock, "salesRate"));
                row.addProperty("dummyPrice", dbl(stock, "dummyPrice"));
                row.addProperty("subCategoryId", num(item, "subCategoryId"));
                row.addProperty("shopId", shopId);
                row.addProperty("shopName", str(shop, "name"));
                row.addProperty("deliveryType", str(shop, "deliveryType"));
                row.addProperty("searchKey", keys);
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Current price and stock of cart lines, [{ItemId, OfferItemId}]: an offer line names its
     * item in OfferItemId, and is available while the item's offer is running.
     */
    static JsonArray stockAndPrice(Store db, int shopId, JsonArray lines) {
        JsonArray out = new JsonArray();
        Date now = new Date();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            boolean isOffer = num(line, "OfferItemId") > 0;
            int itemId = isOffer ? num(line, "OfferItemId") : num(line, "ItemId");
            JsonObject item = db.byId("items", "itemId", itemId);
            JsonObject stock = db.first("shopItems", r -> num(r, "shopId") == shopId && num(r, "itemId") == itemId);
            JsonObject offer = db.first("offers", r -> num(r, "shopId") == shopId && num(r, "itemId") == itemId && active(r, now));
            JsonObject row = new JsonObject();
            row.addProperty("ItemID", itemId);
            row.addProperty("ItemName", item == null ? null : str(item, "name"));
            row.addProperty("isOffer", isOffer);
            row.addProperty("isAvailable", stock != null && dbl(stock, "stock") > 0 && (!isOffer || offer != null));
            if (stock != null) {
                row.addProperty("Minimumreportingquantity", str(stock, "minQty"));
                row.addProperty("SRate", dbl(stock, "salesRate"));
                row.addProperty("DummyPrice", dbl(stock, "dummyPrice"));
                row.addProperty("Stock", dbl(stock, "stock"));
            }
            row.addProperty("OfferDiscountPercentage", offer == null ? 0 : dbl(offer, "discountPercentage"));
            out.add(row);
        }
        return out;
    }
}
