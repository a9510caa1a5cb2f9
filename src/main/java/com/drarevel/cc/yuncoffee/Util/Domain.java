/*
 * Holds the base URL for server requests, which the shop.domain system property can override.
 */
package com.drarevel.cc.yuncoffee.Util;

public class Domain {
      public static final String DOMAIN = System.getProperty("shop.domain", "https://app.shop-backend.example/index.php/");
}
