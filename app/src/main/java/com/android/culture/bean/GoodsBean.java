/*
 * Declares a bean type that has no fields or methods of its own.
 */
package com.android.culture.bean;

public class GoodsBean {

}
