/*
 * Checks ConvertUtils' quantity parsing, pricing per kilo or litre, stock comparison, quantity
 * lists and discount rounding.
 */
package com.alsavio.gtct.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The quantity and price rules that the cart and the order rest on.
 */
public class ConvertUtilsTest {

    @Test
    public void gramsAndMillilitresArePricedPerKiloOrLitre() {
        // 500 g is 0.5 kg, and 0.5 × 80 per kg gives 40; 250 ml at 120 per litre gives 30; a null
        // quantity costs 0.
        assertEquals(40.0, ConvertUtils.processQtyAmount("500 g", 80), 0.001);
        assertEquals(30.0, ConvertUtils.processQtyAmount("250 ml", 120), 0.001);
        assertEquals(160.0, ConvertUtils.processQtyAmount("2 kg", 80), 0.001);
        assertEquals(0.0, ConvertUtils.processQtyAmount(null, 80), 0.001);
    }

    @Test
    public void selectedQuantityIsReadInKiloOrLitre() {
        assertEquals(0.25, ConvertUtils.getQtyFromSelectedQty("250 g"), 0.001);
        assertEquals(3.0, ConvertUtils.getQtyFromSelectedQty("3 Nos"), 0.001);
    }

    @Test
    public void stockCheckComparesInTheSameUnit() {
        // 250 g equals a stock of 0.25 kg and passes, while 0.5 kg against 0.25, or 2 kg against
        // 1, fails.
        assertTrue(ConvertUtils.crossCheckQtyAndStock("250 Gram", 0.25));
        assertFalse(ConvertUtils.crossCheckQtyAndStock("500 g", 0.25));
        assertFalse(ConvertUtils.crossCheckQtyAndStock("2 kg", 1));
    }

    @Test
    public void quantityListsReadMillilitresAndCoilsCountedOrBare() {
        assertTrue(ConvertUtils.createQtyList("ml").contains("1 litre"));
        assertEquals("1 Coil Big", ConvertUtils.createQtyList("1 Coil Big").get(0));
        assertEquals("1 Coil Big", ConvertUtils.createQtyList("Coil Big").get(0));
        assertEquals("1 Coil Big", ConvertUtils.createQtyList("Coil Big", 5).get(0));
    }

    @Test
    public void discountIsTheRoundedPercentOffTheMrp() {
        // (200 − 150) / 200 is 25%; (3 − 2) / 3 is 33.3%, which gives 33.
        assertEquals(25, ConvertUtils.getDiscountPercentage(200, 150));
        assertEquals(33, ConvertUtils.getDiscountPercentage(3, 2));
    }
}
