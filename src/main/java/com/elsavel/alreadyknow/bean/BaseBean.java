/*
 * Empty class with no fields or methods, so it carries no state.
 */
package com.elsavel.alreadyknow.bean;

public class BaseBean {

}
