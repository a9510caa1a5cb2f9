/*
 * Declares an empty class with no fields or methods.
 */
package com.drarevel.cc.JavaBean;

public class New_recommend {
}
