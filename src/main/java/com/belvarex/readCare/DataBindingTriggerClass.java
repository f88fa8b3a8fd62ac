/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvarex.readCare;

public class DataBindingTriggerClass {
}
