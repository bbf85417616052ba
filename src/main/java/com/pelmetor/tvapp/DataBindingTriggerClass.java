package com.pelmetor.tvapp;

/**
 * Declares nothing; only the type name is available to callers.
 */
public class DataBindingTriggerClass {

}
