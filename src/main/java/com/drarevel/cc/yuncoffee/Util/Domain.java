package com.drarevel.cc.yuncoffee.Util;

public class Domain {
      public static final String DOMAIN = "http://app.shop-backend.example/index.php/";
}
