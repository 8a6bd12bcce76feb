/*
 * Part of the backend replacement (see StubServer): one method an endpoint of
 * WebServiceAPIV2.asmx that the app calls, each computing its answer from the store and the
 * request's fields.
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
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Api {
    private final StubServer server;
    private final Store db;
    private final Map<String, String> p;

    Api(StubServer server, Map<String, String> params) {
        this.server = server;
        this.db = server.store;
        this.p = params;
    }

    private String s(String key) {
        return p.get(key);
    }

    private int i(String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    private double d(String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static JsonObject ok(JsonElement response) {
        return wrap(200, "SUCCESS", response);
    }

    private static JsonObject ok(String response) {
        return wrap(200, "SUCCESS", response == null ? JsonNull.INSTANCE : new JsonPrimitive(response));
    }

    private static JsonObject notFound(String message) {
        return wrap(404, message, JsonNull.INSTANCE);
    }

    private static JsonArray list(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    JsonObject call(String endpoint) {
        try {
            switch (endpoint) {
                case "UserLogin": return userLogin();
                case "UserRegistration": return register();
                case "ForgetPassword": return forgetPassword();
                case "ResetPassword": return resetPassword();
                case "VerifyMobileWithOTP": return sendOtp(s("mobileNo"), i("countryCode"));
                case "VerifyMobileNo": return verifyMobileNo();
                case "UpdateUserContact": return updateUserContact();
                case "Update_UserRegLocation": return updateLocation();
                case "GetRegion": return ok(db.table("regions"));
                case "GetDefaultTown": return defaultTown();
                case "GetState": return ok(list(db.all("states", r -> true)));
                case "GetStateByRegionID": return ok(list(db.all("states", r -> num(r, "regionId") == i("RegionID"))));
                case "Get_DistrictByStateID": return ok(list(db.all("districts", r -> num(r, "stateId") == i("StateID"))));
                case "Get_TalukByDistrictId": return taluks();
                case "Get_LocationByTalukID": return ok(shops(db.all("shops", r -> num(r, "townId") == i("TalukID"))));
                case "GetSubLocationByLocationID": return subLocations();
                case "GetTownInRegionBySearchQuery": return searchTowns();
                case "GetShopInTownBySearchQuery": return searchShops();
                case "GetShopDetilsByShopID": return shopDetail();
                case "GetDashBoardCategory": return ok(db.table("dashboardCategories"));
                case "GetShopByDashBoardCategory": return ok(shops(db.all("shops", r -> num(r, "townId") == i("TownID")
                        && r.getAsJsonArray("keys").contains(new JsonPrimitive(s("KeyName"))))));
                case "GetShopBannerByTown": return townBanners();
                case "Get_BannerByShopID": return ok(list(db.all("banners", r -> num(r, "shopId") == i("BranchID"))));
                case "getSubCategoryWithBannerByShopID": return subCategoriesWithBanner();
                case "GetAllCategoriesByShop": return ok(Catalogue.categories(db, i("LocationID")));
                case "GetBrandsByShopID": return ok(Catalogue.brands(db, i("LocationID")));
                case "GetSubCategoryIdByCatID": return ok(list(db.all("subCategories", r -> num(r, "categoryId") == i("categoryID"))));
                case "Get_ItemByCategoryIdAndLocationID": return ok(Catalogue.products(db, i("LocID"), item -> Catalogue.categoryOf(db, item) == i("CategoryID")));
                case "GetItemsbyBrandIdandLocationId": return ok(Catalogue.products(db, i("LocID"), item -> num(item, "brandId") == i("brand_id")));
                case "Get_ItemsBySubCatIDandLocationID": return ok(Catalogue.products(db, i("LocID"), item -> num(item, "subCategoryId") == i("Subcat_ID")));
                case "GetItemOfferByLocID": return ok(Catalogue.offers(db, i("LocID"), date(s("date"))));
                case "Get_ItemDescription": return itemDescription();
                case "GetAvailableItemDetailByLocation": return ok(Catalogue.searchItems(db, List.of(i("LocId")), s("searchQuery"), i("limit")));
                case "GetAvailableShopItemInTownBySearchQuery": return ok(Catalogue.searchItems(db, shopIds(i("TownId")), s("searchQuery"), i("limit")));
                case "GetAllItemByShopID": return ok(Catalogue.searchItems(db, List.of(i("LocationID")), "", 0));
                case "GetStockAndPriceByItem": return ok(Catalogue.stockAndPrice(db, i("LocID"), JsonParser.parseString(s("itemsJson")).getAsJsonArray()));
                case "Get_FrightAmountByLocIdAndSubLocId": return deliveryCharge();
                case "CheckPromoCode": return checkPromoCode();
                case "GetCardDiscountByCardNumber": return cardDiscount();
                case "GetDeliveryAddress": return ok(list(db.all("addresses", r -> num(r, "userId") == i("userId"))));
                case "InsertDeliveryAddress": return saveAddress(new JsonObject(), s("address"));
                case "UpdateDeliveryAddress": return updateAddress();
                case "Delete_DeliveryAdress": return db.remove("addresses", r -> num(r, "id") == i("ID")) ? ok("SUCCESS") : notFound("No such address");
                case "InsertOrder": return Orders.insert(server, JsonParser.parseString(s("orderJson")).getAsJsonObject());
                case "GetRazorpayId": return ok(server.razorpayKey);
                case "ValidatePaymentSignature": return Orders.validatePayment(server, s("razorOrderId"), s("razorPaymentId"), s("razorSignature"));
                case "DeleteOrderByRazorpayOrderId": return Orders.delete(db, r -> s("OrderId").equals(str(r, "razorOrderId")));
                case "DeleteOrderByOrderNo": return Orders.delete(db, r -> s("OrderNo").equals(str(r, "orderNo")) && num(r, "userId") == i("UserId"));
                case "GetOrderDetails": return ok(Orders.ofUser(db, i("user_id")));
                case "CancelOrder": return Orders.cancel(db, i("OrderID"));
                case "GetUserPaymentOption": return ok(list(db.all("paymentOptions", r -> num(r, "userId") == i("UserId"))));
                case "InsertUserPaymentOption": return insertPaymentOption();
                case "DeleteUserPaymentOption": return db.remove("paymentOptions", r -> num(r, "id") == i("PaymentOptionId")) ? ok("SUCCESS") : notFound("No such card");
                case "Get_NatureComplaint": return ok(db.table("natures"));
                case "Insert_ServiceRegistraion": return insertService();
                case "Get_ServiceRegByUserID": return ok(list(db.all("services", r -> num(r, "userId") == i("UserID"))));
                case "Cancel_serviceRegistration": return cancelService();
                case "UploadFile": server.writeFile("ChatFiles/" + s("subPath") + "/" + s("fileName"), s("data")); return ok("SUCCESS");
                case "DeleteUploadedFile": return server.deleteFile("ChatFiles/" + s("subPath") + "/" + s("fileName")) ? ok("SUCCESS") : notFound("No such file");
                case "Messaging": return message();
                default: return notFound("Unknown endpoint " + endpoint);
            }
        } catch (IOException | RuntimeException e) {
            return wrap(404, "FAILED: " + e.getMessage(), JsonNull.INSTANCE);
        }
    }

    static Date date(String text) {
        try {
            return new SimpleDateFormat(StubServer.DATE, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    // ---- users ----

    private JsonObject findUser(String mobile) {
        return db.first("users", u -> str(u, "contactNo").equals(mobile)
                || (num(u, "contactCountryCode") + str(u, "contactNo")).equals(mobile));
    }

    private JsonObject userLogin() {
        JsonObject user = findUser(s("Mobile"));
        if (user == null || !str(user, "password").equals(s("Password"))) {
            return notFound("Invalid mobile number or password");
        }
        return ok(user);
    }

    private JsonObject register() {
        if (taken(s("mobileNo"), i("contactCountryCode"), 0)) {
            return notFound(TAKEN);
        }
        JsonObject region = db.byId("regions", "RegionID", i("regionId"));
        JsonObject user = new JsonObject();
        user.addProperty("name", s("name"));
        user.addProperty("contactNo", s("mobileNo"));
        user.addProperty("contactCountryCode", i("contactCountryCode"));
        user.addProperty("password", s("password"));
        user.addProperty("countryId", i("regionId"));
        user.addProperty("countryName", region == null ? null : str(region, "Region"));
        user.addProperty("currency", region == null ? null : str(region, "Currency"));
        user.addProperty("currencySeparator", region == null ? null : str(region, "CurrencySeparator"));
        user.addProperty("stateId", i("stateId"));
        user.addProperty("districtId", i("districtId"));
        user.addProperty("talukId", i("talukId"));
        user.addProperty("locationId", 0);
        db.insert("users", "id", user);
        return ok(user);
    }

    private JsonObject forgetPassword() {
        JsonObject user = findUser(s("mobileNo"));
        if (user == null) {
            return wrap(406, "No account with this mobile number", JsonNull.INSTANCE);
        }
        sms(s("mobileNo"), s("content"));
        return ok("SUCCESS");
    }

    private JsonObject resetPassword() {
        JsonObject user = findUser(s("mobileNo"));
        if (user == null) {
            return notFound("No account with this mobile number");
        }
        user.addProperty("password", s("newPassword"));
        return ok("SUCCESS");
    }

    private JsonObject sendOtp(String mobile, int countryCode) {
        String otp = server.randomDigits(6);
        sms(countryCode + mobile, otp + " is your GTC Smart Shop OTP");
        return ok(otp);
    }

    private void sms(String to, String content) {
        JsonObject sms = new JsonObject();
        sms.addProperty("to", to);
        sms.addProperty("content", content);
        sms.addProperty("at", StubServer.now());
        db.table("sms").add(sms);
    }

    private static final String TAKEN = "This mobile number is already registered";

    /** Whether an account other than userId holds the number. */
    private boolean taken(String mobile, int countryCode, int userId) {
        return db.first("users", u -> num(u, "id") != userId && str(u, "contactNo").equals(mobile) && num(u, "contactCountryCode") == countryCode) != null;
    }

    /** Asked after the OTP check: the user is there and the new number is free. */
    private JsonObject verifyMobileNo() {
        if (db.byId("users", "id", i("userId")) == null) {
            return notFound("No such user");
        }
        return taken(s("newMobileNo"), i("newContactCountryCode"), i("userId")) ? notFound(TAKEN) : ok("SUCCESS");
    }

    private JsonObject updateUserContact() {
        JsonObject user = db.byId("users", "id", i("userId"));
        if (user == null) {
            return notFound("No such user");
        }
        if (taken(s("mobileNo"), i("contactCountryCode"), i("userId"))) {
            return notFound(TAKEN);
        }
        user.addProperty("contactNo", s("mobileNo"));
        user.addProperty("contactCountryCode", i("contactCountryCode"));
        return ok("SUCCESS");
    }

    private JsonObject updateLocation() {
        JsonObject user = db.byId("users", "id", i("RegId"));
        if (user == null) {
            return notFound("No such user");
        }
        user.addProperty("countryId", i("RegionID"));
        user.addProperty("stateId", i("StateID"));
        user.addProperty("districtId", i("DistrictId"));
        user.addProperty("talukId", i("TalukID"));
        return ok("SUCCESS");
    }

    // ---- places ----

    private JsonObject townWithPlace(JsonObject town) {
        JsonObject district = db.byId("districts", "districtId", num(town, "districtId"));
        JsonObject state = db.byId("states", "stateId", num(district, "stateId"));
        JsonObject region = db.byId("regions", "RegionID", num(state, "regionId"));
        JsonObject out = new JsonObject();
        out.addProperty("countryId", num(region, "RegionID"));
        out.addProperty("countryName", str(region, "Region"));
        out.addProperty("currency", str(region, "Currency"));
        out.addProperty("currencySeparator", str(region, "CurrencySeparator"));
        out.addProperty("stateId", num(state, "stateId"));
        out.addProperty("stateName", str(state, "stateName"));
        out.addProperty("districtId", num(district, "districtId"));
        out.addProperty("districtName", str(district, "districtName"));
        out.addProperty("townId", num(town, "townId"));
        out.addProperty("townName", str(town, "townName"));
        return out;
    }

    private JsonObject defaultTown() {
        JsonArray towns = new JsonArray();
        for (JsonObject town : db.all("towns", t -> t.get("isDefault").getAsBoolean())) {
            JsonObject withPlace = townWithPlace(town);
            if (num(withPlace, "countryId") == i("RegionID")) {
                towns.add(withPlace);
            }
        }
        return ok(towns);
    }

    private JsonObject taluks() {
        JsonArray taluks = new JsonArray();
        for (JsonObject town : db.all("towns", t -> num(t, "districtId") == i("districtId"))) {
            JsonObject taluk = new JsonObject();
            taluk.addProperty("talukId", num(town, "townId"));
            taluk.addProperty("talukName", str(town, "townName"));
            taluks.add(taluk);
        }
        return ok(taluks);
    }

    private JsonObject searchTowns() {
        String query = s("searchQuery") == null ? "" : s("searchQuery").toLowerCase(Locale.ROOT);
        JsonArray towns = new JsonArray();
        for (JsonObject town : db.all("towns", t -> str(t, "townName").toLowerCase(Locale.ROOT).contains(query))) {
            JsonObject withPlace = townWithPlace(town);
            if (num(withPlace, "countryId") == i("RegionID") && (i("limit") <= 0 || towns.size() < i("limit"))) {
                towns.add(withPlace);
            }
        }
        return ok(towns);
    }

    private List<Integer> shopIds(int townId) {
        return db.all("shops", r -> num(r, "townId") == townId).stream().map(r -> num(r, "shopId")).collect(java.util.stream.Collectors.toList());
    }

    private JsonArray shops(List<JsonObject> rows) {
        JsonArray shops = new JsonArray();
        for (JsonObject shop : rows) {
            JsonObject out = new JsonObject();
            out.addProperty("LocID", num(shop, "shopId"));
            out.addProperty("LocationName", str(shop, "name"));
            out.addProperty("Status", str(shop, "status"));
            out.addProperty("Description", str(shop, "description"));
            out.addProperty("DeliveryType", str(shop, "deliveryType"));
            out.addProperty("Message", str(shop, "closedMessage"));
            out.addProperty("ImagePath", str(shop, "imagePath"));
            out.addProperty("TalukID", num(shop, "townId"));
            out.addProperty("img_updated_at", str(shop, "imageUpdatedAt"));
            shops.add(out);
        }
        return shops;
    }

    private JsonObject searchShops() {
        String query = s("searchQuery") == null ? "" : s("searchQuery").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject shop : db.all("shops", r -> num(r, "townId") == i("TownID"))) {
            String keys = str(shop, "searchKey") == null ? "" : str(shop, "searchKey");
            if (!(str(shop, "name") + " " + keys).toLowerCase(Locale.ROOT).contains(query) || (i("limit") > 0 && found.size() >= i("limit"))) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("shopId", num(shop, "shopId"));
            out.addProperty("shopName", str(shop, "name"));
            out.addProperty("imagePath", str(shop, "imagePath"));
            out.addProperty("imageCreatedAt", str(shop, "imageUpdatedAt"));
            out.addProperty("status", str(shop, "status"));
            out.addProperty("closedMessage", str(shop, "closedMessage"));
            out.addProperty("description", str(shop, "description"));
            out.addProperty("deliveryType", str(shop, "deliveryType"));
            out.addProperty("searchKey", keys);
            found.add(out);
        }
        return ok(found);
    }

    private JsonObject shopDetail() {
        JsonObject shop = db.byId("shops", "shopId", i("ShopID"));
        if (shop == null) {
            return notFound("No such shop");
        }
        JsonObject out = new JsonObject();
        out.addProperty("shopId", num(shop, "shopId"));
        out.addProperty("shopName", str(shop, "name"));
        out.addProperty("deliveryType", str(shop, "deliveryType"));
        out.addProperty("status", str(shop, "status"));
        out.addProperty("closedMessage", str(shop, "closedMessage"));
        return ok(out);
    }

    private JsonObject subLocations() {
        JsonArray out = new JsonArray();
        for (JsonObject row : db.all("subLocations", r -> num(r, "shopId") == i("LocID"))) {
            JsonObject village = new JsonObject();
            village.addProperty("id", num(row, "id"));
            village.addProperty("name", str(row, "name"));
            out.add(village);
        }
        return ok(out);
    }

    private JsonObject deliveryCharge() {
        JsonObject shop = db.byId("shops", "shopId", i("LocID"));
        if (shop == null) {
            return notFound("No such shop");
        }
        JsonObject area = db.first("subLocations", r -> num(r, "id") == i("subloc_id") && num(r, "shopId") == i("LocID"));
        JsonObject charge = new JsonObject();
        charge.addProperty("deliveryCharge", area != null ? dbl(area, "deliveryCharge") : dbl(shop, "deliveryCharge"));
        return ok(charge);
    }

    private JsonObject townBanners() {
        JsonArray out = new JsonArray();
        for (JsonObject banner : db.all("townBanners", r -> num(r, "townId") == i("TalukID"))) {
            JsonObject shop = db.byId("shops", "shopId", num(banner, "shopId"));
            JsonObject row = new JsonObject();
            row.addProperty("bannerId", num(banner, "bannerId"));
            row.addProperty("imageUrl", str(banner, "imageUrl"));
            row.addProperty("shopId", num(banner, "shopId"));
            row.addProperty("shopName", shop == null ? null : str(shop, "name"));
            row.addProperty("deliveryType", shop == null ? null : str(shop, "deliveryType"));
            out.add(row);
        }
        return ok(out);
    }

    private JsonObject subCategoriesWithBanner() {
        JsonArray out = new JsonArray();
        for (JsonElement element : Catalogue.categories(db, i("LocationID"))) {
            JsonObject category = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("CategoryID", num(category, "id"));
            row.addProperty("CategoryName", str(category, "name"));
            row.addProperty("imagepath", str(category, "imageUrl"));
            row.add("subCategories", Catalogue.subCategories(db, i("LocationID"), num(category, "id")));
            row.add("banners", list(db.all("categoryBanners", r -> num(r, "categoryId") == num(category, "id"))));
            out.add(row);
        }
        return ok(out);
    }

    private JsonObject itemDescription() {
        JsonObject item = db.byId("items", "itemId", i("ItemID"));
        if (item == null) {
            return notFound("No such item");
        }
        JsonObject description = new JsonObject();
        description.addProperty("description", str(item, "description"));
        JsonArray images = new JsonArray();
        if (item.has("images")) {
            for (JsonElement path : item.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.add("imagePath", path);
                image.addProperty("imageCreatedAt", str(item, "imageUpdatedAt"));
                images.add(image);
            }
        }
        description.add("imageList", images);
        return ok(description);
    }

    // ---- cart helpers ----

    private JsonObject checkPromoCode() {
        JsonObject promo = Orders.promo(db, s("CodeName"), i("UserId"), i("LocationID"), date(s("Date")));
        if (promo == null || promo.has("error")) {
            return notFound(promo == null ? "No such promo code" : str(promo, "error"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("promoCodeId", num(promo, "promoCodeId"));
        out.addProperty("promoCodeName", str(promo, "promoCodeName"));
        out.addProperty("discountAmount", dbl(promo, "discountAmount"));
        return ok(out);
    }

    private JsonObject cardDiscount() {
        JsonObject card = db.first("cards", r -> str(r, "cardNumber").equals(s("CardNumber")));
        return card == null ? notFound("No such card") : ok(card);
    }

    private JsonObject saveAddress(JsonObject address, String text) {
        address.addProperty("userId", i("userId"));
        address.addProperty("fullName", s("fullName"));
        address.addProperty("deliveryAddress", text);
        address.addProperty("phoneNo", s("phoneNo"));
        address.addProperty("contactCountryCode", i("contactCountryCode"));
        address.addProperty("locationInfo", s("locationInfo"));
        address.addProperty("latitude", d("latitude"));
        address.addProperty("longitude", d("longitude"));
        for (String key : new String[]{"building", "flat", "road", "block", "pinCode", "remarks"}) {
            address.addProperty(key, s(key));
        }
        if (!address.has("id")) {
            db.insert("addresses", "id", address);
        }
        return ok("SUCCESS");
    }

    private JsonObject updateAddress() {
        JsonObject address = db.first("addresses", r -> num(r, "id") == i("id") && num(r, "userId") == i("userId"));
        return address == null ? notFound("No such address") : saveAddress(address, s("Address"));
    }

    private JsonObject insertPaymentOption() {
        JsonObject option = new JsonObject();
        option.addProperty("userId", i("UserId"));
        option.addProperty("detail", s("Detail"));
        db.insert("paymentOptions", "id", option);
        return ok("SUCCESS");
    }

    // ---- services ----

    private JsonObject insertService() throws IOException {
        JsonObject nature = db.byId("natures", "id", i("NatureID"));
        JsonObject service = new JsonObject();
        service.addProperty("userId", i("UserID"));
        service.addProperty("shopId", i("LocID"));
        service.addProperty("itemName", s("ItemName"));
        service.addProperty("natureId", i("NatureID"));
        service.addProperty("natureName", nature == null ? null : str(nature, "name"));
        service.addProperty("note", s("Note"));
        service.addProperty("phoneNumber", s("PhoneNum"));
        service.addProperty("date", new SimpleDateFormat(StubServer.DATE, Locale.US).format(date(s("date"))));
        service.addProperty("latitude", d("Lat"));
        service.addProperty("longitude", d("Long"));
        service.addProperty("status", "OPEN");
        int id = db.insert("services", "registrationId", service);
        String image = s("imagepath");
        if (image != null && !image.isEmpty()) {
            server.writeFile("ServiceImages/" + id + ".jpg", image);
            service.addProperty("imagePath", "/ServiceImages/" + id + ".jpg");
        }
        return ok("SUCCESS");
    }

    private JsonObject cancelService() {
        JsonObject service = db.byId("services", "registrationId", i("RegId"));
        if (service == null || !"OPEN".equals(str(service, "status"))) {
            return notFound("This registration can't be cancelled");
        }
        service.addProperty("status", "CANCELLED");
        return ok("SUCCESS");
    }

    private JsonObject message() {
        JsonObject push = new JsonObject();
        push.addProperty("topic", s("topic"));
        push.add("data", JsonParser.parseString(s("data")));
        push.addProperty("at", StubServer.now());
        db.table("push").add(push);
        return ok("SUCCESS");
    }
}
