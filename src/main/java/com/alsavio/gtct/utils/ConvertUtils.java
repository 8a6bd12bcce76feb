/*
 * Static helpers for an Android app that round numbers to three decimals, format and parse dates
 * in fixed English patterns, and turn quantity strings shaped "<number> <unit>" into kilogram or
 * litre amounts and prices. The two createQtyList methods build the option strings ("250 g", "2
 * kg", "3 Box") that getQtyFromSelectedQty and processQtyAmount read back, dividing a "g" or "ml"
 * number by 1000. The only shared state is one static DecimalFormat used by formatTwoDecimal and
 * formatDecimalString, and so by every quantity method that rounds. The rest produce random
 * strings, Base64 text from a file's bytes, and readable file sizes.
 */
package com.alsavio.gtct.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ConvertUtils {

    private static final String TAG = ConvertUtils.class.getSimpleName();
    /**
     * Pattern "0.000" always writes exactly three decimals, rounding half-even as DecimalFormat
     * does by default. English symbols force '.' as the separator, so the output parses back with
     * Double.parseDouble whatever the device locale.
     */
    private static DecimalFormat decimalFormat;

    static {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        decimalFormat = new DecimalFormat("0.000",
                decimalFormatSymbols);
    }

    /**
     * Rounds by formatting and parsing again, giving three decimals, not two: 1.23456 becomes
     * "1.235" and then 1.235.
     */
    public static double formatTwoDecimal(double peices_q) {
        return Double.parseDouble(decimalFormat.format(peices_q));
    }

    /**
     * Keeps the last two characters of the decimal text, so 123 gives "23". A value with fewer
     * than two characters, such as 7, makes substring get a negative start and throw
     * StringIndexOutOfBoundsException.
     */
    public static String getLastTowDigitOfYear(int actualMaximum) {
        String s = String.valueOf(actualMaximum);
        s = s.substring(s.length() - 2);
        Log.i(TAG, "  ==> formatted year : " + s);

        return s;
    }

    /**
     * Null maps to null here, but fromTimestamp maps null to the current time, so a null date does
     * not survive a round trip through both.
     */
    public static Long dateToTimestamp(Date date) {
        if (date == null) {
            return null;
        } else {
            return date.getTime();
        }
    }

    /**
     * A null timestamp yields a Date for the moment of the call, never null.
     */
    public static Date fromTimestamp(Long value) {
        if (value == null) {
            return new Date();
        } else {
            return new Date(value);
        }
    }

    /**
     * Twelve-hour clock with an English AM/PM marker; a null date gives an empty string instead of
     * throwing.
     */
    public static String getTime(Date date) {
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            return simpleDateFormat.format(date);
        } else {
            return "";
        }
    }

    /**
     * Same three-decimal pattern as formatTwoDecimal but returned as text, so 2.5 gives "2.500"
     * with its trailing zeros kept.
     */
    public static String formatDecimalString(double doubleWeight) {
        return decimalFormat.format(doubleWeight);
    }

    /**
     * Each date formatter builds its own SimpleDateFormat per call, so no formatter state is
     * shared between calls or threads. The English locale fixes the month names whatever the
     * device language.
     */
    public static String dateToDMMMYString(Date expDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy",
                Locale.ENGLISH);
        return simpleDateFormat.format(expDate);

    }

    public static String dateToDTString(Date selectedDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",
                Locale.ENGLISH);
        return sdf.format(selectedDate);
    }

    public static String dateToChatDTString(Date selectedDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd - yyyy", Locale.ENGLISH);
        return sdf.format(selectedDate);
    }

    /**
     * Puts three spaces between date and time; dateToChatStatusString uses the same pattern with
     * one space.
     */
    public static String dateToChatString(Date selectedDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy   hh:mm a",
                Locale.ENGLISH);
        return sdf.format(selectedDate);
    }
    public static String dateToChatStatusString(Date selectedDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy hh:mm a",
                Locale.ENGLISH);
        return sdf.format(selectedDate);
    }

    /**
     * "HH" is the 24-hour clock, unlike the "hh a" patterns above, so no AM/PM marker is written.
     */
    public static String dateToYMDHMSString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    public static String dateToYMDString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    public static String dateToDMYHMSString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }


    /**
     * Any exception, including a parse failure or a null argument, is printed and null is
     * returned, so callers must check for null. SimpleDateFormat is lenient by default, so an
     * out-of-range month or day rolls over rather than failing.
     */
    public static Date stringDateYMDtoDate(String dateString) {
        Date date = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            date = simpleDateFormat.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Takes a Date, not a string, and gives the same output as dateToDMMMYString.
     */
    public static String dateYMDtoDMY(Date date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    /**
     * Percentage off the first price, rounded to the nearest whole number: 200 and 150 give (50 /
     * 200) * 100 = 25. A selling price above mrp gives a negative value. An mrp of zero with a
     * non-negative selling price gives 0, because the NaN or negative infinity rounds to a long
     * whose int cast is 0.
     */
    public static int getDiscountPercentage(double mrp, double selling_price) {
        return (int) Math.round(((mrp - selling_price) / mrp) * 100);
    }


    /**
     * Expects a number, a space, then a unit; without a second token qtyArr[1] throws
     * ArrayIndexOutOfBoundsException. "250 g" gives 250 / 1000 = 0.25, while "2 kg" or "3 Box"
     * gives the number unchanged.
     */
    public static double getQtyFromSelectedQty(String selectedQty) {
        double qty;
        String[] qtyArr = selectedQty.split(" ");

        if (qtyArr[1].equalsIgnoreCase("g") || qtyArr[1].equalsIgnoreCase("ml")) {
            qty = ConvertUtils.formatTwoDecimal(Double.parseDouble(qtyArr[0]) / 1000);
        } else {
            qty = Double.parseDouble(qtyArr[0]);
        }
        return qty;
    }

    /**
     * Converts grams or millilitres to kilograms or litres at three decimals, so 250 gives 0.25
     * and 10 gives 0.01.
     */
    private static double getQtyForGML(double gram) {

        return ConvertUtils.formatTwoDecimal(gram / 1000);
    }

    /**
     * Treats selling_price as the price of one kilogram, litre or unit. "250 g" at 80 gives (80 /
     * 1000) * 250 = 20.0; "2 kg" at 80 gives 160.0; a null qty gives 0.
     */
    public static double processQtyAmount(String qty, double selling_price) {

        if (qty == null) return 0;
        String[] qtyArr = qty.split(" ");
        double quantity = Double.parseDouble(qtyArr[0]);
        String q_unit = qtyArr[1];
        if (q_unit.equalsIgnoreCase("g")
                || q_unit.equalsIgnoreCase("ml")) {
            return ConvertUtils.formatTwoDecimal((selling_price / 1000) * quantity);
        }
        return ConvertUtils.formatTwoDecimal(selling_price * quantity);
    }

    /**
     * Also accepts the spelled-out "Gram" and "millilitre", which the two parsers above do not.
     * Returns false only when selectedQty is below the converted amount: "500 g" becomes 0.5, so
     * selectedQty 1 gives true and 0.25 gives false.
     */
    public static boolean crossCheckQtyAndStock(String qtyLeft, double selectedQty) {

        double tempSelectedQty = 0;
        String[] qtyArr = qtyLeft.split(" ");
        tempSelectedQty = Double.parseDouble(qtyArr[0]);
        String q_unit = qtyArr[1];
        if (q_unit.equalsIgnoreCase("Gram")
                || q_unit.equalsIgnoreCase("g")
                || q_unit.equalsIgnoreCase("ml")
                || q_unit.equalsIgnoreCase("millilitre")) {
            tempSelectedQty = ConvertUtils
                    .formatTwoDecimal(tempSelectedQty / 1000);
        }

        if (selectedQty < tempSelectedQty) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Accepts either "<least> <unit>" or a bare unit name; a third token is kept, so "1 Coil Big"
     * and "Coil Big" both give the unit "Coil Big". A bare kilogram, Gram, Litre, millilitre or ml
     * starts at 50, and ml is read as millilitre. Anything else starts at 1.
     */
    public static List<String> createQtyList(String units_name) {
        double leastQt = 1;
        String[] split = units_name.split(" ");
        String qtyUnit = units_name;
        // Digits and dots pass the regex, but text such as "1.2.3" still makes parseDouble throw
        // NumberFormatException. A fourth token is dropped.
        if (split.length > 1 && split[0].matches("[0-9.]+")) {
            leastQt = Double.parseDouble(split[0]);
            qtyUnit = split[1];

            if (split.length > 2) {
                qtyUnit += " " + split[2];
            }
        } else {
            if (units_name.equalsIgnoreCase("kilogram") || units_name.equalsIgnoreCase("Gram"))
                leastQt = 50;
            else if (units_name.equalsIgnoreCase("Litre") || units_name.equalsIgnoreCase("millilitre") || units_name.equalsIgnoreCase("ml"))
                leastQt = 50;
        }

        // Maps "ml" to "millilitre" so that the unit checks below need only one spelling.
        if (qtyUnit.equalsIgnoreCase("ml"))
            qtyUnit = "millilitre";

        List<String> qtyList = new ArrayList<>();
        // Gram and millilitre first list sub-unit sizes from leastQt up to 750; "50" is added only
        // when leastQt is exactly 50, so "10 Gram" starts at "100 g". The kilogram or litre sizes
        // follow.
        if (qtyUnit.equalsIgnoreCase("kilogram") || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("Litre") || qtyUnit.equalsIgnoreCase("millilitre")) {

            if (qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre")) {

                String tempUnit = "ml";
                if (qtyUnit.equalsIgnoreCase("Gram"))
                    tempUnit = "g";

                if (leastQt == 50)
                    qtyList.add("50 " + tempUnit);
                if (leastQt <= 100)
                    qtyList.add("100 " + tempUnit);
                if (leastQt <= 200)
                    qtyList.add("200 " + tempUnit);
                if (leastQt <= 250)
                    qtyList.add("250 " + tempUnit);
                if (leastQt <= 500)
                    qtyList.add("500 " + tempUnit);
                if (leastQt <= 750)
                    qtyList.add("750 " + tempUnit);
            }
            String tempUnit = "litre";
            if (qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("kilogram"))
                tempUnit = "kg";

            // For Gram and millilitre every size from 1 to 100 is added whatever leastQt is, so
            // "250 Gram" gives 250 g, 500 g, 750 g, then 1 kg to 100 kg. For kilogram and Litre,
            // leastQt filters: a bare "kilogram", with leastQt 50, gives only 50, 75 and 100 kg.
            if (leastQt <= 1 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("1 " + tempUnit);
            if (leastQt <= 2 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("2 " + tempUnit);
            if (leastQt <= 3 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("3 " + tempUnit);
            if (leastQt <= 4 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("4 " + tempUnit);
            if (leastQt <= 5 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("5 " + tempUnit);
            if (leastQt <= 10 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("10 " + tempUnit);
            if (leastQt <= 15 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("15 " + tempUnit);
            if (leastQt <= 20 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("20 " + tempUnit);
            if (leastQt <= 25 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("25 " + tempUnit);
            if (leastQt <= 30 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("30 " + tempUnit);
            if (leastQt <= 40 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("40 " + tempUnit);
            if (leastQt <= 50 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("50 " + tempUnit);
            if (leastQt <= 75 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("75 " + tempUnit);
            if (leastQt <= 100 || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre"))
                qtyList.add("100 " + tempUnit);
        }

        String tempUnit = "";
        // Count units yield every whole number from leastQt to 100 with a fixed label; "Pcs" is
        // labelled " Pieces". Units matching neither group leave the list empty.
        if (qtyUnit.equalsIgnoreCase("Carton") || qtyUnit.equalsIgnoreCase("Pcs") || qtyUnit.equalsIgnoreCase("Packet")
                || qtyUnit.equalsIgnoreCase("Box") || qtyUnit.equalsIgnoreCase("Coil Medium") || qtyUnit.equalsIgnoreCase("Coil Big")
                || qtyUnit.equalsIgnoreCase("Coil Small") || qtyUnit.equalsIgnoreCase("Meter") || qtyUnit.equalsIgnoreCase("Feet")
                || qtyUnit.equalsIgnoreCase("Inch") || qtyUnit.equalsIgnoreCase("Centimeter")) {

            if (qtyUnit.equalsIgnoreCase("Carton")) {
                tempUnit = " Carton";
            } else if (qtyUnit.equalsIgnoreCase("Pcs")) {
                tempUnit = " Pieces";
            } else if (qtyUnit.equalsIgnoreCase("Packet")) {
                tempUnit = " Packet";
            } else if (qtyUnit.equalsIgnoreCase("Box")) {
                tempUnit = " Box";
            } else if (qtyUnit.equalsIgnoreCase("Coil Medium")) {
                tempUnit = " Coil Medium";
            } else if (qtyUnit.equalsIgnoreCase("Coil Big")) {
                tempUnit = " Coil Big";
            } else if (qtyUnit.equalsIgnoreCase("Coil Small")) {
                tempUnit = " Coil Small";
            } else if (qtyUnit.equalsIgnoreCase("Meter")) {
                tempUnit = " Meter";
            } else if (qtyUnit.equalsIgnoreCase("Feet")) {
                tempUnit = " Feet";
            } else if (qtyUnit.equalsIgnoreCase("Inch")) {
                tempUnit = " Inch";
            } else if (qtyUnit.equalsIgnoreCase("Centimeter")) {
                tempUnit = " Centimeter";
            } else {
                return qtyList;
            }

            // leastQt is rounded, so "1.5 Box" starts at 2; a leastQt above 100 adds nothing.
            for (long i = Math.round(leastQt); i <= 100; i++) {
                qtyList.add(i + tempUnit);
            }
        }
        return qtyList;
    }

    /**
     * Same as the one-argument version, but every entry must also fit within stock. A third token
     * is kept, so "1 Coil Big" gives the unit "Coil Big". A bare unit other than the weight and
     * volume names, such as "Coil Big", starts at 1.
     */
    public static List<String> createQtyList(String units_name, double stock) {
        double leastQt = 1;
        String[] split = units_name.split(" ");
        String qtyUnit = units_name;
        // The unit is kept as written here, and "ml" is not mapped to "millilitre", so "ml" is
        // matched alongside "millilitre" in the checks below.
        if (split.length > 1 && split[0].matches("[0-9.]+")) {
            leastQt = Double.parseDouble(split[0]);
            qtyUnit = split[1];

            if (split.length > 2) {
                qtyUnit += " " + split[2];
            }
        } else {
            if (units_name.equalsIgnoreCase("kilogram") || units_name.equalsIgnoreCase("Gram"))
                leastQt = 50;
            else if (units_name.equalsIgnoreCase("Litre") || units_name.equalsIgnoreCase("millilitre") || units_name.equalsIgnoreCase("ml"))
                leastQt = 50;
            else {
                leastQt = 1;
            }
        }

        List<String> qtyList = new ArrayList<>();
        // Here stock is compared in kilograms or litres: each sub-unit size is converted with
        // getQtyForGML before the check, so "250 g" needs a stock of at least 0.25.
        if (qtyUnit.equalsIgnoreCase("kilogram") || qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("Litre") || qtyUnit.equalsIgnoreCase("millilitre") || qtyUnit.equalsIgnoreCase("ml")) {

            if (qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("millilitre") || qtyUnit.equalsIgnoreCase("ml")) {

                String tempUnit = "ml";
                if (qtyUnit.equalsIgnoreCase("Gram"))
                    tempUnit = "g";

                double stockInKg = ConvertUtils.formatTwoDecimal(stock / 1000);

                Log.i(TAG, "leastQty : " + leastQt + " , getQtuForGML " + getQtyForGML(50) + " , stock " + stock);


                // "10" is added only when leastQt is exactly 10, "25" when leastQt is at most 25,
                // and "50" only when leastQt is exactly 50.
                if (leastQt == 10 && getQtyForGML(10) <= stock) {
                    qtyList.add("10 " + tempUnit);
                }
                if (leastQt <= 25 && getQtyForGML(25) <= stock) {
                    qtyList.add("25 " + tempUnit);
                }
                if (leastQt == 50 && getQtyForGML(50) <= stock)
                    qtyList.add("50 " + tempUnit);
                if (leastQt <= 100 && getQtyForGML(100) <= stock)
                    qtyList.add("100 " + tempUnit);
                if (leastQt <= 200 && getQtyForGML(200) <= stock)
                    qtyList.add("200 " + tempUnit);
                if (leastQt <= 250 && getQtyForGML(250) <= stock)
                    qtyList.add("250 " + tempUnit);
                if (leastQt <= 500 && getQtyForGML(500) <= stock)
                    qtyList.add("500 " + tempUnit);
                if (leastQt <= 750 && getQtyForGML(750) <= stock)
                    qtyList.add("750 " + tempUnit);
            }
            String tempUnit = "litre";
            if (qtyUnit.equalsIgnoreCase("Gram") || qtyUnit.equalsIgnoreCase("kilogram"))
                tempUnit = "kg";

            Log.i(TAG, "        ==> before 1 kg , tempUnit" + tempUnit + ", qtyUnit : " + qtyUnit + " , leastQt : " + leastQt + " , stock : " + stock);

            // For Gram, millilitre and ml, leastQt is moved into kilograms or litres so that it
            // compares with the whole-unit sizes below: a bare "Gram" has leastQt 50, which
            // becomes 0.05, letting every size from 1 kg up that stock allows through.
            boolean isGM = "Gram".equalsIgnoreCase(qtyUnit) || qtyUnit.equalsIgnoreCase("millilitre") || qtyUnit.equalsIgnoreCase("ml");
            if (isGM) {
                leastQt = getQtyForGML(leastQt);
            }


            // Each size needs both leastQt at or below it and stock at least it. For a bare "Gram"
            // with stock 2.5 the result is 50 g to 750 g, then 1 kg and 2 kg; 3 kg fails the stock
            // test.
            if (leastQt <= 1 && 1 <= stock)
                qtyList.add("1 " + tempUnit);
            if (leastQt <= 2 && 2 <= stock)
                qtyList.add("2 " + tempUnit);
            if (leastQt <= 3 && 3 <= stock)
                qtyList.add("3 " + tempUnit);
            if (leastQt <= 4 && 4 <= stock)
                qtyList.add("4 " + tempUnit);
            if (leastQt <= 5 && 5 <= stock)
                qtyList.add("5 " + tempUnit);
            if (leastQt <= 10 && 10 <= stock)
                qtyList.add("10 " + tempUnit);
            if (leastQt <= 15 && 15 <= stock)
                qtyList.add("15 " + tempUnit);
            if (leastQt <= 20 && 20 <= stock)
                qtyList.add("20 " + tempUnit);
            if (leastQt <= 25 && 25 <= stock)
                qtyList.add("25 " + tempUnit);
            if (leastQt <= 30 && 30 <= stock)
                qtyList.add("30 " + tempUnit);
            if (leastQt <= 40 && 40 <= stock)
                qtyList.add("40 " + tempUnit);
            if (leastQt <= 50 && 50 <= stock)
                qtyList.add("50 " + tempUnit);
            if (leastQt <= 75 && 75 <= stock)
                qtyList.add("75 " + tempUnit);
            if (leastQt <= 100 && 100 <= stock)
                qtyList.add("100 " + tempUnit);
        }

        String tempUnit = "";
        // This unit set differs from the one-argument version: it adds Bottle, Piece, Bag and Size
        // and lacks Pcs, so "Pcs" gives an empty list here.
        if (qtyUnit.equalsIgnoreCase("Carton") || qtyUnit.equalsIgnoreCase("Bottle") || qtyUnit.equalsIgnoreCase("Piece")
                || qtyUnit.equalsIgnoreCase("Packet") || qtyUnit.equalsIgnoreCase("Bag") || qtyUnit.equalsIgnoreCase("Box")
                || qtyUnit.equalsIgnoreCase("Size")
                || qtyUnit.equalsIgnoreCase("Coil Medium") || qtyUnit.equalsIgnoreCase("Coil Big")
                || qtyUnit.equalsIgnoreCase("Coil Small") || qtyUnit.equalsIgnoreCase("Meter") || qtyUnit.equalsIgnoreCase("Feet")
                || qtyUnit.equalsIgnoreCase("Inch") || qtyUnit.equalsIgnoreCase("Centimeter")) {

            if (qtyUnit.equalsIgnoreCase("Carton")) {
                tempUnit = " Carton";
            } else if (qtyUnit.equalsIgnoreCase("Bottle")) {
                tempUnit = " Bottle";
            } else if (qtyUnit.equalsIgnoreCase("Piece")) {
                tempUnit = " Piece";
            } else if (qtyUnit.equalsIgnoreCase("Packet")) {
                tempUnit = " Packet";
            } else if (qtyUnit.equalsIgnoreCase("Bag")) {
                tempUnit = " Bag";
            } else if (qtyUnit.equalsIgnoreCase("Box")) {
                tempUnit = " Box";
            } else if (qtyUnit.equalsIgnoreCase("Size")) {
                tempUnit = " Size";
            } else if (qtyUnit.equalsIgnoreCase("Coil Medium")) {
                tempUnit = " Coil Medium";
            } else if (qtyUnit.equalsIgnoreCase("Coil Big")) {
                tempUnit = " Coil Big";
            } else if (qtyUnit.equalsIgnoreCase("Coil Small")) {
                tempUnit = " Coil Small";
            } else if (qtyUnit.equalsIgnoreCase("Meter")) {
                tempUnit = " Meter";
            } else if (qtyUnit.equalsIgnoreCase("Feet")) {
                tempUnit = " Feet";
            } else if (qtyUnit.equalsIgnoreCase("Inch")) {
                tempUnit = " Inch";
            } else if (qtyUnit.equalsIgnoreCase("Centimeter")) {
                tempUnit = " Centimeter";
            } else {
                return qtyList;
            }

            // Stops once the count passes stock, so a "Box" with stock 3.5 gives 1 Box, 2 Box and
            // 3 Box; a stock below the rounded leastQt gives an empty list.
            for (long i = Math.round(leastQt); i <= 100; i++) {
                if (i > stock) break;
                qtyList.add(i + tempUnit);
            }
        }
        return qtyList;
    }


    /**
     * Sixty-four characters: underscore, hyphen, ten digits, and the upper- and lower-case
     * letters.
     */
    private static final String ALLOWED_CHARACTERS = "_-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZqwertyuiopasdfghjklzxcvbnm";

    /**
     * Builds 16 characters, each drawn uniformly from ALLOWED_CHARACTERS by a new java.util.Random
     * created per call.
     */
    public static String getRandomString() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * A size of 0 gives an empty string; a negative size makes the StringBuilder constructor throw
     * NegativeArraySizeException.
     */
    public static String getRandomString(int sizeOfRandomString) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i) {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * Base64.DEFAULT wraps the output into lines of 76 characters ending in a newline. Null comes
     * back when the file could not be read into bytes.
     */
    public static String convertFileToBase64(File file) {
        byte[] byteArray = convertFileToByte(file);
        if (byteArray != null) {
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the file cannot be opened or closing it throws, because those reach the
     * outer catches before toByteArray runs.
     */
    private static byte[] convertFileToByte(File file) {
        byte[] byteArray = null;

        try {
            InputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int bytesRead;

            try {
                // Reads in chunks of 1024 bytes; an IOException part way is printed and the loop
                // ends, so the bytes read so far are still returned.
                while ((bytesRead = inputStream.read(b)) != -1) {
                    bos.write(b, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even after a read failure; a failing
                // close skips the toByteArray line and leads to null.
                inputStream.close();
            }
            byteArray = bos.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Zero and negative sizes give "0" with no unit.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The floor of the base-1024 logarithm picks the unit: 1536 gives 1.06, so 1 and "KB". The
        // array holds five units, so only sizes below 1024 to the fifth power have one.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // One optional decimal with digit grouping, using the default locale rather than the
        // English symbols above: 1536 gives "1.5 KB" and 1048576 gives "1 MB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
