/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.drarevel.cc.JavaBean;

public class WeChat {
}
