/*
 * Declares an empty public class with no fields or methods.
 */
package com.selrorex.ems;

public class DataBindingTriggerClass {

}
