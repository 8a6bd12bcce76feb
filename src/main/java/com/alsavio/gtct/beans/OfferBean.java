package com.alsavio.gtct.beans;

/**
 * An offer of a shop, as the first version of the web service listed it. Nothing reads its fields.
 */
public class OfferBean {
}
