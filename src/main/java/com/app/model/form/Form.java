package com.app.model.form;

/**
 * The base of the values that one screen hands to the next.
 */
public class Form {
}
